package com.zenverex.gameworld.activity;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.zenverex.gameworld.ui.account.MineActivity;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.virtualtouchutil.databinding.FragHomeMineBinding;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingDialogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPickedPictureIsUploadedAsTheAvatar() throws Exception {
        AccountSteps.signInWithQq();
        AccountSettingDialogActivity activity = Robolectric.buildActivity(AccountSettingDialogActivity.class).setup().get();
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<Photo> picked = new ArrayList<>();
        picked.add(new Photo("picked.jpg", Uri.fromFile(picture), picture.getAbsolutePath(), 0, 8, 8, picture.length(), 0, "image/jpeg"));
        Intent result = new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, picked);

        AccountSteps.click(activity.findViewById(R.id.find_pic)); // opens the photo picker for a result
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivity();
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        await(activity::isFinishing);

        String url = AccountData.getInstance(app).getAvatarUrl();
        assertTrue(url.startsWith("https://client-api.example/avatar/"));
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get(); // the mine page loads it
        FragHomeMineBinding binding = ReflectionHelpers.getField(mine.getSupportFragmentManager().findFragmentByTag("MineFragment"), "binding");
        assertTrue(String.valueOf(binding.sdvAvatar.getController()).contains(url));
    }

    @Test
    public void logoutForgetsTheUserAndTheToken() {
        AccountSteps.signIn();
        AccountSettingDialogActivity activity = Robolectric.buildActivity(AccountSettingDialogActivity.class).setup().get();

        AccountSteps.click(activity.findViewById(R.id.exit_account));

        assertFalse(AccountData.getInstance(app).isLoggedIn());
        assertEquals(0, MyApplication.getInstance().getDatabase().getTokenDao().loadAll().size());
        assertTrue(activity.isFinishing());
    }
}
