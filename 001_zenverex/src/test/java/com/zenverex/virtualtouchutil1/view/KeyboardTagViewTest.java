package com.zenverex.virtualtouchutil1.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.zenverex.testutil.MappingSteps;
import com.zenverex.testutil.StandInPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTagViewTest {

    @After
    public void tearDown() {
        MappingSteps.end();
    }

    /**
     * When injection opens, the tag overlay shows a tag for each key of the game's key map (A and B); the
     * arc menu's first item hides it and shows it again.
     */
    @Test
    public void tagsOfTheKeyMapShowWhenInjectionOpensAndTheMenuTogglesThem() throws Exception {
        MappingSteps.openInjection();
        KeyboardTagView tags = MappingSteps.window(KeyboardTagView.class);
        tags.refresh();
        assertEquals(2, tags.getTagCount());

        ViewGroup menu = MappingSteps.window(ArcMenuLayout.class);
        menu.getChildAt(0).performClick();
        assertTrue(StandInPad.waitFor(() -> MappingSteps.window(KeyboardTagView.class) == null, 5000));
        menu.getChildAt(0).performClick();
        assertTrue(StandInPad.waitFor(() -> MappingSteps.window(KeyboardTagView.class) != null, 5000));
    }
}
