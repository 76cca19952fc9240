package com.zenverex.gameworld.activity;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.zenverex.gwlibrary.utils.ImageFileUtils;
import com.zenverex.gwlibrary.utils.StoragePaths;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {
    @Test
    public void theScreenshotsArePagedFromTheOneTappedAndATapCloses() {
        StoreSteps.startStore();
        Bundle data = new Bundle(); // as ImagePreviewActivity.start packs it
        data.putStringArrayList("images", new ArrayList<>(Arrays.asList("http://img.gamehub.example/icons/shot_103_1.png",
                "http://img.gamehub.example/icons/shot_103_2.png", "http://img.gamehub.example/icons/shot_103_3.png")));
        data.putInt("position", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class).putExtra("data", data);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();

        ViewPager pager = preview.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getChildCount()); // every page kept alive
        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aLongPressSavesTheShownImageIntoThePictures() throws Exception {
        StoreSteps.startStore();
        String shot = "http://img.gamehub.example/icons/shot_103_2.png";
        // The image as the pager showed it: decoded in Fresco's bitmap cache (Fresco's own fetch does not run on this host).
        Bitmap shown = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        shown.eraseColor(0xff3366cc);
        Fresco.getImagePipeline().getBitmapMemoryCache().cache(
                Fresco.getImagePipeline().getCacheKey(ImageRequest.fromUri(Uri.parse(shot)), null),
                CloseableReference.of(new CloseableStaticBitmap(shown, SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0)));
        Bundle data = new Bundle();
        data.putStringArrayList("images", new ArrayList<>(Arrays.asList(shot)));
        data.putInt("position", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class).putExtra("data", data);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();

        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // held: a long press
        ShadowDialog.getLatestDialog().findViewById(R.id.save_photo_text).performClick();

        String done = preview.getString(R.string.save_photo_success);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(done));
        File saved = new File(ShadowToast.getTextOfLatestToast().toString().substring(done.length()));
        assertEquals(StoragePaths.PICTURE_DIR, saved.getParent() + File.separator);
        assertArrayEquals(ImageFileUtils.toBytes(shown), Files.readAllBytes(saved.toPath()));
    }
}
