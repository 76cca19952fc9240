/*
 * Closure that onFeedClick passes to ActivityAspectJ. When run, it unpacks the view model and join
 * point from its state array and calls AccountViewModel2.openFeedbackPage.
 */
package com.zenverex.gameworld.ui.account;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FeedClickJoinPoint extends AroundClosure {
    public FeedClickJoinPoint(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        AccountViewModel2.openFeedbackPage((AccountViewModel2)closureState[0], (JoinPoint)closureState[1]);
        return null;
    }
}
