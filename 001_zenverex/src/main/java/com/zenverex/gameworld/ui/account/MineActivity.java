package com.zenverex.gameworld.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.ak;

import com.zenverex.baselib.StatusBarTransparentActivity;
import com.zenverex.xtouch.R;

public class MineActivity extends StatusBarTransparentActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, MineActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@ak Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        MineFragment fragment = new MineFragment();
        fragment.bindViewModel(new AccountViewModel2());
        getSupportFragmentManager().b().a(R.id.fragment, fragment, fragment.getClass().getSimpleName()).g();
    }
}
