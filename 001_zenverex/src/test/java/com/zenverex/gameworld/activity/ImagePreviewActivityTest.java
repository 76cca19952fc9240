package com.zenverex.gameworld.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.zenverex.testutil.StoreSteps;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
