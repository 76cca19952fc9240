/*
 * Sends the app's account, update and report requests over HTTP and downloads files to local
 * storage, all through OkHttp with results delivered asynchronously. One lazily created instance
 * holds the Context and a progress listener, while a static client with short timeouts and a
 * custom DNS resolver carries the form and query requests. Most account methods check the required
 * map keys, attach a clientparams string built from the Context, and for uid-based actions add a
 * sign computed by Md5Utils2 from the field map and the session. setContext must therefore be
 * called before any method that adds clientparams. The download methods instead build a one-off
 * client with 30 s timeouts and platform trust, stream the body to a file, and report progress
 * through a listener or a Handler.
 */
package com.zenverex.ota.dns;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zenverex.ota.listener2.StringCallback;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.TransferListener;
import com.zenverex.ota.utils.AppUtils;
import com.zenverex.ota.utils.FileUtils2;
import com.zenverex.ota.utils.LocaleUtils2;
import com.zenverex.ota.utils.MapUtils;
import com.zenverex.ota.utils.Md5Utils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Instance state is only the listener and the Context. The OkHttpClient is static, so the account
 * and query methods, including the static postForm and getRequest, share one connection pool and
 * one dispatcher.
 */
public class HttpHandle {
    private static final String TAG = "HttpHandle";
    /**
     * Set by the first getInstance call and never cleared here, so it keeps the Context passed to
     * setContext for as long as the class stays loaded.
     */
    private static HttpHandle instance;

    /**
     * Read only inside downloadFile's callback, once for each chunk written; downloadFirmware
     * reports to its own listener argument instead. When it is null, no progress is reported.
     */
    private TransferListener downloadListener;

    /**
     * Stays null until setContext runs. buildClientParams dereferences it, so any method that
     * calls getClientParams fails before that point.
     */
    private Context context;

    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int WRITE_TIMEOUT_MS = 3000;
    private static final int READ_TIMEOUT_MS = 3000;
    /**
     * Passed to the TimeoutDns resolver of the shared client, giving host lookup a longer limit
     * than the 3 s connect limit.
     */
    private static final int DNS_TIMEOUT_MS = 5000;
    /**
     * Built once at class initialisation with 3 s connect, write and read limits, a 5 s DNS limit
     * and retry on connection failure.
     */
    private static OkHttpClient client = createClient(
            CONNECT_TIMEOUT_MS,
            DNS_TIMEOUT_MS,
            WRITE_TIMEOUT_MS,
            READ_TIMEOUT_MS,
            true
    );

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private HttpHandle(){};

