package com.zenverex.gameworld.request;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zenverex.gameworld.activity.ShareActivity;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareLauncherTest {

    private ShareActivity openShare() {
        AccountSteps.startApp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareLauncher.shareTitledLink(host, "A title", "Some text", "https://www.vendor.example/download/", "");
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, next).setup().get();
    }

    @Test
    public void aLinkSharedToQqIsConfirmed() {
        ShareActivity share = openShare();
        AccountSteps.click(share.findViewById(R.id.share_to_qq));
        AccountSteps.awaitToast(share.getString(R.string.share_success));
    }

    @Test
    public void weChatGetsTheLinkWhenItIsInstalled() {
        ShareActivity share = openShare();
        AccountSteps.click(share.findViewById(R.id.share_to_weixin));
        assertEquals(share.getString(R.string.install_wx_first), ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        AccountSteps.click(share.findViewById(R.id.share_to_friend));
        Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("https://www.vendor.example/download/", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
    }
}
