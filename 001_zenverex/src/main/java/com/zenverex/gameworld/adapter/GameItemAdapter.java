package com.zenverex.gameworld.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.account.GameInstaller;
import com.zenverex.gameworld.activity.GameDetailActivity;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadCallback;
import com.zenverex.gameworld.downloads.DownloadCallback2;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.downloads.DownloadService;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.gameworld.entity.GetDownloadUrlResult;
import com.zenverex.gameworld.request.DownloadHelper;
import com.zenverex.gwlibrary.base.Constants;
import com.zenverex.xtouch.R;

import java.util.List;

/**
 * A list of store games (search, tag, category, favourites). Each row opens the game's detail and
 * has a button that downloads, pauses, installs or launches the game; the row follows the
 * download through DownloadManager2, registered under the owner's hash code.
 */
public class GameItemAdapter extends BaseAdapter {

    private final List<GameItem> games;
    private final Activity activity;
    private final Object owner;
    private final int adapterId;

    public GameItemAdapter(List<GameItem> games, Activity activity, Object owner) {
        this.games = games;
        this.activity = activity;
        this.owner = owner;
        this.adapterId = hashCode();
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_game_list, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final GameItem item = games.get(position);
        holder.key = adapterId + "_" + position;
        holder.iconView.setImageURI(Uri.parse("" + item.getIcon()));
        holder.nameView.setText(item.getGamename());
        holder.descView.setText(item.getShortdes());
        holder.progressBar.setVisibility(View.GONE);

        holder.actionButton.setText(activity.getString(R.string.btn_download));
        final ItemViewHolder bound = holder;
        final String key = holder.key;
        DownloadManager2.getInstance().queryGameById(item.getGameid(), new DownloadCallback<GameEntity>() {
            @Override
            public void onResult(GameEntity entity) {
                if (entity != null && key.equals(bound.key)) {
                    bound.show(entity);
                }
            }
        });
        DownloadManager2.getInstance().startTask(item.getGameid(), Integer.valueOf(owner.hashCode()), holder.key, holder);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDetailActivity.start(activity, item.getGamename(), item.getGameid());
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (DownloadManager2.getInstance().getTaskStatus(item.getGameid())) {
                    case DownloadService.STATUS_WAITING:
                        Toast.makeText(activity, R.string.download_exist_toast, Toast.LENGTH_SHORT).show();
                        break;
                    case DownloadService.STATUS_DOWNLOADING:
                        DownloadManager2.getInstance().removeTaskById(item.getGameid());
                        break;
                    case DownloadService.STATUS_DOWNLOADED:
                        GameInstaller.getInstance().installGame(activity, DownloadManager2.getInstance().getGameEntity(item.getGameid()));
                        break;
                    case DownloadService.STATUS_INSTALLED:
                        GameInstaller.getInstance().launchGame(activity, item);
                        break;
                    case DownloadService.STATUS_UNPACKING:
                        break;
                    default:
                        GameEntity stored = DownloadManager2.getInstance().getGameEntity(item.getGameid());
                        if (stored != null && stored.getDownloadStatus() != DownloadService.STATUS_UPDATE && !TextUtils.isEmpty(stored.getDownloadUrl())
                                && !TextUtils.isEmpty(stored.getSavePath())) {
                            DownloadManager2.getInstance().startDownload(stored);
                            break;
                        }
                        v.setEnabled(false);
                        DownloadHelper.getInstance(activity).fetchDownloadUrl(item.getGameid(), new DownloadHelper.DownloadCallback() {
                            @Override
                            public void onUrlReady(String url, GetDownloadUrlResult result) {
                                v.setEnabled(true);
                                item.setDownloadUrl(url);
                                item.setFileName(result.getFilename());
                                item.setSavePath(Constants.DOWNLOAD_APK_DIR + result.getFilename());
                                DownloadManager2.getInstance().startDownload(item);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                v.setEnabled(true);
                            }
                        });
                        break;
                }
            }
        });
        return convertView;
    }

    class ItemViewHolder implements DownloadCallback2 {
        SimpleDraweeView iconView;
        TextView nameView;
        TextView descView;
        ProgressBar progressBar;
        Button actionButton;
        String key;

        ItemViewHolder(View view) {
            iconView = (SimpleDraweeView) view.findViewById(R.id.icon);
            nameView = (TextView) view.findViewById(R.id.name);
            descView = (TextView) view.findViewById(R.id.game_desc);
            progressBar = (ProgressBar) view.findViewById(R.id.task_pb);
            actionButton = (Button) view.findViewById(R.id.task_action_btn);
        }

        void show(GameEntity entity) {
            int text;
            progressBar.setVisibility(View.GONE);
            switch (entity.getDownloadStatus()) {
                case DownloadService.STATUS_WAITING:
                    text = R.string.status_waiting;
                    break;
                case DownloadService.STATUS_DOWNLOADING:
                    text = R.string.btn_pause;
                    progressBar.setVisibility(View.VISIBLE);
                    DownloadHelper.getInstance(activity).updateProgress(entity, progressBar);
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
                    text = R.string.btn_update;
                    break;
                case DownloadService.STATUS_UNPACKING:
                    text = R.string.btn_uncompressing;
                    break;
                default:
                    text = R.string.btn_download;
                    break;
            }
            actionButton.setText(activity.getString(text));
        }

        private boolean mine(Object id) {
            return id != null && id.equals(key);
        }

        @Override
        public void onDownloadFailed(Object id, Throwable error, int errorCode, GameEntity entity) {
            if (mine(id)) show(entity);
        }

        @Override
        public void onDownloadProgress(Object id, GameEntity entity, long speed) {
            if (mine(id)) show(entity);
        }

        @Override
        public void onDownloadStarted(Object id, GameEntity entity) {
            if (mine(id)) show(entity);
        }

        @Override
        public void onDownloadPaused(Object id, GameEntity entity) {
            if (mine(id)) show(entity);
        }

        @Override
        public void onDownloadWaiting(Object id, GameEntity entity) {
            if (mine(id)) show(entity);
        }

        @Override
        public void onDownloadCompleted(Object id, GameEntity entity) {
            if (mine(id)) show(entity);
        }

        @Override
        public void onDownloadFinished(Object id, GameEntity entity) {
            if (mine(id)) show(entity);
        }

        @Override
        public void onDownloadRemoved(Object id, GameEntity entity) {
            if (mine(id)) {
                progressBar.setVisibility(View.GONE);
                actionButton.setText(activity.getString(R.string.btn_download));
            }
        }
    }
}
