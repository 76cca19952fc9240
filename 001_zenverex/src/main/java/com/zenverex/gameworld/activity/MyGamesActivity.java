/*
 * Lists the games that the download manager reports and shows an empty-state text when there are
 * none. initEvents asks DownloadManager2 for its games, copies them into gameEntities, removes one
 * fixed package entry and builds a new adapter. onStart repeats this load on later starts, once an
 * adapter exists. When the adapter reports a removed row through onItemRemoved, the activity
 * removes the same index from its own list and updates which of the list and the empty text is
 * visible.
 */
package com.zenverex.gameworld.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenverex.gameworld.adapter.MyGamesAdapter;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadCallback;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

public class MyGamesActivity extends BaseActivity implements MyGamesAdapter.OnItemRemovedListener {
    @BindView(R.id.rv_my_games)
    RecyclerView list;
    @BindView(R.id.tv_my_games_no_data)
    TextView nodata;

    private MyGamesAdapter adapter;

    /**
     * Cleared and refilled on each load, never replaced.
     */
    private List<GameEntity> gameEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        ActivityHelper.setupActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // adapter stays null until the first query result arrives, so this reload runs only on
        // starts after that.
        if (adapter != null) {
            initEvents();
        }
    }

    @Override
    protected void initEvents() {
        DownloadManager2.getInstance().queryDownloadingGames(new DownloadCallback<List<GameEntity>>() {
            @Override
            public void onResult(List<GameEntity> myGameList) {
                gameEntities.clear();
                gameEntities.addAll(myGameList);
                removeTpgboxEntry();
                updateEmptyView();

                adapter = new MyGamesAdapter(gameEntities, MyGamesActivity.this);
                adapter.setRemoveListener(MyGamesActivity.this);
                list.setLayoutManager(new LinearLayoutManager(MyGamesActivity.this,
                        LinearLayoutManager.VERTICAL, false));
                list.setAdapter(adapter);
            }
        });
    }

    private void removeTpgboxEntry() {
        // Builds a probe entry from the package name, its hashCode as id and the title string;
        // List.remove then drops the first element that is equal to it, so whether anything
        // matches depends on GameEntity's equals.
        final GameEntity entry = new GameEntity();
        entry.setGameId("com.tencent.tpgbox".hashCode());
        entry.setGameName(getString(R.string.well_play_tool_bar_title));
        entry.setPackageName("com.tencent.tpgbox");

        gameEntities.remove(entry);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onClick(null);
    }

    @OnClick(R.id.btn_my_games_back)
    public void onClick(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_games;
    }

    @Override
    public void onItemRemoved(int index) {
        // index must be valid for gameEntities; the list shrinks before notifyItemRemoved, so the
        // adapter sees the new size.
        gameEntities.remove(index);
        adapter.notifyItemRemoved(index);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (gameEntities.size() > 0) {
            list.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
    }
}
