/*
 * Lists the games of one tag by placing a single TagGameRecommendFragment in a ViewPager. The
 * fragment gets the tag fields read from the launching intent, and the screen title comes from the
 * intent's "tagname". The fragment reports through NodataVisibilityListener whether it has
 * anything to show, and the activity shows or hides nodataView to match.
 */
package com.zenverex.gameworld.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenverex.gameworld.adapter.FragmentPageAdapter;
import com.zenverex.gameworld.fragment.TagGameRecommendFragment;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.xtouch.R;

import java.util.ArrayList;

public class TagGamelistActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.btn_back)
    ImageView btnBack;

    @BindView(R.id.nodataView3)
    TextView nodataView;

    @BindView(R.id.collection_viewpager)
    ViewPager collectionViewpager;
    TagGameRecommendFragment recommendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and connects btn_back to onClick through
        // TagGamelistActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection_list;
    }


    @Override
    protected void initViews() {
        ActivityHelper.setup(this);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {


        Bundle bd = new Bundle();

        // A non-empty "tabKey" is enough. Without it, the intent needs a "tagid" other than -1 and
        // a non-empty "tagtype", or the activity finishes before building the pager. For example,
        // tagid 7 with no tagtype finishes, while tabKey "hot" alone goes on.
        if (getIntent().getStringExtra("tabKey") != null && getIntent().getStringExtra("tabKey").length() > 0) {
            bd.putString("tabKey", getIntent().getStringExtra("tabKey"));
        } else {
            if (getIntent().getIntExtra("tagid", -1) == -1) {
                finish();
                return;
            }
            if (getIntent().getStringExtra("tagtype") == null || getIntent().getStringExtra("tagtype").length() == 0) {
                finish();
                return;
            }
        }


        ArrayList<Fragment> fragmentList = new ArrayList<>();

        recommendFragment = new TagGameRecommendFragment();
        recommendFragment.setNodataViewVisibilityListener(new NodataVisibilityListener() {
            @Override
            public void onNodataVisibilityChanged(boolean visible) {
                if (visible) {
                    nodataView.setText(R.string.taggame_nodata);
                    nodataView.setVisibility(View.VISIBLE);
                } else {
                    // GONE hides the message without leaving blank space in the layout.
                    nodataView.setVisibility(View.GONE);
                }
            }
        });

        // Both are put even in the tabKey case, so the fragment can receive tagid -1 and a null
        // tagtype.
        bd.putInt("tagid", getIntent().getIntExtra("tagid", -1));

        bd.putString("tagtype", getIntent().getStringExtra("tagtype"));

        recommendFragment.setArguments(bd);

        fragmentList.add(recommendFragment);

        new FragmentPageAdapter(this.getSupportFragmentManager(), collectionViewpager, fragmentList);
        collectionViewpager.setOffscreenPageLimit(0);
        collectionViewpager.setCurrentItem(0);

        // With no "tagname" extra this passes null, which TextView shows as empty text.
        title.setText(getIntent().getStringExtra("tagname"));
    }

    @Override
    protected void initEvents() {

    }

    @OnClick(R.id.btn_back)
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }


    /**
     * Callback the fragment uses to report whether its no-data state should be visible; true shows
     * the taggame_nodata text and false hides it.
     */
    public interface NodataVisibilityListener {
        void onNodataVisibilityChanged(boolean visible);

    }
}
