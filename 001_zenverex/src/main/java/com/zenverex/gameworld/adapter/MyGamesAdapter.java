/*
 * Lists the user's games. Each row shows its size, whether the app is installed, and a warning
 * when the server has a newer versioncode. Each bind stores an "adapterId_position" tag on the row
 * view and registers the holder with DownloadManager2. Async detail responses check that tag, so a
 * reused row ignores results for the row it showed before. The action button acts on the live task
 * status: it offers to download again or drop the record when the app is missing, and launches it
 * or downloads it again otherwise. The delete button uninstalls an installed app or removes a
 * missing one's record, and reports the position to OnItemRemovedListener.
 */
package com.zenverex.gameworld.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.utils.L;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.account.GameInstaller;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.db.entity.IGame;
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

public class MyGamesAdapter extends RecyclerView.Adapter {
    /**
     * Identity hash of this adapter, used as the prefix of each row tag.
     */
    private int adapterId = 0;
    private List<GameEntity> games;
    private Context context;
    private static final String TAG = "MyGamesAdapter";
    private OnItemRemovedListener removeListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyGamesViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public void setRemoveListener(OnItemRemovedListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Called with the position captured when the row was bound, after that row's game record has
     * been deleted.
     */
    public interface OnItemRemovedListener {
        public void onItemRemoved(int position);
    }

    public MyGamesAdapter(List<GameEntity> games, Context context) {
        this.games = games;
        this.context = context;
        adapterId = this.hashCode();
    }

    public MyGamesViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the root's layout params
        // without adding the view yet.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_games, parent, false);
        return new MyGamesViewHolder(view);
    }

