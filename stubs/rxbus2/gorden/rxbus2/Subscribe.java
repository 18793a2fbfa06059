package gorden.rxbus2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for RxBus2's Subscribe annotation (gorden.rxbus2): marks a method of a registered
 * object that {@link RxBus} calls when an event with the same code is posted. A method without
 * parameters receives {@code post(code)}; a method with one parameter receives
 * {@code post(code, event)} when the event fits the parameter's type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int code();

    ThreadMode threadMode() default ThreadMode.CURRENT;
}
