/*
 * Shows game download entries as rows with icon, name, status text, size, progress and an action
 * button whose effect follows the download status. Each bind registers the row's holder with
 * DownloadManager2 under a key made of this adapter's hash code and the row position, and every
 * holder callback rebinds only when the event id equals that key. A tap on the action button reads
 * the live status and then shows a toast, stops, starts, installs or launches. In edit mode the
 * checkboxes write each entity's selected flag, and each change recounts the list and reports the
 * number to SelectionListener.
 */
package com.zenverex.gameworld.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.account.GameInstallerApi;
import com.zenverex.gameworld.account.GameInstaller;
import com.zenverex.gameworld.activity.DownloadListActivity;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadCallback2;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.downloads.DownloadService;
import com.zenverex.gameworld.request.DownloadHelper;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.DialogUtils;
import com.zenverex.xtouch.R;

import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.TaskViewHolder> {

    /**
     * Entries in display order. Their selected flags are the only selection state, so selectAll,
     * deselectAll, deleteSelected and the recount all work by scanning this list.
     */
    private final List<GameEntity> items;
    private final Context context;
    private SelectionListener selectionListener;
    private DownloadListActivity.OnEntityRemovedListener detailListener;
    /**
     * Only its hashCode is used; it is passed to startTask alongside each row's key.
     */
    private Object owner;
    private GameInstallerApi actionHandler;
    private DownloadHelper statusHelper;

    /**
     * Set to this adapter's hashCode in the constructor and used as the prefix of every row key;
     * for example, adapterId 123 at position 4 gives the key "123_4".
     */
    private long adapterId = 0;

    /**
     * Read only at bind time to show or hide each row's checkbox, so a change takes effect only
     * after the rows are rebound.
     */
    public boolean editMode = false;

    public interface SelectionListener{
        void onSelectionCountChanged(int selectCount);
    }

    public DownloadListAdapter(List<GameEntity> items, Context context, Object owner) {
        this.items = items;
        this.context = context;
        this.owner = owner;
        this.actionHandler = GameInstaller.getInstance();
        this.statusHelper = DownloadHelper.getInstance(this.context);
        this.adapterId = this.hashCode();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setDetailListener(DownloadListActivity.OnEntityRemovedListener detailListener) {
        this.detailListener = detailListener;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the row's root are ignored and
        // RecyclerView supplies default layout params.
        return new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tasks_list, null, false));
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        final GameEntity entity = items.get(position);
        if (entity.getGameId() != -1){
            holder.iconView.setImageURI(Uri.parse(entity.getIcon()+""));
        }else {
            holder.iconView.setImageURI(Uri.parse(entity.getIcon()));
        }
        Logger.log("gameID","onBindViewHolder: "+entity.getGameId()+""+entity.getGameName());
        holder.nameView.setText(entity.getGameName());
        // Fills status, size and progress from the entity's stored status. setTaskKey must run
        // before startTask registers the holder under the same key, because every callback
        // compares its id with taskKey.
        holder.bindEntity(entity);
        holder.setTaskKey(adapterId + "_" + position);

        // Registers this holder as the DownloadCallback2 for the game, together with the owner's
        // hash and the row key; the key string must match the one given to setTaskKey exactly.
        DownloadManager2.getInstance().startTask(entity.getGameId(),
                Integer.valueOf(owner.hashCode()),
                adapterId + "_" + position,
                holder);

        holder.actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Status comes from DownloadManager2 rather than from the entity, so the action
                // follows the live task state even if the row was bound earlier.
                int status = DownloadManager2.getInstance().getTaskStatus(entity.getGameId());
                // Statuses without a case here, such as STATUS_UNPACKING, make the tap do nothing.
                switch (status) {
                    case DownloadService.STATUS_WAITING:
                        Toast.makeText(context, R.string.download_exist_toast, Toast.LENGTH_SHORT).show();
                        break;
                    // In this state bindEntityWithSpeed labels the button as pause; the tap
                    // removes the task by game id.
                    case DownloadService.STATUS_DOWNLOADING:
                        DownloadManager2.getInstance().removeTaskById(entity.getGameId());
                        break;
                    // Paused, failed, untracked and update states all restart through
                    // startDownload with the whole entity.
                    case DownloadService.STATUS_PAUSED:
                    case DownloadService.STATUS_ERROR:
                    case DownloadService.STATUS_NONE:
                    case DownloadService.STATUS_UPDATE:
                        DownloadManager2.getInstance().startDownload(entity);
                        break;
                    // A downloaded game is installed and an installed game is launched, both
                    // through the GameInstallerApi instance taken in the constructor.
                    case DownloadService.STATUS_DOWNLOADED:
                        actionHandler.installGame(context, entity);
                        break;
                    case DownloadService.STATUS_INSTALLED:
                        actionHandler.launchGame(context, entity);
                        break;
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only on confirm; each button dismisses the dialog itself.
                DialogUtils.showDialog(context, new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        DownloadManager2.getInstance().deleteGame(entity);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, R.string.delete_prompt, new int[]{R.string.dialog_sure, R.string.dialog_cancel});
            }
        });

        // Both visibility and checked state are set on every bind, because a recycled checkbox
        // keeps whatever the previous row left on it.
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(entity.selected);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                entity.selected = b;
                notifySelectionChanged();
            }
        });
    }

    /**
     * Recounts by scanning the whole list instead of keeping a counter, so the result stays right
     * after bulk changes; for example, three entries with two selected report 2. selectionListener
     * must be set before any path reaches here.
     */
    private void notifySelectionChanged(){
        int res = 0;
        for (GameEntity entity : items){
            if (entity.selected) res++;
        }
        selectionListener.onSelectionCountChanged(res);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds every row so the checkboxes show the cleared flags, then reports 0 through the
     * recount.
     */
    public void deselectAll(){
        for (GameEntity entity : items){
            entity.selected = false;
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Rebinds every row so the checkboxes show as checked, then reports the full list size through
     * the recount.
     */
    public void selectAll(){
        for (GameEntity entity : items){
            entity.selected = true;
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Deletes each selected entry through DownloadManager2; this method itself removes nothing
     * from items. It reports a count of 0 directly instead of recounting.
     */
    public void deleteSelected(){
        for (GameEntity entity : items) {
            if (entity.selected) {
                DownloadManager2.getInstance().deleteGame(entity);
            }
        }
        notifyDataSetChanged();
        selectionListener.onSelectionCountChanged(0);
    }

    /**
     * Ids equal positions, so an id follows the slot and not the entry when entries are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row views and receives download events; each callback first compares the event id
     * with taskKey and ignores any mismatch.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder implements DownloadCallback2 {

        SimpleDraweeView iconView;

        TextView nameView, statusView;

        ProgressBar progressBar;

        TextView sizeView;

        Button actionButton;

        View deleteButton;

        View downloadLayout;

        CheckBox checkBox;

        /**
         * Key of the row this holder currently shows, in the form adapterId_position; it is
         * overwritten on every bind.
         */
        private String taskKey;

        public void setTaskKey(String taskKey) {
            this.taskKey = taskKey;
        }

        public void bindEntity(GameEntity entity) {
            bindEntityWithSpeed(entity, 0);
        }

        /**
         * Resets the button background and shows the download area first, because only the
         * installed case changes them and a reused holder may still carry those changes. speed is
         * shown only while downloading; for example, 250 gives "250 kb/s". bindEntity passes 0.
         * Size text and progress are refreshed from the entity after the switch.
         */
        public void bindEntityWithSpeed(GameEntity entity, long speed) {
            int status = entity.getDownloadStatus();
            actionButton.setBackgroundResource(R.drawable.btn_bg_normal);
            downloadLayout.setVisibility(View.VISIBLE);
            switch (status) {
                case DownloadService.STATUS_WAITING:
                    statusView.setText(context.getString(R.string.status_waiting));
                    break;
                case DownloadService.STATUS_DOWNLOADING:
                    statusView.setText(speed + " kb/s");
                    actionButton.setText(context.getString(R.string.btn_pause));
                    break;
                case DownloadService.STATUS_PAUSED:
                    statusView.setText(context.getString(R.string.status_pause));
                    actionButton.setText(context.getString(R.string.btn_resume));
                    break;
                case DownloadService.STATUS_DOWNLOADED:
                    statusView.setText(context.getString(R.string.status_complete));
                    actionButton.setText(context.getString(R.string.btn_install));
                    break;
                case DownloadService.STATUS_UNPACKING:
                    statusView.setText(context.getString(R.string.status_complete));
                    actionButton.setText(context.getString(R.string.btn_uncompressing));
                    break;
                case DownloadService.STATUS_INSTALLED:
                    actionButton.setBackgroundResource(R.drawable.btn_bg_start);
                    actionButton.setText(context.getString(R.string.btn_start));
                    downloadLayout.setVisibility(View.GONE);
                    break;
                // default is chosen only when no other label matches, even though it comes before
                // the error case. It clears the status text and shows the download label.
                default:
                    statusView.setText("");
                    sizeView.setText("");
                    actionButton.setText(context.getString(R.string.btn_download));
                    break;
                case DownloadService.STATUS_ERROR:
                    // The error text gets the entity's code appended after a space.
                    statusView.setText(context.getString(R.string.status_error) + " " + entity.getCode());
                    actionButton.setText(context.getString(R.string.btn_download));
                    break;
            }
            sizeView.setText(statusHelper.formatSizeText(entity));
            statusHelper.updateProgress(entity, progressBar);
        }

        public TaskViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.task_name_tv);
            statusView = (TextView) view.findViewById(R.id.task_status_tv);
            progressBar = (ProgressBar) view.findViewById(R.id.task_pb);
            actionButton = (Button) view.findViewById(R.id.task_action_btn);
            iconView = (SimpleDraweeView) view.findViewById(cn.smssdk.R.id.icon);
            downloadLayout = view.findViewById(R.id.download_layout);
            sizeView = (TextView) view.findViewById(R.id.task_size_tv);
            deleteButton = view.findViewById(R.id.btnDel);
            checkBox = (CheckBox)view.findViewById(R.id.cb_selected);
        }

        @Override
        public void onDownloadFailed(Object id, Throwable error, int errorCode, GameEntity entity) {
            if (id.equals(taskKey)) {
                bindEntity(entity);
            }
        }

        @Override
        public void onDownloadProgress(Object id, GameEntity entity, long speed) {
            if (id.equals(taskKey)) {
                bindEntityWithSpeed(entity, speed);
            }
        }

        @Override
        public void onDownloadStarted(Object id, GameEntity entity) {
            if (id.equals(taskKey)) {
                bindEntity(entity);
            }
        }

        @Override
        public void onDownloadPaused(Object id, GameEntity entity) {
            if (id.equals(taskKey)) {
                bindEntity(entity);
            }
        }

        @Override
        public void onDownloadWaiting(Object id, GameEntity entity) {
            if (id.equals(taskKey)) {
                bindEntity(entity);
            }
        }

        @Override
        public void onDownloadCompleted(Object id, GameEntity entity) {
            if (id.equals(taskKey)) {
                bindEntity(entity);
            }
        }

        /**
         * On finish the row is rebound. When a detail listener is set, the entity is also handed
         * to it and the selection count is recomputed.
         */
        @Override
        public void onDownloadFinished(Object id, GameEntity entity) {
            if (id.equals(taskKey)) {
                bindEntity(entity);
                if (detailListener != null) {
                    detailListener.onEntityRemoved(entity);
                    notifySelectionChanged();
                }
            }
        }

        /**
         * Removal only notifies the listener and recounts; nothing is rebound, and without a
         * listener the event has no effect.
         */
        @Override
        public void onDownloadRemoved(Object id, GameEntity entity) {
            if (id.equals(taskKey)) {
                if (detailListener != null) {
                    detailListener.onEntityRemoved(entity);
                    notifySelectionChanged();
                }
            }
        }


    }
}
