package com.zenverex.gameworld.activity;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.testutil.StoreSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagGamelistActivityTest {

    private static List<GameItem> open(Intent intent) {
        TagGamelistActivity activity = Robolectric.buildActivity(TagGamelistActivity.class, intent).setup().get();
        Object fragment = ReflectionHelpers.getField(activity, "recommendFragment");
        return ReflectionHelpers.getField(fragment, "gameItems");
    }

    @Test
    public void aTagAndACategoryListTheirGames() {
        StoreSteps.startStore();
        Intent tag = new Intent(RuntimeEnvironment.getApplication(), TagGamelistActivity.class)
                .putExtra("tagid", 2).putExtra("tagtype", "tag").putExtra("tagname", "Multiplayer");
        List<GameItem> multiplayer = open(tag);
        await(() -> multiplayer.size() == 2);
        assertEquals(101, multiplayer.get(0).getGameid());
        assertEquals(102, multiplayer.get(1).getGameid());

        Intent category = new Intent(RuntimeEnvironment.getApplication(), TagGamelistActivity.class)
                .putExtra("tagid", 3).putExtra("tagtype", "category").putExtra("tagname", "Puzzle");
        List<GameItem> puzzle = open(category);
        await(() -> puzzle.size() == 1);
        assertEquals("Puzzle Garden", puzzle.get(0).getGamename());
    }
}
