// Stand-in for the MobTech SMS SDK (not served by Maven): receives the SDK's events.
package cn.smssdk;

public class EventHandler {
    public void beforeEvent(int event, Object data) {
    }

    public void afterEvent(int event, int result, Object data) {
    }

    public void onRegister() {
    }

    public void onUnregister() {
    }
}
