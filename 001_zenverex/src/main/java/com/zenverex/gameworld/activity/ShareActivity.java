/*
 * Share sheet that reads text, title, link and image from its intent and sends them to WeChat, QQ,
 * Qzone or Facebook, depending on which icon is tapped. ShareHelper handles WeChat and QQ; the
 * Facebook branch builds a ShareLinkContent and shows the SDK's ShareDialog. Tapping the
 * background finishes the activity. Results returning from the QQ flow are forwarded to the
 * Tencent SDK in onActivityResult, and page timing is reported to the analytics agent in onResume
 * and onPause.
 */
package com.zenverex.gameworld.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.gameworld.request.ShareHelper;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.xtouch.R;

public class ShareActivity extends Activity {
    /**
     * Intent extra keys that callers use to pass the shared content.
     */
    public static final String EXTRA_SHARE_TEXT="extras_share_text";
    public static final String EXTRA_SHARE_TITLE="extras_share_title";
    public static final String EXTRA_SHARE_IMAGE="extras_share_image";
    public static final String EXTRA_SHARE_LINK="extras_share_link";

    @BindView(R.id.linContent)
    LinearLayout linContent;

    @BindView(R.id.share_to_facebook)
    SimpleDraweeView share_to_facebook;
    @BindView(R.id.share_to_friend)
    SimpleDraweeView share_to_friend;
    @BindView(R.id.share_to_qq)
    SimpleDraweeView share_to_qq;
    @BindView(R.id.share_to_qzone)
    SimpleDraweeView share_to_qzone;
    @BindView(R.id.share_to_weixin)
    SimpleDraweeView share_to_weixin;
    @BindView(R.id.imgvBg)
    ImageView imgvBg;

    /**
     * Every share branch below uses this image URL; shareImage is read but not passed to any of
     * them.
     */
    String defaultImageUrl="http://img.cdn.example/files/ic_launcher.png";

    private String shareText;
    private String shareTitle;
    private String shareImage;
    private String shareLink;
    private ShareHelper shareHelper;


    IUiListener qqListener;


    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one in onPause's onPageEnd so the
        // analytics agent can pair them.
        MobclickAgent.onPageStart("分享");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("分享");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks views up in it.
        // readIntentExtras creates shareHelper and qqListener, which onClick and onActivityResult
        // depend on.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
        readIntentExtras(savedInstanceState);
        initData();
    }
    protected void initData() {
    }

    @BindView(R.id.top_linear)
    LinearLayout top_linear;
    @BindView(R.id.bottom_linear)
    LinearLayout bottom_linear;

    protected void initViews(){

    }
    public int getLayoutId() {
        return R.layout.share_pop_windows;
    }


    /**
     * Without extras, getExtras() returns null and the exception is caught, so the fields stay
     * null while the rest of the method still runs.
     */
    protected void readIntentExtras(Bundle savedInstanceState) {
        try {
           shareText = getIntent().getExtras().getString(EXTRA_SHARE_TEXT);

            // The title is read only when the title extra exists; otherwise it stays null.
            if(getIntent().hasExtra(EXTRA_SHARE_TITLE))
                shareTitle=getIntent().getExtras().getString(EXTRA_SHARE_TITLE);

            shareLink=getIntent().getExtras().getString(EXTRA_SHARE_LINK);
            shareImage=getIntent().getExtras().getString(EXTRA_SHARE_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created outside the try block so the helper exists even when reading extras fails.
        shareHelper=new ShareHelper(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // All three callbacks are empty; the listener is only handed to
        // Tencent.onActivityResultData.
        qqListener=new IUiListener(){

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object arg0) {
            }

            @Override
            public void onError(UiError arg0) {
            }};

    }

    @OnClick({R.id.share_to_facebook,
            R.id.share_to_friend,
            R.id.share_to_qq,
            R.id.share_to_weixin,
            R.id.share_to_qzone,
            R.id.imgvBg})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_to_weixin:
                // Without WeChat installed, the user sees a toast and nothing is shared.
                if(!shareHelper.wxApi.isWXAppInstalled()){

                    ToastUtils.show(this, getString(R.string.install_wx_first));
                    return;
                }
                shareHelper.shareWebpageToWeChat(defaultImageUrl,shareText,shareTitle,true,shareLink);
                break;
            case R.id.share_to_friend:
                if(!shareHelper.wxApi.isWXAppInstalled()){

                    ToastUtils.show(this, getString(R.string.install_wx_first));
                    return;
                }
                // Differs from the branch above only in passing false instead of true.
                shareHelper.shareWebpageToWeChat(defaultImageUrl,shareText,shareTitle,false,shareLink);
                break;
            case R.id.share_to_qq:
                // The QQ and Qzone branches do not check whether any app is installed first.
                shareHelper.shareLinkToQQ(defaultImageUrl,shareText,shareTitle,shareLink);
                break;
            case R.id.share_to_qzone:
                shareHelper.shareLinkToQzone(defaultImageUrl,shareText,shareTitle,shareLink);
                break;
            case R.id.share_to_facebook:
                // Built from shareText and shareTitle, with a fixed image and content URL;
                // shareLink is not used in this branch.
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                builder
                        .setContentDescription(shareText)
                        .setContentTitle(shareTitle)
                        .setImageUrl(Uri.parse(defaultImageUrl))
                        .setContentUrl(Uri.parse("http://www.site.example/"))
                ;
                ShareLinkContent shareLinkContent = builder.build();
                try {
                    // When the dialog cannot show this content type, nothing happens; any
                    // exception is printed.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareDialog.show(ShareActivity.this,
                                shareLinkContent);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgvBg:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded only when the helper holds a Tencent instance.
        if (shareHelper.tencentApi != null) {
            Tencent.onActivityResultData(requestCode,
                    resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the background, slides the content out, hides it when the animation starts, and
     * finishes the activity when the animation ends.
     */
    private void closeWithAnimation(){
        imgvBg.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pull_from_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                linContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }
        });
        linContent.startAnimation(animation);

    }

}
