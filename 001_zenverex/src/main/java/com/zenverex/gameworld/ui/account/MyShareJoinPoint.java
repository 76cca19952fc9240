/*
 * Closure that onMyShare passes to ActivityAspectJ. When run, it unpacks the view model and join
 * point from its state array and calls AccountViewModel2.openMyShareSettings.
 */
package com.zenverex.gameworld.ui.account;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyShareJoinPoint extends AroundClosure {
    public MyShareJoinPoint(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        AccountViewModel2.openMyShareSettings((AccountViewModel2)closureState[0], (JoinPoint)closureState[1]);
        return null;
    }
}
