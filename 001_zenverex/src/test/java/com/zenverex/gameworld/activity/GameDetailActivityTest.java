package com.zenverex.gameworld.activity;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {

    private static GameDetailActivity open(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra("name", "").putExtra("id", id);
        return Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theDetailShowsTheGameAndAScreenshotOpensThePreview() {
        StoreSteps.startStore();
        GameDetailActivity activity = open(101);
        TextView name = activity.findViewById(R.id.tv_name);
        await(() -> "Sky Racer".contentEquals(name.getText()));

        RecyclerView screens = activity.findViewById(R.id.rl_preview);
        assertEquals(2, screens.getAdapter().getItemCount());
        screens.measure(0, 0);
        screens.layout(0, 0, 1000, 400);
        screens.getChildAt(0).findViewById(R.id.preview_image).performClick();
        Intent preview = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getBundleExtra("data").getStringArrayList("images").size());
    }

    @Test
    public void aGameNotYetDownloadedOffersItsDownloadButton() {
        StoreSteps.startStore();
        GameDetailActivity activity = open(105);
        TextView name = activity.findViewById(R.id.tv_name);
        await(() -> "Star Shooter".contentEquals(name.getText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_button).getVisibility());
    }

    @Test
    public void aSignedInUserCollectsTheGameAndFindsItInTheFavourites() {
        StoreSteps.startStore();
        AccountSteps.signIn();
        GameDetailActivity activity = open(103);
        TextView name = activity.findViewById(R.id.tv_name);
        await(() -> "Puzzle Garden".contentEquals(name.getText()));
        activity.findViewById(R.id.btn_collection).performClick();
        AccountSteps.awaitToast(activity.getString(R.string.ok_collect));

        ActivityController<CollectionlistActivity> list = Robolectric.buildActivity(CollectionlistActivity.class).setup();
        Object fragment = ReflectionHelpers.getField(list.get(), "recommendFragment");
        List<GameItem> games = ReflectionHelpers.getField(fragment, "gameItems");
        await(() -> games.size() == 1);
        assertEquals(103, games.get(0).getGameid());
    }
}
