/*
 * Binds a list of GameEntity rows to download-task views, each with a progress bar, status text,
 * an action button and a delete button. Each bind tags its holder as "adapterId_position" and
 * registers it with DownloadManager2 as a DownloadCallback2. The holder redraws only for callbacks
 * whose tag matches its current tag, so a recycled holder ignores events meant for the row it
 * showed before. The action button reads the live task status from DownloadManager2 and then
 * pauses, installs, starts or launches the game, or fetches a fresh URL to download again. The
 * delete button asks whether to uninstall the app or only drop its record.
 */
package com.zenverex.gameworld.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.utils.L;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.account.GameInstaller;
import com.zenverex.gameworld.account.GameInstallerApi;
import com.zenverex.gameworld.activity.InstalledListActivity;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadCallback2;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.downloads.DownloadService;
import com.zenverex.gameworld.entity.GameDetailResult;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.gameworld.entity.GetDownloadUrlResult;
import com.zenverex.gameworld.request.DownloadHelper;
import com.zenverex.gwlibrary.base.Constants;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.DialogUtils;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.xtouch.R;

import java.util.List;

import okhttp3.Call;

public class DownloadTaskAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied. Positions index straight into it and getItemCount uses its
     * size, so changes to it show at the next bind.
     */
    private final List<GameEntity> games;
    private final Context context;
    private GameInstallerApi gameActions;

    private InstalledListActivity.OnEntityRemovedListener listener;
    /**
     * Used only through its hashCode, which goes to startTask as a second key beside the tag.
     */
    private Object owner;
    /**
     * Identity hash of this adapter, used as the prefix of each row tag. Row 3 of an adapter whose
     * hash is 12345 gets the tag "12345_3".
     */
    private long adapterId = 0;
    private DownloadHelper downloadHelper;

    public DownloadTaskAdapter(List<GameEntity> games, Context context, Object owner) {
        this.games = games;
        this.context = context;
        this.owner = owner;
        gameActions = GameInstaller.getInstance();
        downloadHelper = DownloadHelper.getInstance(this.context);
        adapterId = this.hashCode();
    }

    public void setListener(InstalledListActivity.OnEntityRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TaskViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public TaskViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // The null parent means the root's layout_* attributes are not applied as layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tasks_list, null, false);
        return new TaskViewHolder(view);
    }

    public void bindHolder(final TaskViewHolder holder, final int position) {
        final GameEntity entity = games.get(position);

        // Prefixing "" turns a null icon into the text "null" before parsing. Entries with game id
        // -1 skip that step and pass getIcon() straight to Uri.parse.
        if (entity.getGameId() != -1) {
            holder.iconView.setImageURI(Uri.parse("" + entity.getIcon()));
        } else {
            holder.iconView.setImageURI(Uri.parse(entity.getIcon()));
        }

        holder.nameView.setText(entity.getGameName());
        // Must be set before startTask below, because every callback compares its tag against this
        // value. Rebinding replaces the old tag, so late events for the previous row no longer
        // match.
        holder.setRequestTag(adapterId + "_" + position);
        // Draws the stored state at speed 0 before any download callback arrives.
        holder.updateEntity(entity);

        // Registers this holder as the receiver of download events for the game, under the same
        // tag it now holds.
        DownloadManager2.getInstance().startTask(entity.getGameId(), owner.hashCode(), adapterId + "_" + position, holder);

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status comes from the manager at click time, not from the entity captured at
                // bind, so the button acts on the current task state.
                int taskStatus = DownloadManager2.getInstance().getTaskStatus(entity.getGameId());

                switch (taskStatus) {
                    case DownloadService.STATUS_DOWNLOADING:
                        // While downloading, the button shows the pause label, and pressing it
                        // removes the task through removeTaskById.
                        DownloadManager2.getInstance().removeTaskById(entity.getGameId());
                        break;
                    case DownloadService.STATUS_DOWNLOADED:
                        gameActions.installGame(context, entity);
                        break;
                    case DownloadService.STATUS_PAUSED:
                        // The paused, error, none and update states all restart through
                        // startDownload with the bound entity.
                        DownloadManager2.getInstance().startDownload(entity);
                        break;
                    case DownloadService.STATUS_ERROR:
                        DownloadManager2.getInstance().startDownload(entity);
                        break;
                    case DownloadService.STATUS_NONE:
                        DownloadManager2.getInstance().startDownload(entity);
                        break;
                    case DownloadService.STATUS_UPDATE:
                        DownloadManager2.getInstance().startDownload(entity);
                        break;
                    case DownloadService.STATUS_INSTALLED:
                        // Detects an update by comparing the button text with btn_update.
                        // updateProgress sets that text once the server reports a newer
                        // versioncode.
                        boolean isUpdate = holder.actionButton.getText().equals(context.getString(R.string.btn_update));
                        GameEntity storedEntity = DownloadManager2.getInstance().getGameEntity(entity.getGameId());
                        // Downloads again when there is no stored entity, when an update is
                        // pending, or when the stored URL, file name or save path is empty.
                        // Otherwise the installed game is launched.
                        if (storedEntity == null || isUpdate || TextUtils.isEmpty(storedEntity.getDownloadUrl()) ||
                                TextUtils.isEmpty(storedEntity.getFileName()) || TextUtils.isEmpty(storedEntity.getSavePath())) {
                            // The button stays disabled until the URL fetch reports back, so
                            // repeated taps cannot queue more fetches.
                            view.setEnabled(false);
                            ToastUtils.show(DownloadTaskAdapter.this.context,R.string.uninstall_the_game);
                            downloadHelper.fetchDownloadUrl(entity.getGameId(), new DownloadHelper.DownloadCallback() {
                                @Override
                                public void onUrlReady(String url, GetDownloadUrlResult result) {
                                    view.setEnabled(true);
                                    holder.downloadLayout.setVisibility(View.VISIBLE);
                                    // Builds the download item from the fresh URL and the server's
                                    // filename. The save path is DOWNLOAD_APK_DIR followed by that
                                    // filename, and the other fields are copied from the bound
                                    // entity.
                                    GameItem gameItem = new GameItem();
                                    gameItem.setDownloadUrl(url);
                                    gameItem.setFileName(result.getFilename());
                                    gameItem.setSavePath(Constants.DOWNLOAD_APK_DIR + result.getFilename());
                                    gameItem.setGameid(entity.getGameId());
                                    gameItem.setGamename(entity.getGameName());
                                    gameItem.setLanguage(entity.getLanguage());
                                    gameItem.setPackage_name(entity.getPackageName());
                                    gameItem.setShortdes(entity.getShortdes());
                                    gameItem.setIcon(entity.getIcon());
                                    DownloadManager2.getInstance().startDownload(gameItem);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    // On failure the button is re-enabled and the error is only
                                    // logged; the row itself is not changed.
                                    view.setEnabled(true);
                                    L.d(("Exception"),e.getLocalizedMessage());
                                }
                            });
                            break;
                        }
                        gameActions.launchGame(context, entity);
                        break;
                    case DownloadService.STATUS_WAITING:
                        // A waiting task only shows a toast; no call reaches the manager.
                        Toast.makeText(context, R.string.download_exist_toast, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom layout uninstall_game_layout supplies the uninstall_cbox checkbox
                // that onConfirm reads.
                DialogUtils.showCustomDialog(context, new DialogUtils.DialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.uninstall_cbox);
                        if (checkBox.isChecked()) {
                            // Asks the system to uninstall the package named by "package:" plus
                            // the package name. This branch leaves the download record in place.
                            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + entity.getPackageName()));
                            context.startActivity(intent);
                        } else {
                            // Without the checkbox ticked, only the manager's record is deleted
                            // and the app stays installed.
                            DownloadManager2.getInstance().deleteGame(entity);
                        }

                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, R.layout.uninstall_game_layout, R.string.delete_prompt,
                        R.string.dialog_sure, R.string.dialog_cancel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives DownloadManager2 events for the row it shows. It filters them by requestTag and
     * redraws through updateProgress.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder implements DownloadCallback2 {
        TextView nameView, statusView, sizeView;
        SimpleDraweeView iconView;
        ProgressBar progressBar;
        Button actionButton;
        View deleteButton;
        View downloadLayout;
        private String requestTag;

        public void setRequestTag(String requestTag) {
            this.requestTag = requestTag;
        }

        public void updateEntity(GameEntity entity) {
            updateProgress(entity, 0);
        }

        /**
         * The button style is reset to the normal green look on every call, because the installed
         * case changes it and holders are reused. The default branch sits mid-switch, but every
         * case ends in break or return, so the order does not matter.
         */
        public void updateProgress(GameEntity entity, long speed) {
            int status = entity.getDownloadStatus();
            actionButton.setBackgroundResource(R.drawable.btn_bg_normal);
            actionButton.setTextColor(0xFF2FCA65);
            statusView.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.VISIBLE);
            switch (status) {
                case DownloadService.STATUS_WAITING: // waiting
                    statusView.setText(context.getString(R.string.status_waiting));
                    break;
                case DownloadService.STATUS_DOWNLOADING: // downloading
                    // Speed is shown as the raw number passed in, followed by " kb/s".
                    statusView.setText(speed + " kb/s");
                    actionButton.setText(context.getString(R.string.btn_pause));
                    break;
                case DownloadService.STATUS_PAUSED: // paused
                    actionButton.setText(context.getString(R.string.btn_resume));
                    statusView.setText(context.getString(R.string.status_pause));
                    break;
                default:
                    statusView.setText("");
                    sizeView.setText("");
                    actionButton.setText(context.getString(R.string.btn_download));
                    break;
                case DownloadService.STATUS_DOWNLOADED: // download complete
                    actionButton.setText(context.getString(R.string.btn_install));
                    statusView.setText(context.getString(R.string.status_complete));
                    break;
                case DownloadService.STATUS_ERROR: // error
                    actionButton.setText(context.getString(R.string.btn_download));
                    statusView.setText(context.getString(R.string.status_error) + " " + entity.getCode());
                    break;
                case DownloadService.STATUS_INSTALLED: // installed
                    actionButton.setBackgroundResource(R.drawable.btn_bg_start);
                    actionButton.setTextColor(Color.WHITE);
                    actionButton.setText(context.getString(R.string.btn_start));
                    // Captures the tag at request time. A response that arrives after the holder
                    // was rebound to another row is then dropped.
                    final String tagAtRequest = requestTag;
                    // A detail request goes out every time this runs with installed status, which
                    // happens on each bind and on each matching callback.
                    AppStoreServiceImpl.getInstance(context).getGameDetail(entity.getGameId(), -1, "", new JsonCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            onDetailResult((GameDetailResult) response, id);
                        }
                        public void onDetailResult(GameDetailResult result, int id) {
                            if(!TextUtils.equals(tagAtRequest, requestTag)) {
                                return;
                            }
                            if(result != null && result.getGameinfo() != null) {
                                // A newer server versioncode switches the label to btn_update and
                                // hides the download layout. The click handler reads that label as
                                // the update flag.
                                if(entity.getVersioncode() < result.getGameinfo().getVersioncode()) {
                                    actionButton.setText(context.getString(R.string.btn_update));
                                    downloadLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }
                    });
                    statusView.setVisibility(View.INVISIBLE);
                    progressBar.setProgress(100);
                    // Negative byte counts show as "0M", and spaces are stripped from the
                    // formatted size, so "1.5 MB" becomes "1.5MB". The installed branch returns
                    // early and skips the shared size and progress lines below.
                    String currentSize = entity.getCurrentBytes() >= 0 ? Formatter.formatFileSize(context, entity.getCurrentBytes()).replace(" ", "") : "0M";
                    String totalSize = entity.getTotalBytes() >= 0 ? Formatter.formatFileSize(context, entity.getTotalBytes()).replace(" ", "") : "0M";
                    sizeView.setText(currentSize + "/" + totalSize);
                    return;
            }

            // Shared by every status except installed: the size text and progress come from
            // DownloadHelper.
            sizeView.setText(downloadHelper.formatSizeText(entity));
            downloadHelper.updateProgress(entity, progressBar);
        }

        public TaskViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.task_name_tv);
            statusView = (TextView) itemView.findViewById(R.id.task_status_tv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.task_pb);
            actionButton = (Button) itemView.findViewById(R.id.task_action_btn);
            iconView = (SimpleDraweeView) itemView.findViewById(cn.smssdk.R.id.icon);
            downloadLayout = itemView.findViewById(R.id.download_layout);
            sizeView = (TextView) itemView.findViewById(R.id.task_size_tv);
            deleteButton = itemView.findViewById(R.id.btnDel);
        }

        @Override
        public void onDownloadFailed(Object tag, Throwable e, int erroCode, GameEntity entity) {
            // Each callback ignores events whose tag differs from the holder's current tag.
            if (tag.equals(requestTag)) {
                updateEntity(entity);
            }
        }

        @Override
        public void onDownloadProgress(Object tag, GameEntity entity, long speed) {
            if (tag.equals(requestTag)) {
                updateProgress(entity, speed);
            }
        }

        @Override
        public void onDownloadCompleted(Object tag, GameEntity entity) {
            if (tag.equals(requestTag)) {
                updateEntity(entity);
            }
        }


        @Override
        public void onDownloadPaused(Object tag, GameEntity entity) {
            if (tag.equals(requestTag)) {
                updateEntity(entity);
            }
        }

        @Override
        public void onDownloadWaiting(Object tag, GameEntity entity) {
            if (tag.equals(requestTag)) {
                updateEntity(entity);
            }
        }

        @Override
        public void onDownloadStarted(Object tag, GameEntity entity) {
            if (tag.equals(requestTag)) {
                updateEntity(entity);
            }
        }

        /**
         * A finished download redraws the row and then tells the listener the entity was removed.
         */
        @Override
        public void onDownloadFinished(Object tag, GameEntity entity) {
            if (tag.equals(requestTag)) {
                updateEntity(entity);
                if (listener != null) {
                    listener.onEntityRemoved(entity);
                }
            }
        }

        @Override
        public void onDownloadRemoved(Object tag, GameEntity entity) {
            // A removal only notifies the listener and does not redraw the row.
            if (tag.equals(requestTag)) {
                if (listener != null) {
                    listener.onEntityRemoved(entity);
                }
            }
        }
    }
}
