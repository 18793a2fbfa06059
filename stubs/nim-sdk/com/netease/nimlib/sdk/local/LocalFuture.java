// Stand-in for the NIM SDK (no NetEase cloud here): a request made to the stand-in. Like a round
// trip to the IM server, the request is carried out on the main thread after the call returns
// (posted to the main looper); its outcome then goes to the callback, at once if one was set or
// when setCallback comes later. abort() cancels a request that has not been carried out yet.
package com.netease.nimlib.sdk.local;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public final class LocalFuture<T> implements AbortableFuture<T> {

    /** The work of a request; it refuses by throwing {@link Failure}. */
    public interface Task<T> {
        T run() throws Failure;
    }

    /** A refused request, with the code its callback's onFailed gets. */
    public static final class Failure extends Exception {
        final int code;

        public Failure(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    private enum State { PENDING, DONE, ABORTED }

    private final Task<T> task;
    private State state = State.PENDING;
    private T result;
    private int failCode;
    private Throwable exception;
    private RequestCallback<T> callback;
    private boolean delivered;

    private LocalFuture(Task<T> task) {
        this.task = task;
    }

    public static <T> LocalFuture<T> submit(Task<T> task) {
        final LocalFuture<T> future = new LocalFuture<>(task);
        post(new Runnable() {
            @Override
            public void run() {
                future.execute();
            }
        });
        return future;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void execute() {
        synchronized (this) {
            if (state != State.PENDING) {
                return;
            }
        }
        T value = null;
        int code = 0;
        Throwable error = null;
        try {
            value = task.run();
        } catch (Failure f) {
            code = f.code;
        } catch (RuntimeException e) {
            error = e;
        }
        synchronized (this) {
            result = value;
            failCode = code;
            exception = error;
            state = State.DONE;
        }
        deliver();
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        boolean done;
        synchronized (this) {
            this.callback = callback;
            done = state == State.DONE;
        }
        if (done) {
            post(new Runnable() {
                @Override
                public void run() {
                    deliver();
                }
            });
        }
    }

    @Override
    public synchronized boolean abort() {
        if (state == State.PENDING) {
            state = State.ABORTED;
            return true;
        }
        return false;
    }

    private void deliver() {
        RequestCallback<T> cb;
        synchronized (this) {
            if (state != State.DONE || callback == null || delivered) {
                return;
            }
            delivered = true;
            cb = callback;
        }
        if (exception != null) {
            cb.onException(exception);
        } else if (failCode != 0) {
            cb.onFailed(failCode);
        } else {
            cb.onSuccess(result);
        }
    }
}
