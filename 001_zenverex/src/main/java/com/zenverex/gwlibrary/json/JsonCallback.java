package com.zenverex.gwlibrary.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Callback that turns the JSON body into the type its subclass declares, e.g.
 * {@code new JsonCallback<UserInfo>() {...}} gets a UserInfo. A raw {@code new JsonCallback()}
 * gets the type that the request side set with {@link #setType}, or else the body text as a
 * String. A body that does not parse, or parses to nothing, ends in onError.
 */
public abstract class JsonCallback<T> extends Callback<T> {

    private static final Gson GSON = new Gson();

    private Type type;

    public JsonCallback() {
        this.type = declaredType(getClass());
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    private static Type declaredType(Class<?> clazz) {
        Class<?> c = clazz;
        while (c != null && c != JsonCallback.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == JsonCallback.class) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
                return null;
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * Sets the type that the response becomes, for a callback made without a type argument.
     * A type the subclass declares itself is kept.
     */
    public JsonCallback<T> setType(Type type) {
        if (this.type == null) {
            this.type = type;
        }
        return this;
    }

    public Type getType() {
        return type == null ? String.class : type;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body() == null ? "" : response.body().string();
        return parse(body);
    }

    @SuppressWarnings("unchecked")
    public T parse(String body) throws JsonParseException {
        Type target = getType();
        if (target == String.class) {
            return (T) body;
        }
        T result = GSON.fromJson(body, target);
        if (result == null) {
            throw new JsonParseException("empty response for " + target);
        }
        return result;
    }
}