    /**
     * Double-checked creation: the outer check skips the lock once an instance exists, and the
     * inner check stops a second thread that also passed the outer check from creating another
     * instance.
     */
    public static HttpHandle getInstance(){
        if (instance == null) {
            synchronized (HttpHandle.class) {
                if (instance == null) {
                    instance = new HttpHandle();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier listener. Because downloadFile's loop reads the field on each chunk, a
     * download already running switches to the new listener at its next chunk.
     */
    public void setDownloadListener(TransferListener listener) {
        downloadListener = listener;
    }

    /**
     * Stores the Context that getClientParams uses; call this before any request that carries
     * clientparams.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    // Hides secret values in log output
    private static String mask(String value) {
        // Every non-null value becomes the same placeholder, so logs show that a value was present
        // but not its length or content; null stays null and prints as the text null.
        return value == null ? null : "***";
    }

    // Encodes a query string component
    private static String encodeQuery(String value) {
        if (value == null) {
            return null;
        }
        try {
            // URLEncoder applies form encoding, so a space becomes + and reserved characters are
            // percent-escaped; for example "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; it
            // would return the value unencoded.
            return value;
        }
    }

    /**
     * Timeouts are in milliseconds. A write or read timeout of zero or less is not set, which
     * leaves OkHttp's default in place, while the connect timeout is applied as given.
     */
    private static OkHttpClient createClient(long connectTimeout,
                                             long dnsTimeout,
                                             long writeTimeout,
                                             long readTimeout,
                                             boolean retryOnconnectionFailure) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .dns(new TimeoutDns(dnsTimeout))
                .retryOnConnectionFailure(retryOnconnectionFailure);
        if (writeTimeout > 0) {
            builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        }
        if (readTimeout > 0) {
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        OkHttpClient okClient = builder.build();
        // These limits apply to enqueued calls: at most 10 run at once per host and 30 in total,
        // and further calls wait in the dispatcher's queue.
        okClient.dispatcher().setMaxRequestsPerHost(10);
        okClient.dispatcher().setMaxRequests(30);
        return okClient;
    }

    /**
     * Sends a GET whose query string is built by plain concatenation, so the values must already
     * be URL-ready. For example, ver 1.2 and channel beta give
     * ?ver=1.2&channel=beta&agreement=...&language=... The same URL is logged first.
     */
    public void requestUpdate(String ver,
                              String channel,
                              String agreement,
                              String language,
                              Callback callback){
        Logger.info(TAG, "request url:http://updates.example/?ver=" + ver+"&channel=" + channel + "&agreement=" + agreement + "&language="+language);
        Request request = new Request.Builder().url("http://updates.example/?ver="+ver+"&channel=" + channel + "&agreement="+agreement+"&language="+language).build();
        // enqueue returns at once; the response or failure reaches callback later on an OkHttp
        // worker thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * 上传升级信息
     */
    public void uploadUpgradeInfo(String activationcode, String packageName,
                                  String device, String result,
                                  String version,
                                  Callback _cb
    ){
        // Posts the upgrade report as a form in which result goes under json_config and
        // activationcode under id, while model and action are fixed values. No argument is checked
        // before the body is built.
        FormBody body = new FormBody.Builder()
                .add("model", "vtouch")
                .add("action", "vx_upload")
                .add("package", packageName)
                .add("device", device)
                .add("version", version)
                .add("id", activationcode)
                .add("clientparams", getClientParams())
                .add("json_config", result)
                .build();

        // Uses the same account API path as the user methods; the server tells requests apart only
        // by the model and action fields.
        Request request = new Request.Builder().post(body).url("http://accounts.example/clientapi/").build();
        client.newCall(request).enqueue(_cb);
    }

    /**
     * Returns without calling cb when parameter is null, so the caller then receives no callback
     * at all. Other keys are read as they are, without a presence check.
     */
    public void getUserInfo(Map<String, String> parameter, Callback cb){
        if (parameter == null) {
            return ;
        }
        // This map exists only to feed Md5Utils2.signParams. Its entries must stay in step with
        // the form fields below, because the sign is computed from this map and not from the body.
        Map<String, String> map = new HashMap<>();
        map.put("model", "user");
        map.put("action", "userinfo");
        map.put("uid", parameter.get("uid"));
        map.put("clientparams", getClientParams());

        // The session value keys the signature but is never itself placed in the form.
        String sign = Md5Utils2.signParams(map, parameter.get("session"));

        FormBody body = new FormBody.Builder()
                .add("model", "user")
                .add("action", "userinfo")
                .add("uid", parameter.get("uid"))
                .add("sign", sign)
                .add("clientparams", getClientParams())
                .build();

        Request request = new Request.Builder().post(body).url("http://accounts.example/clientapi/").build();
        client.newCall(request).enqueue(cb);
    }

    /**
     * Returns silently on a null map. None of the fields are checked, and checktype is fixed at 1;
     * the copy into map serves only the lookups below.
     */
    public void checkSmsCode(Map<String,String> parameter, Callback _cb){
        if (parameter == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.putAll(parameter);

        FormBody body = new FormBody.Builder()
                .add("model", "user")
                .add("action", "checksmscode")
                .add("checktype", "1")
                .add("mobile", map.get("mobile"))
                .add("smscode", map.get("smscode"))
                .add("sms", map.get("sms"))
                .add("zone", map.get("zone"))
                .add("clientparams", getClientParams())
                .build();
        // Reads username and password for the log even though the form sends neither; the password
        // goes through mask and the other values print as given.
        Logger.info(TAG, "registerParameter is\n"+"username:" + map.get("username") + "\n" + "password:"+mask(map.get("password"))+"\n" +
                "mobile:" + map.get("mobile") + "\n" +
                "smscode:" + map.get("smscode") + "\n" +
                "sms:" + map.get("sms") + "\n" +
                "zone:"+map.get("zone"));

        Request request = new Request.Builder().post(body).url("https://accounts.example/clientapi/").build();
        client.newCall(request).enqueue(_cb);

    }

    /**
     * 单独注册
     */
    public int register(Map<String, String> parameter, Callback _cb){
        // Returns -1 without enqueuing when the map or any of username, password, mobile, smscode
        // or sms is missing; zone is not checked. A return of 1 only means the request was
        // enqueued, and the server's verdict arrives on _cb.
        if (parameter == null || parameter.get("username") == null ||
                parameter.get("password") == null ||
                parameter.get("mobile") == null ||
                parameter.get("smscode") == null ||
                parameter.get("sms") == null) {
            return -1;
        }

        Map<String, String> map = new HashMap<>();
        map.putAll(parameter);

        FormBody body = new FormBody.Builder()
                .add("model", "user")
                .add("action", "register")
                .add("username", map.get("username"))
                .add("password", map.get("password"))
                .add("mobile", map.get("mobile"))
                .add("smscode", map.get("smscode"))
                .add("sms", map.get("sms"))
                .add("zone", map.get("zone"))
                .add("clientparams", getClientParams())
                .build();
        Logger.info(TAG, "registerParameter is\n"+"username:" + map.get("username") + "\n" + "password:"+mask(map.get("password"))+"\n" +
                "mobile:" + map.get("mobile") + "\n" +
                "smscode:" + map.get("smscode") + "\n" +
                "sms:" + map.get("sms") + "\n" +
                "zone:"+map.get("zone"));

        Request request = new Request.Builder().post(body).url("https://accounts.example/clientapi/").build();
        client.newCall(request).enqueue(_cb);
        return 1;
    }

    /**
     * Returns -1 when the map, username or password is null. A return of 1 means only that the
     * call was enqueued, and the login outcome arrives on _cb.
     */
    public int login(Map<String, String> parameter, Callback _cb) {
        if (parameter == null || parameter.get("username") == null ||
                parameter.get("password") == null) {
            return -1;
        }

        FormBody body = new FormBody.Builder()
                .add("model", "user")
                .add("action", "login")
                .add("username", parameter.get("username"))
                .add("password", parameter.get("password"))
                .add("clientparams", getClientParams())
                .build();
        Logger.info(TAG, "parameter is\n"+"username:" + parameter.get("username") + "\n" + "password:"+mask(parameter.get("password")));

        Request request = new Request.Builder().post(body).url("https://accounts.example/clientapi/").build();
        client.newCall(request).enqueue(_cb);
        return 1;
    }

    /**
     * 找回密码
     */
    public int findPassword(Map<String, String> parameter, Callback _cb) {
        // Requires mobile, smscode, sms and the new password; zone is sent without being checked.
        // Returns -1 or 1 under the same convention as register.
        if (parameter == null || parameter.get("mobile") == null ||
                parameter.get("smscode") == null ||
                parameter.get("sms") == null ||
                parameter.get("password") == null) {
            return -1;
        }
        FormBody body = new FormBody.Builder()
                .add("model", "user")
                .add("action", "findpassword")
                .add("mobile", parameter.get("mobile"))
                .add("smscode", parameter.get("smscode"))
                .add("sms", parameter.get("sms"))
                .add("password", parameter.get("password"))
                .add("zone", parameter.get("zone"))
                .add("clientparams", getClientParams())
                .build();
        Logger.info(TAG, "parameter is\n"+"mobile:" + parameter.get("mobile") +
                "password:"+mask(parameter.get("password"))+ "\n\n" +
                "smscode:" + parameter.get("smscode") + "\n" +
                "sms:" + parameter.get("sms") + "\n" +
                "zone:"+parameter.get("zone"));

        Request request = new Request.Builder().post(body).url("https://accounts.example/clientapi/").build();
        client.newCall(request).enqueue(_cb);
        return 1;
    }

    /**
     * When a field is missing, the method logs it and, only if _cb is a StringCallback, reports an
     * error string through onResult synchronously on the calling thread. Any other Callback type
     * gets no notification and nothing is sent.
     */
    public void bindMobile(Map<String, String> parameter, Callback _cb) {
        //[model:user action:bind_mobile mobile: smscode: uid:]
        if (parameter == null || parameter.get("mobile") == null ||
                parameter.get("smscode") == null ||
                parameter.get("uid") == null ||
                parameter.get("session") == null) {
            // When parameter itself is null, the log shows the literal null instead of
            // dereferencing the map.
            Logger.info(TAG, "参数错误 parameter is\n"+(parameter == null ? null : "mobile:" + parameter.get("mobile")+
                    "smscode:" + parameter.get("smscode") + "\n" +
                    "uid:" + parameter.get("uid") + "\n" +
                    "session:"+mask(parameter.get("session"))));
            if (_cb instanceof StringCallback){
                ((StringCallback)_cb).onResult("参数错误");
            }
            return ;
        }

        // This is the signing input, holding model, action, mobile, smscode, uid and clientparams;
        // the form repeats these fields and adds the resulting sign.
        Map<String, String> map = new HashMap<>();
        map.put("model", "user");
        map.put("action", "bind_mobile");
        map.put("mobile", parameter.get("mobile"));
        map.put("smscode", parameter.get("smscode"));
        map.put("uid", parameter.get("uid"));
        map.put("clientparams", getClientParams());

        String sign = Md5Utils2.signParams(map, parameter.get("session"));

        FormBody body = new FormBody.Builder()
                .add("model", "user")
                .add("action", "bind_mobile")
                .add("mobile", parameter.get("mobile"))
                .add("smscode", parameter.get("smscode"))
                .add("uid", parameter.get("uid"))
                .add("sign", sign)
                .add("clientparams", getClientParams())
                .build();

        Logger.info(TAG, "parameter is\n"+"mobile:" + parameter.get("mobile")+
                "smscode:" + parameter.get("smscode") + "\n\n" +
                "uid:" + parameter.get("uid") + "\n" +
                "sign:"+sign);

        Request request = new Request.Builder().post(body).url("https://accounts.example/clientapi/").build();
        client.newCall(request).enqueue(_cb);
    }

    /**
     * Checks and signs exactly as bindMobile does, but reports a missing field by returning -1
     * instead of through the callback. A return of 1 means the request was enqueued.
     */
    public int unbindMobile(Map<String, String> parameter, Callback _cb) {
        if (parameter == null || parameter.get("mobile") == null ||
                parameter.get("smscode") == null ||
                parameter.get("uid") == null ||
                parameter.get("session") == null) {
            return -1;
        }

        Map<String, String> map = new HashMap<>();
        map.put("model", "user");
        map.put("action", "unbind_mobile");
        map.put("mobile", parameter.get("mobile"));
        map.put("smscode", parameter.get("smscode"));
        map.put("uid", parameter.get("uid"));
        map.put("clientparams", getClientParams());

        String sign = Md5Utils2.signParams(map, parameter.get("session"));

        FormBody body = new FormBody.Builder()
                .add("model", "user")
                .add("action", "unbind_mobile")
                .add("mobile", parameter.get("mobile"))
                .add("smscode", parameter.get("smscode"))
                .add("uid", parameter.get("uid"))
                .add("sign", sign)
                .add("clientparams", getClientParams())
                .build();

        Logger.info(TAG, "parameter is\n"+"mobile:" + parameter.get("mobile")+
                "smscode:" + parameter.get("smscode") + "\n\n" +
                "uid:" + parameter.get("uid") + "\n" +
                "sign:"+sign);

        Request request = new Request.Builder().post(body).url("https://accounts.example/clientapi/").build();
        client.newCall(request).enqueue(_cb);
        return 1;
    }

    /**
     * Static, so it needs no instance but also adds no clientparams unless the caller includes
     * them. Entries whose key or value is null are skipped, and a null or empty map posts an empty
     * form.
     */
    public static void postForm(Map<String, String> parameter, Callback _cb) {
        Logger.info(TAG, "post parameter is "+ MapUtils.mapToString(parameter));
        FormBody.Builder builder = new FormBody.Builder();
        if (parameter != null && parameter.size() > 0) {
            Iterator<Map.Entry<String, String>> itr = parameter.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, String> entry = itr.next();
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().post(builder.build()).url("http://accounts.example/clientapi/").build();
        client.newCall(request).enqueue(_cb);
    }

    public static void getRequest(String method, Map<String, String> parameter, Callback _cb) {
        StringBuilder sb = new StringBuilder(method);
        if (parameter != null && parameter.size() > 0) {
            Set<Map.Entry<String, String>> sets = parameter.entrySet();
            // index only tells the first pair, which gets ?, from later pairs, which get &.
            int index = 0;
            // A null value comes back null from encodeQuery, and StringBuilder appends it as the
            // text null, so {a: null} gives ?a=null.
            for (Map.Entry<String, String> entry : sets) {
                if (index == 0) {
                    sb.append("?");
                    sb.append(encodeQuery(entry.getKey()));
                    sb.append("=");
                    sb.append(encodeQuery(entry.getValue()));
                } else {
                    sb.append("&");
                    sb.append(encodeQuery(entry.getKey()));
                    sb.append("=");
                    sb.append(encodeQuery(entry.getValue()));
                }
                index++;
            }
        }

        Logger.info(TAG, "http request \nmode:get\n"+
                "url head:"+method+"\n" +
                "parameter is "+MapUtils.mapToString(parameter) + "\n"+
                "url:" + sb.toString());

        Request request = new Request.Builder().url(sb.toString()).build();
        client.newCall(request).enqueue(_cb);
    }

    /**
     * Requires uid, old_password, new_password and session, returning -1 otherwise and 1 once
     * enqueued. The sign covers model, action, both passwords, uid and clientparams, keyed by the
     * session.
     */
    public int modifyPassword(Map<String, String> parameter, Callback cb){
        if (parameter == null ||
                parameter.get("uid") == null ||
                parameter.get("old_password") == null ||
                parameter.get("new_password") == null ||
                parameter.get("session") == null) {
            return -1;
        }

        Map<String, String> map = new HashMap<>();
        map.put("model", "user");
        map.put("action", "mod_password");
        map.put("old_password", parameter.get("old_password"));
        map.put("new_password", parameter.get("new_password"));
        map.put("uid", parameter.get("uid"));
        map.put("clientparams", getClientParams());

        String sign = Md5Utils2.signParams(map, parameter.get("session"));

        FormBody body = new FormBody.Builder()
                .add("model", "user")
                .add("action", "mod_password")
                .add("old_password", parameter.get("old_password"))
                .add("new_password", parameter.get("new_password"))
                .add("uid", parameter.get("uid"))
                .add("sign", sign)
                .add("clientparams", getClientParams())
                .build();

        // Both passwords are masked in the log, while uid and the computed sign print as they are.
        Logger.info(TAG, "parameter is\n"+"old_password:" + mask(parameter.get("old_password"))+
                "new_password:" + mask(parameter.get("new_password")) + "\n\n" +
                "uid:" + parameter.get("uid") + "\n" +
                "sign:"+sign);

        Request request = new Request.Builder().post(body).url("https://accounts.example/clientapi/").build();
        client.newCall(request).enqueue(cb);
        return 1;
    }

    /**
     * Uses the stored context, so before setContext the call fails with a NullPointerException by
     * the time buildClientParams reaches context.getResources, at the latest.
     */
    public String getClientParams() {
        return buildClientParams(
                context
        );
    }

    /**
     * Builds a pipe-separated string of version name, SDK level, coarse language, country code, a
     * second language value, the tag androidvx, the code A001 and a run of empty trailing fields.
     * For example, version 2.1 on SDK 29 with a zh locale gives
     * 2.1|29|zh|<country>|<lang>|androidvx|A001 followed by the empty fields.
     */
    public static String buildClientParams(Context context) {
        String version = AppUtils.getVersionName(context);
        int sdkInt = Build.VERSION.SDK_INT;
        String language = context.getResources().getConfiguration().locale
                .getLanguage();
        // Collapses the locale language into three values: a code ending in zh gives zh, one
        // ending in ja gives ja, and anything else gives en, so fr becomes en.
        language = language.endsWith("zh") ? "zh" : language.endsWith("ja") ? "ja"
                : "en";
        String country_code = LocaleUtils2.getCountryCode();
        String lang = LocaleUtils2.getLanguage(context);
        return version + "|" + sdkInt + "|" + language + "|"
                + country_code + "|" + lang + "|androidvx|A001||||||||||";
    }

    /**
     * 第三方登录
     */
    public void thirdPartyLogin(Map<String, String > map, StringCallback cb) {
        // Requires platform, unionid, openid and extinfo. cb is dereferenced on this error path,
        // so a null cb throws here instead of being ignored.
        if (map == null || map.get("platform") == null || map.get("unionid") == null || map.get("openid") == null || map.get("extinfo") == null) {
            Logger.error(TAG, "ThirdPlatformLogin parameter error parameter is "+ MapUtils.mapToString(map));
            cb.onResult("参数错误");
            return ;
        }

        FormBody body = new FormBody.Builder()
                .add("model", "user")
                .add("action", "bindlogin")
                .add("platform", map.get("platform"))
                .add("unionid", map.get("unionid"))
                .add("openid", map.get("openid"))
                .add("extinfo", map.get("extinfo"))
                .add("clientparams", getClientParams())
                .build();
        // Logs the whole input map through MapUtils, not only the fields that are sent.
        Logger.info(TAG, "parameter is\n"+MapUtils.mapToString(map));

        Request request = new Request.Builder().post(body).url("http://accounts.example/clientapi/").build();
        client.newCall(request).enqueue(cb);
    }

    /**
     * 发送邮箱安全脉码
     */
    public void sendSecurityEmail(Map<String, String> map, StringCallback cb) {
        // Requires email and type. Otherwise it reports an error string to cb synchronously on the
        // calling thread and sends nothing.
        if (map == null || map.get("email") == null || map.get("type") == null) {
            Logger.error(TAG, "sendEmailSecurity parameter error parameter is\n"+(map == null ? null : "email:"+map.get("email")
                    + "type:" +map.get("type")));
            cb.onResult("参数错误");
            return;
        }

        FormBody body = new FormBody.Builder()
                .add("model", "user")
                .add("action", "send_mail")
                .add("email", map.get("email"))
                .add("type", map.get("type"))
                .add("clientparams", getClientParams())
                .build();
        Logger.info(TAG, "parameter is\n" + "email:" + map.get("email")+
                "type:" + map.get("type"));

        Request request = new Request.Builder().post(body).url("http://accounts.example/clientapi/").build();
        client.newCall(request).enqueue(cb);
    }

    /**
     * Streams url into the file that FileUtils2.createFileAt prepares from filepath and filename,
     * using a one-off client with 30 s limits. The outcome reaches handler as a Message whose what
     * is 2 after a complete write, or 3 on a network failure, a non-2xx status or any exception
     * while writing. Progress goes to the downloadListener field.
     */
    public void downloadFile(final Handler handler, String url, String filepath, String filename) {
        OkHttpClient.Builder build = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // If configureTrust cannot set up the SSL context, the builder keeps OkHttp's default TLS
        // setup and the download still proceeds.
        configureTrust(build);
        OkHttpClient okHttpClient = build.build();

        Request request = new Request.Builder()
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "DownloadUpFile download fail exception:"+e.toString());

                Message message = new Message();
                message.what = 3;
                // sendMessage queues the message to the handler's Looper, so the receiver runs on
                // that thread and not on OkHttp's worker thread.
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                Logger.info(TAG, "downloadUpFile onResponse file len:"+len);
                String dstPath = FileUtils2.createFileAt(filepath, filename);
                Logger.info(TAG, "Firmware save path:" + dstPath);
                try {
                    // A non-2xx status is turned into an IOException, so it takes the same catch
                    // path, and the same what 3 message, as a read or write failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP status " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length; the total > 0 guard
                    // then keeps progress at 0 for the whole download.
                    long total = response.body().contentLength();
                    Logger.info(TAG, "" + total);
                    File file = new File(dstPath);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // The 1.0f factor forces floating-point division, since integer sum /
                        // total would stay 0 until the final chunk. For example, 1048576 bytes of
                        // 4194304 gives 0.25 × 100 = 25.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        if (downloadListener != null) {
                            downloadListener.onStep(progress);
                        }
                        Logger.info(TAG, "Download progress:" + progress);
                    }
                    fos.flush();
                    Logger.info(TAG, "Download finish");

                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Logger.error(TAG, "File download failed exception:"+e.toString());

                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                } finally {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the output close; close errors are only printed.
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                }
            }
        });
    }

    /**
     * Uses the same stream-to-file loop as downloadFile but reports to the listener argument:
     * onStep with the percentage for each chunk and onFinish after the flush. A null listener
     * turns off all reporting.
     */
    public void downloadFirmware(final TransferListener listener, String url, String filePath) {
        OkHttpClient.Builder build = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        configureTrust(build);
        OkHttpClient okHttpClient = build.build();

        Request request = new Request.Builder()
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "DownloadUpFile download fail exception:"+e.toString());

                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                Logger.info(TAG, "downloadUpFile onResponse file len:"+len);
                // The whole target path goes to createFileByPath, and the path it returns is the
                // one that gets written.
                String dstPath = FileUtils2.createFileByPath(filePath);
                Logger.info(TAG, "Firmware save path:" + dstPath);
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP status " + response.code());
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    Logger.info(TAG, "" + total);
                    File file = new File(dstPath);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Same percentage rule as downloadFile: float division, and 0 whenever the
                        // length is unknown.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        if (listener != null) {
                            listener.onStep(progress);
                        }
                        Logger.info(TAG, "Download progress:" + progress);
                    }
                    fos.flush();
                    Logger.info(TAG, "Download finish");

                    if (listener != null) {
                        listener.onFinish();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "File download failed exception:"+e.toString());

                    if (listener != null) {
                        listener.onStart();
                    }
                } finally {
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                }
            }
        });
    }

    // Uses the platform's default trust store; hostname verification stays OkHttp's default
    private void configureTrust(OkHttpClient.Builder builder) {
        SSLContext sslContext = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory load the platform's default
            // trusted certificates.
            factory.init((KeyStore) null);
            // The cast requires the first manager to be an X509TrustManager; OkHttp's
            // sslSocketFactory overload takes that same manager together with the factory built
            // from it.
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh client on every call with 30 s limits, so the request uses neither the shared
     * client's dispatcher limits nor its DNS resolver; cb receives the GET result on an OkHttp
     * worker thread.
     */
    public void requestUrl(String url, String applicationid, String key, Callback cb) {
        OkHttpClient.Builder build = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = build.build();

        Request request = new Request.Builder()
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(cb);
    }
}
