/*
 * Shows a horizontal list of gifts for one game, fetched once from the app store service with the
 * signed-in user's id and token. start puts the game id into the intent under "id", initViews
 * reads it back, and initEvents sends it with the request. The callback either fills the list and
 * attaches a GiftAdapter or, on an error, a null list or an empty list, shows the empty view and
 * hides the list. Tapping the back view finishes the activity.
 */
package com.zenverex.gameworld.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.adapter.GiftAdapter;
import com.zenverex.gameworld.entity.GiftItem;
import com.zenverex.gameworld.entity.GiftListResult;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.DensityUtils;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GiftActivity extends BaseActivity {
    /**
     * Launches this screen for gameId; the value travels under the "id" extra, which initViews
     * reads with getLongExtra.
     */
    public static void start(Context context, long gameId) {
        Intent intent = new Intent();
        intent.putExtra("id", gameId);
        intent.setClass(context, GiftActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.nodataView)
    TextView nodataView;

    /**
     * Holds the activity as a Context so the anonymous callback and item decoration can reach it.
     */
    private Context context;

    /**
     * Starts empty in onCreate and receives the gifts of a successful response through addAll.
     */
    private List<GiftItem> giftItems;
    private GiftAdapter adapter;
    private long gameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        giftItems = new ArrayList<>();
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        // -1 is the fallback when the intent carries no "id"; it is still passed to getGifts
        // unchanged.
        gameId = getIntent().getLongExtra("id", -1);
        ActivityHelper.init(this);
    }

    @Override
    protected void initEvents() {
        // The list is filled once from this request. Errors show the empty view and hide the list.
        AccountData accountData = AccountData.getInstance(this);
        AppStoreServiceImpl appStoreService = AppStoreServiceImpl.getInstance(this);
        // The user id and token are read at the moment of the call, so the request uses whatever
        // AccountData holds then.
        appStoreService.getGifts(gameId, accountData.getUserId(), accountData.getToken(), new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // INVISIBLE rather than GONE keeps the list's space in the layout while the empty
                // view is shown.
                nodataView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(Object response, int id) {
                // The response is cast to GiftListResult, so the callback must deliver that type.
                handleGifts((GiftListResult) response, id);
            }

            public void handleGifts(GiftListResult result, int id) {
                List<GiftItem> giftItems = result.getGiftlist();
                if (giftItems != null) {
                    // Only a non-empty list sets up the RecyclerView; a null or empty one ends in
                    // the empty view, the same as a network error.
                    if (giftItems.size() > 0) {
                        GiftActivity.this.giftItems.addAll(giftItems);
                        // Items run left to right; false keeps the normal, non-reversed order.
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(GiftActivity.this.context, LinearLayoutManager.HORIZONTAL, false));
                        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                // Every item, the first included, gets a 6dp gap on its left,
                                // converted to pixels for this screen's density.
                                outRect.left = DensityUtils.dpToPx(context, 6);
                            }
                        });
                        // The game id reaches the adapter as a decimal string, e.g. 42 becomes
                        // "42"; the adapter gets the response list itself, not the field.
                        adapter = new GiftAdapter(gameId+"", giftItems, context);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        nodataView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    nodataView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gamegift_list;
    }


    @OnClick(R.id.back)
    public void onClick(View view) {
        // The id check makes any other view passed here do nothing.
        if (view.getId() == R.id.back) {
            finish();
        }
    }
}
