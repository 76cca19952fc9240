/*
 * Presenter for the search tab's top bar: it opens the search and download list screens and tracks
 * whether any download records exist. On each onResume it queries DownloadManager2 for all games
 * and sets hasDownloads to true when the result has at least one entry, or false when it is empty.
 */
package com.zenverex.gameworld.ui.home;

import android.content.Intent;

import androidx.databinding.ObservableBoolean;

import com.zenverex.gameworld.activity.DownloadListActivity;
import com.zenverex.gameworld.activity.SearchActivity;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadCallback;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gwlibrary.databinding.BasePresenter;

import java.util.List;

public class SearchViewModel extends BasePresenter {

    /**
     * Observable, so bound views update whenever the download query sets it.
     */
    public ObservableBoolean hasDownloads = new ObservableBoolean();

    public void openSearch() {
        getContext().startActivity(new Intent(getContext(), SearchActivity.class));
    }

    public void openDownloads() {
        getContext().startActivity(new Intent(getContext(), DownloadListActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();

        observeDownloads();
    }

    private void observeDownloads() {
        DownloadManager2.getInstance().queryAllGames(new DownloadCallback<List<GameEntity>>() {
            @Override
            public void onResult(List<GameEntity> queryResult) {
                if (queryResult.size() > 0) {
                    hasDownloads.set(true);
                } else {
                    hasDownloads.set(false);
                }
            }
        });
    }
}
