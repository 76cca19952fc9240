package com.zenverex.testutil;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.downloads.DownloadService;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.gameworld.entity.GetDownloadUrlResult;
import com.zenverex.gameworld.request.DownloadHelper;
import com.zenverex.gameworld.ui.home.HomeActivity;
import com.zenverex.gameworld.ui.home.PlayFragment;
import com.zenverex.gameworld.view.HomeTabs;
import com.zenverex.gwlibrary.base.Constants;
import com.zenverex.stubserver.StubServer;
import com.zenverex.virtualtouchutil1.ipc.BinderPoolService;
import com.zenverex.xtouch.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

/** Steps the store tests share. */
public final class StoreSteps {

    private StoreSteps() {
    }

    /** Starts the stub servers; the app's binds at start (binder pool, download services) connect. */
    public static void startStore() {
        StubServer.start();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The store's URL for a game, fetched as the lists do, and the game as the lists hand it to DownloadManager2. */
    public static GameItem downloadableGame(long id, String name) {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<GetDownloadUrlResult> result = new AtomicReference<>();
        DownloadHelper.getInstance(app).fetchDownloadUrl(id, new DownloadHelper.DownloadCallback() {
            @Override
            public void onUrlReady(String url, GetDownloadUrlResult r) {
                result.set(r);
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        AccountSteps.await(() -> result.get() != null);
        GameItem item = new GameItem();
        item.setGameid(id);
        item.setGamename(name);
        item.setDownloadUrl(result.get().getFileurl());
        item.setFileName(result.get().getFilename());
        item.setSavePath(Constants.DOWNLOAD_APK_DIR + result.get().getFilename());
        return item;
    }

    /** Selects the home screen's play tab and returns its fragment. */
    public static PlayFragment playTab(HomeActivity home) {
        ((HomeTabs) home.findViewById(R.id.home_tabs)).getChildAt(1).performClick();
        PlayFragment play = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayFragment) {
                play = (PlayFragment) f;
            }
        }
        return play;
    }

    /** The view under {@code v} that shows {@code text} (a dialog's button, a row's name), or null. */
    public static android.view.View byText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = byText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
