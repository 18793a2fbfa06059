/*
 * register collects each @Subscribe method of the object's classes, stopping at java, javax,
 * android, androidx and com.android classes, and keeps the first list registered for that same
 * object. A post matches methods by code and arity; a single parameter must also accept the
 * event's boxed type. Matches are gathered under the lock before any is called. MAIN calls from
 * another thread go through RxAndroid's main-thread scheduler, and other modes run on the posting
 * thread. A subscriber's exception is logged and rethrown.
 */
package gorden.rxbus2;

import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Stand-in for RxBus2 (gorden.rxbus2.RxBus): an event bus by code. Objects register and
 * unregister themselves; {@link #post(int)} and {@link #post(int, Object)} call every
 * {@link Subscribe} method of the registered objects whose code matches, on the thread the
 * annotation names (MAIN through RxAndroid's main-thread scheduler).
 */
public class RxBus {

    private static final String TAG = "RxBus";
    private static final Object NO_EVENT = new Object();
    private static volatile RxBus instance;

    /** Registered objects and their subscriber methods, in registration order. */
    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();

    public static RxBus get() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /** Registers every {@link Subscribe} method of target and of its app superclasses. */
    public void register(Object target) {
        if (target == null) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null) {
                    continue;
                }
                if (m.getParameterTypes().length > 1) {
                    throw new IllegalArgumentException("@Subscribe method " + m + " takes more than one parameter");
                }
                m.setAccessible(true);
                methods.add(m);
            }
        }
        synchronized (subscribers) {
            if (!subscribers.containsKey(target)) {
                subscribers.put(target, methods);
            }
        }
    }

    public void unregister(Object target) {
        synchronized (subscribers) {
            subscribers.remove(target);
        }
    }

    /** Posts a code without an event: methods with no parameter and that code are called. */
    public void post(int code) {
        dispatch(code, NO_EVENT);
    }

    /** Posts a code with an event: methods with one parameter that accepts the event are called. */
    public void post(int code, Object event) {
        dispatch(code, event);
    }

    private void dispatch(int code, Object event) {
        List<Object[]> targets = new ArrayList<>();
        synchronized (subscribers) {
            for (Map.Entry<Object, List<Method>> e : subscribers.entrySet()) {
                for (Method m : e.getValue()) {
                    if (m.getAnnotation(Subscribe.class).code() == code && accepts(m, event)) {
                        targets.add(new Object[]{e.getKey(), m});
                    }
                }
            }
        }
        for (Object[] t : targets) {
            deliver(t[0], (Method) t[1], event);
        }
    }

    private static boolean accepts(Method m, Object event) {
        Class<?>[] types = m.getParameterTypes();
        if (event == NO_EVENT) {
            return types.length == 0;
        }
        if (types.length != 1) {
            return false;
        }
        if (event == null) {
            return !types[0].isPrimitive();
        }
        return box(types[0]).isInstance(event);
    }

    private void deliver(final Object target, final Method method, final Object event) {
        ThreadMode mode = method.getAnnotation(Subscribe.class).threadMode();
        if (mode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    invoke(target, method, event);
                }
            });
        } else {
            invoke(target, method, event);
        }
    }

    private void invoke(Object target, Method method, Object event) {
        synchronized (subscribers) {
            // An object unregistered before a delayed delivery no longer receives it.
            if (!subscribers.containsKey(target)) {
                return;
            }
        }
        try {
            if (event == NO_EVENT) {
                method.invoke(target);
            } else {
                method.invoke(target, event);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            Log.e(TAG, "subscriber " + method + " failed", cause);
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("android.")
                || n.startsWith("androidx.") || n.startsWith("com.android.");
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == boolean.class) return Boolean.class;
        if (t == double.class) return Double.class;
        if (t == float.class) return Float.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        return Character.class;
    }
}
