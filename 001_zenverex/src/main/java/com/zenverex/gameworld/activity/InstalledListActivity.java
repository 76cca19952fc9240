/*
 * Lists the download manager's in-progress games in a vertical RecyclerView, showing the empty
 * view when there are none or the last one is removed. The adapter reports removals through
 * OnEntityRemovedListener, which keeps entities and the adapter in step. Leaving by the back
 * button or back key opens DownloadListActivity and finishes this screen; onDestroy cancels
 * download-manager work keyed by this activity's hashCode.
 */
package com.zenverex.gameworld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.zenverex.gameworld.adapter.DownloadTaskAdapter;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadCallback;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

public class InstalledListActivity extends BaseActivity {

    private List<GameEntity> entities = new ArrayList<>();
    private RecyclerView recyclerView;
    private View emptyView;
    private DownloadTaskAdapter adapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        emptyView = findViewById(R.id.nodataView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter shares the entities list, so changes made here show once a notify call
        // follows.
        adapter = new DownloadTaskAdapter(entities, this, this);

        adapter.setListener(new OnEntityRemovedListener() {
            @Override
            public void onEntityRemoved(GameEntity entity) {
                // The position is read before removal; an entity not in the list gives -1, remove
                // returns false, and nothing is notified.
                int position = entities.indexOf(entity);
                if(entities.remove(entity)){
                    adapter.notifyItemRemoved(position);
                }
                // Checked after every removal event, even one that removed nothing.
                if(entities.size()<1){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        DownloadManager2.getInstance().cancelTask(hashCode());
        super.onDestroy();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {
        DownloadManager2.getInstance().queryDownloadingGames(new DownloadCallback<List<GameEntity>>() {
            @Override
            public void onResult(List<GameEntity> gameEntities) {
                // Results are appended, not replaced; an empty result only shows the empty view.
                if(gameEntities.size()>0){
                    entities.addAll(gameEntities);
                    adapter.notifyDataSetChanged();
                }else{
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_installed_list;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, onClick still opens DownloadListActivity; it ignores
        // its view argument, so null works.
        onClick(null);
    }

    @OnClick(R.id.btn_back)
    public void onClick(View view) {
        startActivity(new Intent(this, DownloadListActivity.class));
        finish();
    }

    public interface OnEntityRemovedListener{
        void onEntityRemoved(GameEntity entity);
    }
}
