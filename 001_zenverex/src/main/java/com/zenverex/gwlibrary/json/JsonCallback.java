package com.zenverex.gwlibrary.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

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

    /**
     * The type given for JsonCallback's T by the class chain of clazz, following type variables
     * through generic subclasses (e.g. ResponseCallback<T>); null for a raw callback.
     */
    private static Type declaredType(Class<?> clazz) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> c = clazz;
        while (c != null && c != JsonCallback.class) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                c = c.getSuperclass();
                continue;
            }
            ParameterizedType p = (ParameterizedType) superType;
            Class<?> raw = (Class<?>) p.getRawType();
            TypeVariable<?>[] vars = raw.getTypeParameters();
            Type[] args = p.getActualTypeArguments();
            Map<TypeVariable<?>, Type> next = new HashMap<>();
            for (int i = 0; i < vars.length; i++) {
                Type a = args[i];
                if (a instanceof TypeVariable && bindings.containsKey(a)) {
                    a = bindings.get(a);
                }
                next.put(vars[i], a);
            }
            bindings = next;
            if (raw == JsonCallback.class) {
                Type t = bindings.get(vars[0]);
                return (t instanceof Class || t instanceof ParameterizedType) ? t : null;
            }
            c = raw;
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
