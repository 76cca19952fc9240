// Stand-in for the MobTech SMS SDK (not served by Maven): asks the SMS service (the stub sign-in server's /smssdk/
// path on this machine) to text a verification code, reports the result to the registered event handlers, and names
// countries with their dialling codes (from libphonenumber).
package cn.smssdk;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    static String serviceUrl = "https://client-api.example/smssdk/";

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
        handler.onRegister();
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
        handler.onUnregister();
    }

    public static void unregisterAllEventHandler() {
        List<EventHandler> copy;
        synchronized (handlers) {
            copy = new ArrayList<EventHandler>(handlers);
            handlers.clear();
        }
        for (EventHandler h : copy) {
            h.onUnregister();
        }
    }

    /** Requests a code for the number on a worker thread; the handlers hear the outcome from there. */
    public static void getVerificationCode(final String zone, final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = post("getcode", "zone=" + enc(zone) + "&phone=" + enc(phone));
                    if ("1".equals(answer.optString("status"))) {
                        dispatch(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.TRUE);
                    } else {
                        dispatch(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable(answer.optString("msg")));
                    }
                } catch (Exception e) {
                    dispatch(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, e);
                }
            }
        }, "smssdk").start();
    }

    /** Checks a code on a worker thread; the handlers hear the outcome from there. */
    public static void submitVerificationCode(final String zone, final String phone, final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = post("verify", "zone=" + enc(zone) + "&phone=" + enc(phone) + "&code=" + enc(code));
                    if ("1".equals(answer.optString("status"))) {
                        dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
                    } else {
                        dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable(answer.optString("msg")));
                    }
                } catch (Exception e) {
                    dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, e);
                }
            }
        }, "smssdk").start();
    }

    /** The country of a region id (ISO 3166 code, e.g. "CN"): {display name, dialling code}, or null if unknown. */
    public static String[] getCountry(String id) {
        if (id == null) {
            return null;
        }
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(id.toUpperCase(Locale.ROOT));
        if (code == 0) {
            return null;
        }
        return new String[]{new Locale("", id.toUpperCase(Locale.ROOT)).getDisplayCountry(), String.valueOf(code)};
    }

    /** All region ids with a dialling code, sorted by their display names. */
    public static List<String> getCountryIds() {
        List<String> ids = new ArrayList<String>(PhoneNumberUtil.getInstance().getSupportedRegions());
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return new Locale("", a).getDisplayCountry().compareTo(new Locale("", b).getDisplayCountry());
            }
        });
        return ids;
    }

    private static void dispatch(int event, int result, Object data) {
        List<EventHandler> copy;
        synchronized (handlers) {
            copy = new ArrayList<EventHandler>(handlers);
        }
        for (EventHandler h : copy) {
            h.afterEvent(event, result, data);
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static JSONObject post(String action, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(serviceUrl + action).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while (in != null && (n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        conn.disconnect();
        return new JSONObject(buf.toString("UTF-8"));
    }
}
