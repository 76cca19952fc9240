/*
 * Screen that hosts MineFragment in the R.id.fragment container, tagged with the fragment class's
 * simple name.
 */
package com.zenverex.gameworld.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenverex.baselib.StatusBarTransparentActivity;
import com.zenverex.xtouch.R;

public class MineActivity extends StatusBarTransparentActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, MineActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        MineFragment fragment = new MineFragment();
        // The presenter is handed over before the transaction is committed;
        // MineFragment.setPresenter skips its view setup while its binding is still null.
        fragment.setPresenter(new AccountViewModel2());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment, fragment.getClass().getSimpleName()).commit();
    }
}
