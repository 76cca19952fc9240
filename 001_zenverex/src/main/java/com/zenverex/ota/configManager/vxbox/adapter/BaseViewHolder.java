package com.zenverex.ota.configManager.vxbox.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * 获取View 同 {@link View#findViewById(int)}
     * 所有通过 {@link BaseViewHolder#findViewById(int)}查询的View将缓存到 {@link SparseArray} mViews
     *
     * @param viewId viewId
     * @param <V>    泛型
     * @return T extends View class
     */
    public <V extends View> V findViewById(int viewId) {
        // Found views are cached per id. A lookup that returns null is stored as null and retried
        // on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return (V) view;
    }

    /**
     * 设置Text (兼容TextView )
     *
     * @param viewId viewId
     * @param text   内容
     */
    public void setText(int viewId, CharSequence text) {
        // Does nothing if the id is not found or the view is not a TextView.
        final View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * 设置Text (兼容TextView )
     *
     * @param viewId    viewId
     * @param textResId 内容ResId
     */
    public void setText(int viewId, @StringRes int textResId) {
        // This overload wins for any int argument, so a plain number is read as a string resource
        // id, not as text.
        final View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(textResId);
        }
    }

    /**
     * 设置字体颜色
     *
     * @param viewId     viewId
     * @param colorResId int color
     */
    public void setTextColor(int viewId, @ColorInt int colorResId) {
        // Despite the parameter name, pass a resolved ARGB colour such as 0xFF000000, not a
        // resource id.
        final View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(colorResId);
        }
    }

    /**
     * 绑定View 并添加Click 监听 {@link View.OnClickListener}
     *
     * @param viewId   viewId
     * @param listener OnClickListener
     */
    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        // There is no null check, so an id not found under itemView throws NullPointerException
        // here. The background setters below behave the same way.
        final View view = findViewById(viewId);
        view.setOnClickListener(listener);
    }

    /**
     * 设置View 背景
     *
     * @param viewId     viewId
     * @param drawableId 背景资源id
     */
    public void setBackgroundResource(int viewId, @DrawableRes int drawableId) {
        final View view = findViewById(viewId);
        view.setBackgroundResource(drawableId);
    }

    /**
     * 设置View 背景颜色
     *
     * @param viewId     viewId
     * @param colorResId 背景颜色
     */
    public void setBackgroundColor(int viewId, @ColorInt int colorResId) {
        final View view = findViewById(viewId);
        view.setBackgroundColor(colorResId);
    }

    /**
     * 设置ImageView 背景 仅ImageView 可用
     *
     * @param viewId     viewId
     * @param drawableId 背景资源id
     */
    public void setImageResource(@IdRes int viewId, @DrawableRes int drawableId) {
        final View view = findViewById(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableId);
        }
    }

    /**
     * 绑定数据
     *
     * @param data     数据
     * @param position 数据位置
     * @param length   数据长度
     * @Deprecated 绑定数据 由adapter统一实现
     */
    @Deprecated
    public void bindData(T data, int position, int length) {
    }
}
