/*
 * Screen listing the user's collected games in a ViewPager whose only page is a
 * CollectionGameRecommendFragment. BaseActivity supplies the layout id and calls the initViews,
 * initData and initEvents hooks. When nobody is logged in, initEvents shows a panel whose action
 * button opens login and closes this screen. setNoDataVisible lets other code show or hide the
 * empty-state view.
 */
package com.zenverex.gameworld.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenverex.gameworld.adapter.FragmentPageAdapter;
import com.zenverex.gameworld.fragment.CollectionGameRecommendFragment;
import com.zenverex.gameworld.ui.login.Login2Activity;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.xtouch.R;

import java.util.ArrayList;

public class CollectionlistActivity extends BaseActivity {

    /**
     * Convenience launcher with no extras. The mContext passed in must be able to start
     * activities.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, CollectionlistActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initViews() {
        ActivityHelper.setup(this);
    }

    CollectionGameRecommendFragment recommendFragment;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Holds one fragment, so the pager has a single page at index 0.
        ArrayList<Fragment> fragments = new ArrayList<>();
        recommendFragment = new CollectionGameRecommendFragment();
        // The fragment gets an empty arguments bundle.
        Bundle bundle = new Bundle();
        recommendFragment.setArguments(bundle);
        fragments.add(recommendFragment);
        // The adapter is given the fragment manager, the pager and the fragment list, and the new
        // object is not kept in a field.
        new FragmentPageAdapter(getSupportFragmentManager(), collectionViewpager,
                fragments);
        collectionViewpager.setOffscreenPageLimit(0);
        collectionViewpager.setCurrentItem(0);

    }

    @Override
    protected void initEvents() {
        // The login state is read once when events are set up. The no-login panel is never hidden
        // again here.
        if (!(AccountData.getInstance(this).isLogin())) {
            nologin.setVisibility(View.VISIBLE);
            nologin.findViewById(R.id.action2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts login with 0 as its second argument and finishes this screen, so
                    // returning from login does not land back here.
                    Login2Activity.launch(CollectionlistActivity.this, 0);
                    finish();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.nodataView)
    View nodataView;
    @BindView(R.id.nologinView)
    ViewGroup nologin;
    @BindView(R.id.collection_viewpager)
    ViewPager collectionViewpager;
    @OnClick({R.id.btn_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Toggles between VISIBLE and GONE, so a hidden empty view takes up no layout space.
     */
    public void setNoDataVisible(boolean visible) {
        if(visible) {
            nodataView.setVisibility(View.VISIBLE);
        } else {
            nodataView.setVisibility(View.GONE);
        }
    }
}
