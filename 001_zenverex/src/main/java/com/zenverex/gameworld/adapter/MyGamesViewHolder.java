package com.zenverex.gameworld.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadCallback2;
import com.zenverex.gameworld.downloads.DownloadService;
import com.zenverex.xtouch.R;

/**
 * Row of "my games": icon, name, size and one action button whose text follows the game's
 * download state. Events are taken only when their token is the tag stored on the row.
 */
public class MyGamesViewHolder extends RecyclerView.ViewHolder implements DownloadCallback2 {

    SimpleDraweeView iconView;
    TextView nameView;
    TextView sizeView;
    Button actionButton;
    View deleteButton;

    public MyGamesViewHolder(View view) {
        super(view);
        iconView = (SimpleDraweeView) view.findViewById(R.id.icon);
        nameView = (TextView) view.findViewById(R.id.name);
        sizeView = (TextView) view.findViewById(R.id.size_tv);
        actionButton = (Button) view.findViewById(R.id.action_btn);
        deleteButton = view.findViewById(R.id.delete_btn);
    }

    /**
     * true marks the row (update offered, or the game is gone): the button turns to "update".
     */
    public void setWarning(boolean warning) {
        actionButton.setSelected(warning);
        actionButton.setText(itemView.getContext().getString(warning
                ? R.string.my_games__list_item_btn_update : R.string.btn_start));
    }

    private boolean mine(Object id) {
        return id != null && id.equals(itemView.getTag());
    }

    private void show(GameEntity entity) {
        int text;
        switch (entity.getDownloadStatus()) {
            case DownloadService.STATUS_WAITING:
                text = R.string.status_waiting;
                break;
            case DownloadService.STATUS_DOWNLOADING:
                text = R.string.btn_pause;
                break;
            case DownloadService.STATUS_PAUSED:
                text = R.string.btn_resume;
                break;
            case DownloadService.STATUS_DOWNLOADED:
                text = R.string.btn_install;
                break;
            case DownloadService.STATUS_INSTALLED:
                text = R.string.btn_start;
                break;
            case DownloadService.STATUS_UPDATE:
                text = R.string.my_games__list_item_btn_update;
                break;
            case DownloadService.STATUS_UNPACKING:
                text = R.string.btn_uncompressing;
                break;
            default:
                text = R.string.btn_download;
                break;
        }
        actionButton.setText(itemView.getContext().getString(text));
    }

    @Override
    public void onDownloadFailed(Object id, Throwable error, int errorCode, GameEntity entity) {
        if (mine(id)) {
            show(entity);
        }
    }

    @Override
    public void onDownloadProgress(Object id, GameEntity entity, long speed) {
        if (mine(id)) {
            actionButton.setText(entity.getProgress() + "%");
        }
    }

    @Override
    public void onDownloadStarted(Object id, GameEntity entity) {
        if (mine(id)) {
            show(entity);
        }
    }

    @Override
    public void onDownloadPaused(Object id, GameEntity entity) {
        if (mine(id)) {
            show(entity);
        }
    }

    @Override
    public void onDownloadWaiting(Object id, GameEntity entity) {
        if (mine(id)) {
            show(entity);
        }
    }

    @Override
    public void onDownloadCompleted(Object id, GameEntity entity) {
        if (mine(id)) {
            show(entity);
        }
    }

    @Override
    public void onDownloadFinished(Object id, GameEntity entity) {
        if (mine(id)) {
            show(entity);
        }
    }

    @Override
    public void onDownloadRemoved(Object id, GameEntity entity) {
        if (mine(id)) {
            actionButton.setText(itemView.getContext().getString(R.string.btn_download));
        }
    }
}
