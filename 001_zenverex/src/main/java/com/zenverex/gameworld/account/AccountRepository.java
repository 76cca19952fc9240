/*
 * Sends account requests to a remote client API. Most methods fill a string map with model "user",
 * an action name, the caller's inputs and clientparams built from the stored application context,
 * then set the response class on the caller's JsonCallback and post the map through OkHttpUtils,
 * which later passes the outcome to that callback. Calls that act on one signed-in user also add
 * the uid and a sign computed from the map and the session id. getInstance(Context) must run
 * before any request, because it stores the context that clientparams is built from.
 */
package com.zenverex.gameworld.account;

import android.content.Context;

import com.zenverex.gameworld.entity.AccountLogin;
import com.zenverex.gameworld.entity.AccountRegister;
import com.zenverex.gameworld.entity.AvatarUploadReturn;
import com.zenverex.gameworld.entity.DefReturnTokenSession;
import com.zenverex.gameworld.entity.DefaultReturn;
import com.zenverex.gameworld.entity.GetSession;
import com.zenverex.gameworld.entity.OpenPlatformLogin;
import com.zenverex.gameworld.entity.UpdateApk;
import com.zenverex.gameworld.entity.UserInfo;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.ota.utils.Md5Utils2;
import com.zenverex.gwlibrary.utils.ClientParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that turns each AccountService call into one HTTP request; between calls it keeps only
 * the stored application context.
 */
public class AccountRepository implements AccountService {

