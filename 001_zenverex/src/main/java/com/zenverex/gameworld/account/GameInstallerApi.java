/*
 * Contract for launching installed games, installing downloaded packages, receiving download
 * lifecycle events and scheduling a delayed install by game id.
 */
package com.zenverex.gameworld.account;

import android.content.Context;

import com.zenverex.gameworld.db.entity.IGame;

public interface GameInstallerApi {

    void launchGame(Context context, IGame game);

    void installGame(Context context, final IGame game);

    void onDownloadStart(String gameId);

    void onDownloadProgress(String gameId, Long progress, Long total);

    void onDownloadComplete();

    void onDownloadFailed(String gameId);

    void scheduleInstall(final String gameId, Long waitMs);
}
