package com.zenverex.testutil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The Facebook SDK's Graph connections on this host: the SDK opens each one in chunked streaming mode, which
 * Android's HttpURLConnection takes for a GET too, while the JDK's (under Robolectric) then refuses to read the
 * answer. Here the connection is opened as the SDK does (same headers) without the chunked mode.
 */
@Implements(className = "com.facebook.GraphRequest$Companion", isInAndroidSdk = false)
public class HostGraphConnection {
    @RealObject
    private Object companion;

    @Implementation
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            Method userAgent = companion.getClass().getDeclaredMethod("getUserAgent");
            userAgent.setAccessible(true);
            connection.setRequestProperty("User-Agent", (String) userAgent.invoke(companion));
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
