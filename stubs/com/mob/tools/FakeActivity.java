// Stand-in for the MobTech tools FakeActivity (not served by Maven): a page shown over a host context, which hands a
// result map back to the page that opened it.
package com.mob.tools;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class FakeActivity {
    protected Context activity;
    private FakeActivity resultReceiver;
    private HashMap<String, Object> result;

    public void show(Context context, Intent intent) {
        this.activity = context;
        onCreate();
    }

    public void showForResult(Context context, Intent intent, FakeActivity resultReceiver) {
        this.resultReceiver = resultReceiver;
        show(context, intent);
    }

    public Context getContext() {
        return activity;
    }

    public void onCreate() {
    }

    public void setResult(HashMap<String, Object> result) {
        this.result = result;
    }

    public HashMap<String, Object> getResultMap() {
        return result;
    }

    public void onResult(HashMap<String, Object> data) {
    }

    public void finish() {
        if (resultReceiver != null) {
            resultReceiver.onResult(result);
        }
    }
}
