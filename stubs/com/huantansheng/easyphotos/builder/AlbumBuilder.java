// Stand-in for the EasyPhotos picker (not served by Maven): the options of one album request; start() opens the
// picker screen for a result.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {
    public static ImageEngine imageEngine;

    private final Activity activity;
    private final boolean showCamera;
    private boolean puzzleMenu = true;
    private boolean cleanMenu = true;
    private String fileProviderAuthority;

    public AlbumBuilder(Activity activity, boolean showCamera, ImageEngine engine) {
        this.activity = activity;
        this.showCamera = showCamera;
        imageEngine = engine;
    }

    public AlbumBuilder setPuzzleMenu(boolean show) {
        this.puzzleMenu = show;
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean show) {
        this.cleanMenu = show;
        return this;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, EasyPhotosActivity.class);
        intent.putExtra("showCamera", showCamera);
        intent.putExtra("puzzleMenu", puzzleMenu);
        intent.putExtra("cleanMenu", cleanMenu);
        intent.putExtra("fileProviderAuthority", fileProviderAuthority);
        activity.startActivityForResult(intent, requestCode);
    }
}
