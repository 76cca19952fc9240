package com.zenverex.ota.support;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs player1 in at the sign-in stand-in and keeps uid, session and ticket where the app's login keeps
 * them (AccountData), as the login screen does. It signs in with player1's phone number, which a
 * test that renames the user (SetUserNameActivityTest) leaves as it is.
 */
public final class CloudSignIn {
    private CloudSignIn() {
    }

    public static void signIn() throws Exception {
        StubServer.start();
        FormBody body = new FormBody.Builder().add("model", "user").add("action", "login")
                .add("username", "13800138000").add("password", "D41E98D1EAFA6D6011D3A70F1A5B92F0").build();
        Request request = new Request.Builder().url("http://client-api.example/clientapi/").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            AccountData account = AccountData.getInstance(RuntimeEnvironment.getApplication());
            account.setUid(Long.parseLong(answer.get("uid").getAsString()));
            account.setSession(answer.get("session").getAsString());
            account.setTicket(answer.get("ticket").getAsString());
        }
    }

    public static void signOut() {
        AccountData.getInstance(RuntimeEnvironment.getApplication()).clear();
    }
}
