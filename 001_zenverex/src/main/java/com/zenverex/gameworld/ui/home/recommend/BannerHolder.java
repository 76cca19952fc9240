package com.zenverex.gameworld.ui.home.recommend;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.entity.Generalize;
import com.zenverex.gwlibrary.view.convenientbanner.ConvenientBanner;
import com.zenverex.gwlibrary.view.convenientbanner.holder.Holder;
import com.zenverex.xtouch.R;

/**
 * One page of the store tab's banner: the promotion's image.
 */
public class BannerHolder implements Holder<Generalize> {

    private final ConvenientBanner banner;
    private SimpleDraweeView imageView;

    public BannerHolder(ConvenientBanner banner) {
        this.banner = banner;
    }

    @Override
    public View createView(Context context) {
        imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.banner_image, banner, false);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Generalize data) {
        imageView.setImageURI(Uri.parse(data.getIcon() + ""));
        imageView.setContentDescription(data.getTitle());
    }
}
