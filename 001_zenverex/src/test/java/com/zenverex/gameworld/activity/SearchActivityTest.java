package com.zenverex.gameworld.activity;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void aKeywordFindsItsGamesAndIsKeptInTheHistory() {
        StoreSteps.startStore();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridView hot = activity.findViewById(R.id.search_grid_hot);
        await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 5); // the server's hot keywords

        AutoCompleteTextView input = activity.findViewById(R.id.search_edittext);
        input.setText("racer");
        activity.findViewById(R.id.search_btn).performClick();

        Object results = ReflectionHelpers.getField(activity, "recommendFragment");
        List<GameItem> games = ReflectionHelpers.getField(results, "gameItems");
        await(() -> games.size() == 2);
        assertEquals("Sky Racer", games.get(0).getGamename());
        assertEquals("Street Racer X", games.get(1).getGamename());
        assertTrue(Arrays.asList(activity.getHistory()).contains("racer"));
    }

    @Test
    public void typingSuggestsTheGamesWhoseNamesMatch() {
        StoreSteps.startStore();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AutoCompleteTextView input = activity.findViewById(R.id.search_edittext);
        input.performClick(); // a tap on the field turns suggestions on
        input.setText("knight");
        await(() -> input.getAdapter() != null && input.getAdapter().getCount() == 1);
        assertEquals("Dungeon Knights", input.getAdapter().getItem(0));
    }
}
