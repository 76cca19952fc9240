package com.zenverex.virtualtouchutil1;

import android.content.Context;

/**
 * value is public, so it can be changed directly without going through setValue.
 */
public class ValueHolder<V> {

    private Context context;
    public V value;

    /**
     * 设置持有的对象
     *
     * @param value 对象
     * @param context 上下文
     */
    public void setValue(V value, Context context) {
        this.value = value;
        this.context = context;
    }

}
