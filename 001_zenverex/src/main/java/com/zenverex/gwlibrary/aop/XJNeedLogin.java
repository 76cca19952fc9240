package com.zenverex.gwlibrary.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that runs only for a signed-in user (see ActivityAspectJ). value tells which
 * action asked, for the login screen.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface XJNeedLogin {
    int value() default 0;
}
