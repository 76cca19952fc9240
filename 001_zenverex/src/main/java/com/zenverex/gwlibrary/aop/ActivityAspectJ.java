package com.zenverex.gwlibrary.aop;

import android.content.Context;
import android.content.Intent;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.account.AccountData;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The login guard around methods marked XJNeedLogin: a signed-in user's call goes on; otherwise
 * the call is dropped and the login screen opens.
 */
public class ActivityAspectJ {

    public static final String LOGIN_ACTIVITY = "com.zenverex.gameworld.activity.LoginActivity";

    private static final ActivityAspectJ INSTANCE = new ActivityAspectJ();

    public static ActivityAspectJ aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    public Object needLoginAOP(ProceedingJoinPoint joinPoint) throws Throwable {
        Context context = null;
        Object target = joinPoint.getThis();
        if (target instanceof ContextAble) {
            context = ((ContextAble) target).getContext();
        } else if (target instanceof Context) {
            context = (Context) target;
        }
        if (context == null) {
            context = BaseApplication.getContext();
        }
        if (context != null && AccountData.getInstance(context).isLogin()) {
            return joinPoint.proceed();
        }
        if (context != null) {
            Intent intent = new Intent();
            intent.setClassName(context, LOGIN_ACTIVITY);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return null;
    }
}
