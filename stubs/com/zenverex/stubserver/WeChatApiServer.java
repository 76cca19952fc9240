// Stand-in for WeChat's OAuth API (https://api.weixin.qq.com/sns/, not reachable here; stubs/hosts maps the host):
// oauth2/access_token takes a code once (the WeChat stand-in's "<openid>.<nonce>") and gives an access token for that
// openid; userinfo answers the profile of the openid its token was given for; other requests get WeChat's errors.
package com.zenverex.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WeChatApiServer implements HttpHandler {
    private final Set<String> usedCodes = new HashSet<>();
    /** Access token -> the openid it was given for. */
    private final Map<String, String> tokens = new HashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex, StubServer.body(ex));
        String path = ex.getRequestURI().getPath();
        JsonObject a = new JsonObject();
        synchronized (this) {
            String code = p.getOrDefault("code", "");
            String token = p.getOrDefault("access_token", "");
            if (path.equals("/sns/oauth2/access_token") && code.indexOf('.') > 1 && usedCodes.add(code)) {
                String openId = code.substring(0, code.indexOf('.'));
                token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, openId);
                a.addProperty("access_token", token);
                a.addProperty("expires_in", 7200);
                a.addProperty("openid", openId);
                a.addProperty("scope", "snsapi_userinfo");
            } else if (path.equals("/sns/userinfo") && tokens.containsKey(token) && tokens.get(token).equals(p.get("openid"))) {
                a.addProperty("openid", p.get("openid"));
                a.addProperty("nickname", "WeChat " + p.get("openid").substring(1, 7));
                a.addProperty("sex", 0);
                a.addProperty("headimgurl", "");
            } else {
                a.addProperty("errcode", path.equals("/sns/userinfo") ? 40001 : 40029);
                a.addProperty("errmsg", path.equals("/sns/userinfo") ? "invalid credential" : "invalid code");
            }
        }
        StubServer.sendJson(ex, a.toString());
    }
}
