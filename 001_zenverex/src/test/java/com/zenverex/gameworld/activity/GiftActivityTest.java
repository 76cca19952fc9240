package com.zenverex.gameworld.activity;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.testutil.AccountSteps;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {
    @Test
    public void aReceivedGiftCodeIsShownAndCopied() {
        StoreSteps.startStore();
        AccountSteps.signInWithQq(); // a fresh account: it has received nothing yet
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class).putExtra("id", 104L);
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);

        TextView button = list.getChildAt(0).findViewById(R.id.gift_btn);
        button.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        await(() -> clipboard.getText() != null && clipboard.getText().toString().startsWith("NIGHT-"));
        list.layout(0, 0, 1000, 400); // the row is bound again and shows the code
        TextView shown = list.getChildAt(0).findViewById(R.id.gift_btn);
        assertEquals(clipboard.getText().toString(), shown.getText().toString());
    }
}