    public void bindHolder(final MyGamesViewHolder holder, final int position) {
        final GameEntity game = games.get(position);
        // Stored on itemView so the async detail callback can check that the view still shows this
        // row. Row 2 of an adapter with hash 12345 gets "12345_2".
        final String tag = adapterId + "_" + position;
        holder.itemView.setTag(tag);
        // The second key is the tag's own hashCode, so each row registers under a different key.
        DownloadManager2.getInstance().startTask(game.getGameId(), tag.hashCode(), tag, holder);

        if (game.getGameId() != -1) {
            holder.iconView.setImageURI(Uri.parse("" + game.getIcon()));
        } else {
            holder.iconView.setImageURI(Uri.parse(game.getIcon()));
        }

        holder.nameView.setText(game.getGameName());
        holder.sizeView.setText(formatSize(game));
        // A game counts as missing when the package manager has no launch intent for its package.
        // Its label then becomes the not-exist text that both click handlers check.
        if (!isInstalled(context, game)) {
            holder.setWarning(true);
            holder.actionButton.setText(context.getString(R.string.my_games_list_item_action_not_exist));
        }

        // A detail request goes out on every bind to learn whether the server has a newer version.
        AppStoreServiceImpl.getInstance(context).getGameDetail(game.getGameId(), -1, "", new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                onDetailResult((GameDetailResult) response, id);
            }

            public void onDetailResult(GameDetailResult result, int id) {
                // Stale responses are dropped when the row's tag has changed. setWarning follows
                // the version comparison, so the not-installed warning and label are applied again
                // afterwards, because setWarning(false) would otherwise clear that warning.
                if (tag.equals(holder.itemView.getTag()) && result != null && result.getGameinfo() != null) {
                    holder.setWarning(game.getVersioncode() < result.getGameinfo().getVersioncode());

                    if (!isInstalled(context, game)) {
                        holder.setWarning(true);
                        holder.actionButton.setText(context.getString(R.string.my_games_list_item_action_not_exist));
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The status is read from the manager at click time, not from the game captured at
                // bind.
                int taskStatus = DownloadManager2.getInstance().getTaskStatus(game.getGameId());

                switch (taskStatus) {
                    case DownloadService.STATUS_DOWNLOADING:
                        // While downloading, pressing the button removes the task through
                        // removeTaskById.
                        DownloadManager2.getInstance().removeTaskById(game.getGameId());
                        break;
                    case DownloadService.STATUS_DOWNLOADED:
                        GameInstaller.getInstance().installGame(context, game);
                        break;
                    case DownloadService.STATUS_PAUSED:
                        // The paused, error, none and update states all restart through
                        // startDownload with the bound game.
                        DownloadManager2.getInstance().startDownload(game);
                        break;
                    case DownloadService.STATUS_ERROR:
                        DownloadManager2.getInstance().startDownload(game);
                        break;
                    case DownloadService.STATUS_NONE:
                        DownloadManager2.getInstance().startDownload(game);
                        break;
                    case DownloadService.STATUS_UPDATE:
                        DownloadManager2.getInstance().startDownload(game);
                        break;
                    case DownloadService.STATUS_INSTALLED:
                        // Detects an update by comparing the button text with the
                        // my_games__list_item_btn_update string.
                        boolean isUpdate = holder.actionButton.getText().equals(context.getString(R.string.my_games__list_item_btn_update));
                        // A missing app gets a choice dialog. Confirm downloads it again through a
                        // fresh URL; cancel deletes the record and reports the row as removed.
                        if (holder.actionButton.getText().equals(context.getString(R.string.my_games_list_item_action_not_exist))) {
                            DialogUtils.showChoiceDialog(context, new DialogUtils.DialogListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    startDownload(view, game);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    DownloadManager2.getInstance().deleteGame(game);
                                    if(removeListener != null){
                                        // The position is the one captured at bind, not the row's
                                        // current position.
                                        removeListener.onItemRemoved(position);
                                    }

                                    dialog.dismiss();
                                }
                            }, R.string.my_games_list_item_exsit_dialog_title, R.string.my_games_list_item_exsit_dialog_tip, new int[]{R.string.my_games_list_item_exsit_dialog_redownload, R.string.my_games_list_item_exsit_dialog_delete_record});
                            break;
                        }
                        GameEntity entity = DownloadManager2.getInstance().getGameEntity(game.getGameId());
                        // Downloads again when there is no stored entity, when an update is
                        // pending, or when the stored URL, file name or save path is empty.
                        // Otherwise the game is launched.
                        if (entity == null || isUpdate || TextUtils.isEmpty(entity.getDownloadUrl()) ||
                                TextUtils.isEmpty(entity.getFileName()) || TextUtils.isEmpty(entity.getSavePath())) {
                            ToastUtils.show(context, R.string.uninstall_the_game);
                            startDownload(view, game);
                            break;
                        }

                        GameInstaller.getInstance().launchGame(context, game);
                        break;
                    case DownloadService.STATUS_WAITING:
                        // A waiting task only shows a toast.
                        Toast.makeText(context, R.string.download_exist_toast, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showChoiceDialog(context, new DialogUtils.DialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Any label other than not-exist is treated as installed, so confirming
                        // starts the system uninstall and keeps the record. Only a missing app has
                        // its record deleted here and its position reported.
                        if (!holder.actionButton.getText().equals(context.getString(R.string.my_games_list_item_action_not_exist))) {
                            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + game.getPackageName()));
                            context.startActivity(intent);
                            dialog.dismiss();
                            return;
                        }

                        DownloadManager2.getInstance().deleteGame(game);
                        if(removeListener != null){
                            removeListener.onItemRemoved(position);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, R.string.my_games_list_item_delete_dialog_title, R.string.my_games_list_item_delete_dialog_tip, new int[]{R.string.my_games_list_item_delete_dialog_delete, R.string.my_games_list_item_delete_dialog_cancel});
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Negative totals show as "0M", and spaces are stripped from the formatted size, so "20 MB"
     * becomes "20MB".
     */
    private String formatSize(GameEntity game) {
        return game.getTotalBytes() >= 0 ?
                Formatter.formatFileSize(context, game.getTotalBytes()).replace(" ", "") : "0M";
    }

    /**
     * Installed means the package manager returns a launch intent for the package. A package with
     * no launchable activity therefore counts as not installed.
     */
    public boolean isInstalled(Context context, IGame game) {
        boolean installFlag = false;
        Intent launchIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(game.getPackageName());
        if (launchIntent != null) {
            installFlag = true;
        }
        return installFlag;
    }

    /**
     * Disables the view until the URL fetch reports back, then starts a download with the server's
     * filename under DOWNLOAD_APK_DIR. The other fields are copied from the game.
     */
    private void startDownload(final View view, final GameEntity game) {
        view.setEnabled(false);
        DownloadHelper.getInstance(context).fetchDownloadUrl(game.getGameId(), new DownloadHelper.DownloadCallback() {
            @Override
            public void onUrlReady(String url, GetDownloadUrlResult result) {
                view.setEnabled(true);
                GameItem gameItem = new GameItem();
                gameItem.setDownloadUrl(url);
                gameItem.setFileName(result.getFilename());
                gameItem.setSavePath(Constants.DOWNLOAD_APK_DIR + result.getFilename());
                gameItem.setGameid(game.getGameId());
                gameItem.setGamename(game.getGameName());
                gameItem.setLanguage(game.getLanguage());
                gameItem.setPackage_name(game.getPackageName());
                gameItem.setShortdes(game.getShortdes());
                gameItem.setIcon(game.getIcon());
                DownloadManager2.getInstance().startDownload(gameItem);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the view is re-enabled and the error is only logged.
                view.setEnabled(true);
                L.d(("Exception"), e.getLocalizedMessage());
            }
        });
    }
}
