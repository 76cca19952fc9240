/*
 * Lists the games stored by DownloadManager2 in a RecyclerView and supports editing them with
 * multi-select deletion. onResume calls initEvents, which empties gameList and refills it from an
 * async query each time the screen returns. initData wires the edit, cancel, select-all and delete
 * controls to DownloadListAdapter, whose callbacks update the delete label and remove rows. onStop
 * leaves edit mode by clicking cancel, and onDestroy cancels the manager task keyed by this
 * activity's hashCode.
 */
package com.zenverex.gameworld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenverex.gameworld.adapter.DownloadListAdapter;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadCallback;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.ui.home.HomeActivity;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.FileUtils;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so downloads that changed while the screen was away show up.
        initEvents();
    }

    @Override
    protected void initViews() {
        ActivityHelper.setup(this);
    }

    private TextView editView, deleteView, cacheTipView, cancelView;
    private FrameLayout editWrap;
    private RoundButton homeButton;
    private View noDataView;
    private CheckBox selectAllBox;
    private DownloadListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Filled by initEvents and trimmed by the removal listener, each time followed by an adapter
     * notify call.
     */
    private List<GameEntity> gameList = new ArrayList<>();
    @Override
    protected void initData(Bundle savedInstanceState) {
        homeButton = findViewById(R.id.action);

        // The edit id and delete strings come from com.zenverex.ota.R, while the other ids come from
        // the app's R.
        editView = findViewById(com.zenverex.ota.R.id.tv_edit);
        editWrap = findViewById(R.id.tv_edit_wrap);
        cancelView = findViewById(R.id.tv_cancel);
        selectAllBox = findViewById(R.id.cb_select_all);
        deleteView = findViewById(R.id.tv_delete_tip);
        cacheTipView = findViewById(R.id.tv_cache_tip);

        recyclerView = findViewById(R.id.mRecyclerView);
        noDataView = findViewById(R.id.nodataView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // The activity is passed to the adapter as its click listener, so item clicks also reach
        // onClick below.
        adapter = new DownloadListAdapter(gameList, this, this);
        adapter.setSelectionListener(new DownloadListAdapter.SelectionListener() {
            @Override
            public void onSelectionCountChanged(int count) {
                // A count of 0 shows the plain delete label. A count of 3 gives the label followed
                // by " (3)".
                if (count == 0) {
                    deleteView.setText(com.zenverex.ota.R.string.delete);
                } else {
                    deleteView.setText(getString(com.zenverex.ota.R.string.delete).concat(" (" + count + ")"));
                }
            }
        });
        adapter.setDetailListener(new OnEntityRemovedListener() {
                                      @Override
                                      public void onEntityRemoved(GameEntity game) {
                                          // The index is read before removal, because after
                                          // removal indexOf would return -1 and notifyItemRemoved
                                          // needs the old position. A game not in the list is not
                                          // notified.
                                          int index = gameList.indexOf(game);
                                          if (gameList.remove(game)) {
                                              adapter.notifyItemRemoved(index);
                                          }
                                          // The empty view is shown once the last entry is
                                          // removed.
                                          if (gameList.size() < 1) noDataView.setVisibility(View.VISIBLE);
                                      }
                                  }
                );
        recyclerView.setAdapter(adapter);

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode redraws every row so they can show selection controls, and it
                // hides the edit entry point.
                adapter.editMode = true;
                adapter.notifyDataSetChanged();

                editView.setVisibility(View.GONE);
                editWrap.setVisibility(View.GONE);
                // setChecked(false) only fires the select-all listener when the box was checked.
                // In that case it calls deselectAll.
                selectAllBox.setChecked(false);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editView.setVisibility(View.VISIBLE);
                editWrap.setVisibility(View.VISIBLE);

                adapter.editMode = false;
                // Leaving edit mode clears the selection and redraws through the adapter,
                // restoring the edit controls.
                adapter.deselectAll();

                selectAllBox.setChecked(false);
            }
        });

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking selects every row and unchecking clears all of them, so unchecking
                // after a manual partial selection also drops those picks.
                if (isChecked) {
                    adapter.selectAll();
                } else {
                    adapter.deselectAll();
                }
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter removes the selected entries, then the edit controls come back and
                // the count suffix is cleared from the label.
                adapter.deleteSelected();

                editView.setVisibility(View.VISIBLE);
                editWrap.setVisibility(View.VISIBLE);

                deleteView.setText(com.zenverex.ota.R.string.delete);
            }
        });

        // The storage tip is computed once in initData and is not refreshed after deletions.
        updateCacheTip();

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.start(DownloadListActivity.this, 0);
            }
        });
    }

    /**
     * Fills the cache_data_size string with the used size first and then the total size, both as
     * strings from FileUtils.
     */
    private void updateCacheTip() {
        String all = FileUtils.getTotalSize(this);
        String installed = FileUtils.getUsedSize(this);

        cacheTipView.setText(getResources().getString(R.string.cache_data_size, installed, all));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Simulates a cancel tap, so a stopped screen always comes back out of edit mode with
        // nothing selected.
        cancelView.performClick();
    }

    @Override
    protected void onDestroy() {
        // Cancels the DownloadManager2 task keyed by this instance's hashCode, before the base
        // teardown runs.
        DownloadManager2.getInstance().cancelTask(hashCode());
        super.onDestroy();
    }

    @Override
    protected void initEvents() {
        // 查询数据库中所有游戏
        gameList.clear();
        // The callback adds results to the already-cleared list. An empty result only shows the
        // empty view and leaves the adapter as it was.
        DownloadManager2.getInstance().queryAllGames(new DownloadCallback<List<GameEntity>>() {
            @Override
            public void onResult(List<GameEntity> result) {
                if (result.size() > 0) {
                    gameList.addAll(result);
                    noDataView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Serves both as the View.OnClickListener given to the adapter and as the ButterKnife click
     * target. Install_btn opens InstalledListActivity and finishes this screen.
     */
    @Override
    @OnClick({R.id.btn_back, R.id.Install_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.Install_btn:
                Intent intent = new Intent(this, InstalledListActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_list;
    }

    /**
     * Callback the adapter uses to report a removed entry, so the activity can update gameList and
     * the empty view.
     */
    public interface OnEntityRemovedListener {
        void onEntityRemoved(GameEntity gameEntity);
    }

}
