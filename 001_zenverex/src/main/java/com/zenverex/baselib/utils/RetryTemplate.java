package com.zenverex.baselib.utils;

/**
 * Runs doBiz until it returns without throwing, at most retryTime times, sleeping sleepTime ms
 * between tries. The result of the first good run is returned; after the last failed try, null.
 */
public abstract class RetryTemplate {

    private int retryTime = 1;
    private long sleepTime = 0;

    protected abstract Object doBiz() throws Exception;

    public RetryTemplate setRetryTime(int retryTime) {
        if (retryTime > 0) {
            this.retryTime = retryTime;
        }
        return this;
    }

    public RetryTemplate setSleepTime(long sleepTime) {
        if (sleepTime >= 0) {
            this.sleepTime = sleepTime;
        }
        return this;
    }

    public Object execute() throws InterruptedException {
        for (int i = 0; i < retryTime; i++) {
            try {
                return doBiz();
            } catch (InterruptedException e) {
                throw e;
            } catch (Exception e) {
                if (i < retryTime - 1 && sleepTime > 0) {
                    Thread.sleep(sleepTime);
                }
            }
        }
        return null;
    }
}
