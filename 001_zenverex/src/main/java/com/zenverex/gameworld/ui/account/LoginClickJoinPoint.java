/*
 * Closure that onLoginClick passes to ActivityAspectJ. Running it unpacks the view model and join
 * point, in that order, from its state array and calls AccountViewModel2.startAccountPage.
 */
package com.zenverex.gameworld.ui.account;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginClickJoinPoint extends AroundClosure {
    public LoginClickJoinPoint(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        AccountViewModel2.startAccountPage((AccountViewModel2)closureState[0], (JoinPoint)closureState[1]);
        return null;
    }
}