    /**
     * Set once, during the first getInstance call, and read by every request that attaches
     * clientparams.
     */
    private static Context appContext;
    /**
     * volatile so that a thread seeing a non-null instance in the unlocked check also sees the
     * finished object and the appContext written before it.
     */
    private static volatile AccountRepository instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one. Only the first
     * caller's context is kept; later context arguments are ignored.
     */
    public static AccountRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountRepository.class) {
                if (instance == null) {
                    // The application context is stored instead of the argument, so the static
                    // field does not hold on to an Activity past its lifetime.
                    appContext = context.getApplicationContext();
                    instance = new AccountRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public void register(String account,String password,String mobile
                        ,final String smsCode,int type,String zone
                        ,JsonCallback<AccountRegister> callback) {
        Map params = new HashMap();
        params.put("model", "user");
        params.put("action", "register");
        params.put("username", account);
        params.put("password", password);
        params.put("mobile", mobile);
        params.put("smscode", smsCode);
        // The int goes as decimal text (1 becomes "1") because every form value is a string;
        // register sends it under sms, while sendSmsCode uses the key type.
        params.put("sms", type+"");
        params.put("zone", zone);
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        // The response class is set on the callback before execute hands the callback to the
        // request.
        callback.setType(AccountRegister.class);
        // Posts the map as form fields; execute returns at once and the outcome arrives later
        // through the callback, so nothing is returned here.
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void login(String username,String password,JsonCallback<AccountLogin> callback){
        Map<String, String> params = new HashMap<>();
        params.put("model", "user");
        params.put("action", "login");
        params.put("username", username);
        params.put("password", password);
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        callback.setType(AccountLogin.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void sendSmsCode( String mobile
            ,int type
            ,JsonCallback<DefaultReturn> callback) {
        Map params = new HashMap();
        params.put("model", "user");
        params.put("action", "getsmscode");
        params.put("mobile", mobile);
        params.put("type", type+"");
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        callback.setType(DefaultReturn.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void checkSmsCode( String mobile
            ,String smsCode
            ,int type
            ,String zone
            ,JsonCallback<DefaultReturn> callback) {
        Map params = new HashMap();
        params.put("model", "user");
        params.put("action", "checksmscode");
        params.put("mobile", mobile);
        params.put("smscode", smsCode);
        // checktype is always "1"; the caller's type goes under sms instead.
        params.put("checktype", "1");
        params.put("sms", type+"");
        // zone must not be null, since isEmpty is called on it; an empty string leaves the zone
        // field out of the request, whereas register always sends it.
        if( ! zone.isEmpty() ){
            params.put("zone", zone);
        }
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        callback.setType(DefaultReturn.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void resetPassword(String mobile
            ,String smsCode
            ,int type
            ,String password
            ,JsonCallback<DefaultReturn> callback){
        // No uid or sign is sent; only mobile, smscode and sms tie the reset to an account.
        Map params = new HashMap();
        params.put("model", "user");
        params.put("action", "findpassword");
        params.put("mobile", mobile);
        params.put("smscode", smsCode);
        params.put("sms", type+"");
        params.put("password", password);
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        callback.setType(DefaultReturn.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void checkUpdate(String ver,String channel,String agreement
                            ,String language
                            ,JsonCallback<UpdateApk> callback){
        // This goes to a separate update host by GET, so the values become query parameters, and
        // no model, action or clientparams field is added.
        Map<String, String> params = new HashMap<>();
        params.put("ver", ver);
        params.put("channel", channel);
        params.put("agreement", agreement);
        params.put("language", language);
        callback.setType(UpdateApk.class);
        OkHttpUtils.get()
                .url("http://update-api.example/index.php")
                .params(params)
                .build()
                .execute(callback);
    }

    /*
    * 登录
     */
    @Override
    public void bindOpenPlatform(String platform,String unionId,String openId
            ,String openKey,String extinfo,JsonCallback<OpenPlatformLogin> callback){
        Map<String, String> params = new HashMap<>();
        params.put("model","user");
        params.put("action","bindlogin");
        params.put("platform",platform);
        params.put("unionid",unionId);
        params.put("openid",openId);
        params.put("openkey",openKey);
        params.put("extinfo",extinfo);
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        callback.setType(OpenPlatformLogin.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void uploadAvatar(long uid
            ,String sessionId
            ,String avatarPath
            ,JsonCallback<AvatarUploadReturn> callback){
        // Session-bound calls share one shape: action, clientparams, model and uid go in first,
        // then any call-specific fields, then the sign over all of them.
        Map params = new HashMap();
        params.put("action","modifyavatar");
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        params.put("model","user");
        // Joining with an empty string turns the long into decimal text, e.g. 10086 becomes
        // "10086".
        params.put("uid",""+uid);
        // sign must be put last: signParams receives the map as it stands, so a field added after
        // this line would not be covered. The session id is passed to signParams but is never sent
        // as a field of its own.
        params.put("sign",Md5Utils2.signParams(params, sessionId));
        callback.setType(AvatarUploadReturn.class);
        // Sent as multipart, with the file under avatarfile and its full path as the file name;
        // the file goes outside the map, so signParams never sees it.
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .addFile("avatarfile",avatarPath,new File(avatarPath))
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void getSession(long uid,String sessionId,JsonCallback<GetSession> callback){
        Map params = new HashMap();
        params.put("action","getsession");
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        params.put("model","user");
        params.put("uid",""+uid);
        params.put("sign",Md5Utils2.signParams(params, sessionId));
        callback.setType(GetSession.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void getUserInfo(long uid,String sessionId,JsonCallback<UserInfo> callback) {
        Map params = new HashMap();
        params.put("action","userinfo");
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        params.put("model","user");
        params.put("uid",""+uid);
        params.put("sign",Md5Utils2.signParams(params, sessionId));
        callback.setType(UserInfo.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void sendResetMail(String email
            ,String capt
            ,JsonCallback<DefaultReturn> callback){
        Map<String, String> params = new HashMap<>();
        params.put("action","send_mail");
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        params.put("model","user");
        // The capt argument travels under the key type; this request carries no uid and no sign.
        params.put("type",capt);
        params.put("email",email);
        callback.setType(DefaultReturn.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void modifyNickname(String nickName,long uid,String sessionId
            ,JsonCallback<DefaultReturn> callback){
        Map params = new HashMap();
        params.put("action","modifynickname");
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        params.put("model","user");
        params.put("uid",""+uid);
        // nickname enters the map before sign so that signParams receives it; setUsername,
        // bindMobile and both password calls follow the same order for their own fields.
        params.put("nickname",nickName);
        params.put("sign",Md5Utils2.signParams(params, sessionId));
        callback.setType(DefaultReturn.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void setUsername(String userName,long uid,String sessionId
            ,JsonCallback<DefaultReturn> callback){
        Map params = new HashMap();
        params.put("action","set_username");
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        params.put("model","user");
        params.put("uid",""+uid);
        params.put("username",userName);
        params.put("sign",Md5Utils2.signParams(params, sessionId));
        callback.setType(DefaultReturn.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void bindMobile(String mobile,long uid,String sessionId
            ,String smsCode
            ,JsonCallback<DefReturnTokenSession> callback){
        Map params = new HashMap();
        params.put("action","bind_mobile");
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        params.put("model","user");
        params.put("uid",""+uid);
        params.put("smscode",smsCode);
        params.put("mobile",mobile);
        params.put("sign",Md5Utils2.signParams(params, sessionId));
        // Mobile binding and both password calls expect DefReturnTokenSession rather than
        // DefaultReturn.
        callback.setType(DefReturnTokenSession.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void setPassword(String passWord,long uid,String sessionId
            ,JsonCallback<DefReturnTokenSession> callback){
        Map params = new HashMap();
        params.put("action","set_password");
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        params.put("model","user");
        params.put("uid",""+uid);
        params.put("password",passWord);
        params.put("sign",Md5Utils2.signParams(params, sessionId));
        callback.setType(DefReturnTokenSession.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }

    @Override
    public void modifyPassword(String newPassword,String oldPassWord,long uid,String sessionId
            ,JsonCallback<DefReturnTokenSession> callback){
        Map params = new HashMap();
        params.put("action","mod_password");
        params.put("clientparams", ClientParamsUtils.getClientParams(appContext));
        params.put("model","user");
        params.put("uid",""+uid);
        // Both the old and the new password are put before sign, so both are passed to signParams.
        params.put("old_password",oldPassWord);
        params.put("new_password",newPassword);
        params.put("sign",Md5Utils2.signParams(params, sessionId));
        callback.setType(DefReturnTokenSession.class);
        OkHttpUtils.post()
                .url("https://client-api.example/clientapi/")
                .params(params)
                .build()
                .execute(callback);
    }
}
