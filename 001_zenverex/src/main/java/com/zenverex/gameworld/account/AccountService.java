/*
 * Declares the account operations: registration, login, SMS codes, password reset and change,
 * update checks, open-platform binding, avatar and profile edits, and session lookups. Each
 * returns nothing and delivers its result through a JsonCallback typed with the response entity.
 */
package com.zenverex.gameworld.account;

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

/**
 * Methods taking uid and sessionId act on a signed-in user; the rest go without a session and
 * identify the caller through their other arguments.
 */
public interface AccountService {

    void register(String account,String password,String mobile
            ,final String smsCode,int type,String zone
            ,JsonCallback<AccountRegister> callback);

    void login(String username,String password,JsonCallback<AccountLogin> callback);

    void sendSmsCode( String mobile
            ,int type
            ,JsonCallback<DefaultReturn> callback);

    void checkSmsCode( String mobile
            ,String smsCode
            ,int type
            ,String zone
            ,JsonCallback<DefaultReturn> callback);

    void resetPassword(String mobile
                        ,String smsCode
                        ,int type
                        ,String password
                        ,JsonCallback<DefaultReturn> callback);

    /**
     * The update check is the only operation that takes no account or contact details.
     */
    void checkUpdate(String ver,String channel,String agreement
                    ,String language
                    ,JsonCallback<UpdateApk> callback);

    void bindOpenPlatform(String platform,String unionId,String openId
                        ,String openKey,String extinfo,JsonCallback<OpenPlatformLogin> callback);

    /**
     * avatarPath names a local file that is uploaded with the request.
     */
    void uploadAvatar(long uid
                        ,String sessionId
                        ,String avatarPath
                        ,JsonCallback<AvatarUploadReturn> callback);

    void getSession(long uid,String sessionId,JsonCallback<GetSession> callback);

    void getUserInfo(long uid,String sessionId,JsonCallback<UserInfo> callback);

    void sendResetMail(String email
                        ,String capt
                        ,JsonCallback<DefaultReturn> callback);

    void modifyNickname(String nickName,long uid,String sessionId
                        ,JsonCallback<DefaultReturn> callback);

    void setUsername(String userName,long uid,String sessionId
                        ,JsonCallback<DefaultReturn> callback);

    /**
     * Binding a mobile, like register and resetPassword, takes an SMS code along with the mobile
     * number.
     */
    void bindMobile(String mobile,long uid,String sessionId
                        ,String smsCode
                        ,JsonCallback<DefReturnTokenSession> callback);

    void setPassword(String passWord,long uid,String sessionId
                    ,JsonCallback<DefReturnTokenSession> callback);

    /**
     * Both the current and the new password are required, whereas setPassword takes only one.
     */
    void modifyPassword(String newPassword,String oldPassWord,long uid,String sessionId
                    ,JsonCallback<DefReturnTokenSession> callback);
}
