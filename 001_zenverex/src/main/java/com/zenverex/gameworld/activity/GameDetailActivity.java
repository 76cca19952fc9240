/*
 * Shows the detail page of one game and lets the user download, install, launch or collect it. The
 * game name and id come from intent extras, and initEvents asks AppStoreServiceImpl for the
 * detail. The reply is then passed to bindDetail, which fills texts, lists and button visibility,
 * and then to applyDetail, which sets the download button state and wires the click handlers.
 * applyDetail registers a DownloadCallback2 with DownloadManager2 under instanceId and
 * instanceTag, and the lifecycle methods pause, resume and cancel that task through hashCode().
 * userSession must be set before initEvents runs; initViews and onNewIntent set it.
 */
package com.zenverex.gameworld.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.nostra13.universalimageloader.utils.L;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.account.GameInstaller;
import com.zenverex.gameworld.account.GameInstallerApi;
import com.zenverex.gameworld.adapter.GuideAdapter;
import com.zenverex.gameworld.adapter.PreviewAdapter;
import com.zenverex.gameworld.adapter.TagAdapter;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadCallback2;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.downloads.DownloadService;
import com.zenverex.gameworld.entity.DefaultReturn;
import com.zenverex.gameworld.entity.GameDetail;
import com.zenverex.gameworld.entity.GameDetailResult;
import com.zenverex.gameworld.entity.GetDownloadUrlResult;
import com.zenverex.gameworld.entity.TagItem;
import com.zenverex.gameworld.request.DownloadHelper;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.base.Constants;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.stats.StatsEvent;
import com.zenverex.gwlibrary.stats.StatsReporter;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.AppUtils;
import com.zenverex.gwlibrary.utils.DensityUtils;
import com.zenverex.gwlibrary.utils.DeviceUtils;
import com.zenverex.gwlibrary.utils.StringUtils;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.gwlibrary.view.DownloadRoundButton;
import com.zenverex.views.UpProgressView;
import com.zenverex.virtualtouchutil1.util.SignatureTool;
import com.zenverex.xtouch.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GameDetailActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView nameText;
    @BindView(R.id.tv_title)
    TextView titleText;
    @BindView(R.id.icon)
    SimpleDraweeView iconView;
    @BindView(R.id.tv_shortdes)
    TextView shortdesText;
    @BindView(R.id.tv_desc)
    TextView descText;
    @BindView(R.id.rl_tags)
    RecyclerView tagRecyclerView;
    @BindView(R.id.rl_preview)
    RecyclerView previewRecyclerView;
    /**
     * The first round button carries the nativegame label and steps through the full download,
     * install and launch cycle. The second carries the cloudgame label and always fetches its URL
     * with method "cloud".
     */
    @BindView(R.id.download_button)
    DownloadRoundButton downloadRoundButton;
    @BindView(R.id.download2_button)
    DownloadRoundButton download2RoundButton;
    @BindView(R.id.language_tv)
    TextView languageTv;
    @BindView(R.id.category_tv)
    TextView categoryTv;
    @BindView(R.id.is_online_tv)
    TextView isOnlineTv;
    @BindView(R.id.cloud_tips)
    TextView cloudTipstv;

    @BindView(R.id.toolbar)
    FrameLayout toolbar;
    /**
     * Its click goes to onDownloadClick, which opens the store URL in a browser or launches the
     * installed game. Its text is also set to btn_start by updateDownloadButton.
     */
    @BindView(R.id.btn_download)
    UpProgressView btn_download;

    /**
     * The view tag holds a Boolean collected flag, set by bindDetail from hascollection and
     * flipped by toggleCollection.
     */
    @BindView(R.id.btn_collection)
    ImageView btnCollection;

    @BindView(R.id.scrollview)
    NestedScrollView scrollView;

    @BindView(R.id.version_tv)
    TextView versionTv;

    @BindView(R.id.updata_time_tv)
    TextView updataTimeTv;

    @BindView(R.id.rv_guide)
    RecyclerView guideRv;

    /**
     * Created and attached in initData, then filled with help links in bindDetail.
     */
    GuideAdapter guideAdapter;

    private Context appContext;
    /**
     * Set from GameInstaller.getInstance in initViews and used by both click paths to install or
     * launch the game.
     */
    private GameInstallerApi gameLauncher;
    private String gameName;
    /**
     * A value of 0 means no long "id" extra was found, and initViews and onNewIntent then fall
     * back to an int extra.
     */
    private long gameId;
    /**
     * Fetched once, on the first initViews or onNewIntent call, and reused afterwards; initEvents
     * and the collection click call isLoggedIn on it.
     */
    private AccountData userSession;
    private DownloadHelper downloadHelper;

    /**
     * Captured from hashCode() when the object is built. onPause, onResume and onDestroy pass
     * hashCode() again, so they use the same key handed to startTask in applyDetail.
     */
    private long instanceId = hashCode();
    /**
     * For example, an instanceId of 12345 gives "12345GameDetailActivity". Each callback method
     * compares the event's objectid with this tag and drops events meant for other registrations.
     */
    private String instanceTag = instanceId + this.getClass().getSimpleName();

    /**
     * Starts as an empty list, so bindDetail can keep it when the reply has no tags and then hide
     * the tag list.
     */
    List<TagItem> tags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set if the base class's onCreate runs
        // code that uses it.
        appContext = getApplicationContext();
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate because it looks up views in the content view, which
        // has to exist by then. Every @BindView field stays null until this call.
        ButterKnife.bind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops Fresco's in-memory decoded images when the page leaves the foreground. The icon
        // and previews are loaded again when needed.
        Fresco.getImagePipeline().clearMemoryCaches();

        // Pauses the download task registered under this activity's key; onResume resumes the same
        // key.
        DownloadManager2.getInstance().pauseTask(hashCode());
    }

    @Override
    public void onResume() {
        // Resumes the task before super.onResume, so callbacks can update the buttons as soon as
        // the page is visible.
        DownloadManager2.getInstance().resumeTask(hashCode());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapters with removal set to true recycles their item views before the
        // activity goes away.
        tagRecyclerView.swapAdapter(null, true);
        previewRecyclerView.swapAdapter(null, true);

        // Cancels this activity's task registration in DownloadManager2, the same key that onPause
        // pauses.
        DownloadManager2.getInstance().cancelTask(hashCode());

        super.onDestroy();

        // Only a request to the garbage collector; the runtime may ignore it.
        System.gc();
    }

    /**
     * Puts "name" and "id" into the intent. The id is stored as a long, which is the type
     * initViews reads first.
     */
    public static void start(Context context, String gameName, long gameId) {
        Intent intent = new Intent();
        intent.putExtra("name", gameName);
        intent.putExtra("id", gameId);
        intent.setClass(context, GameDetailActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, String gameName, long gameId, String from) {
        Intent intent = new Intent();
        intent.putExtra("name", gameName);
        intent.putExtra("id", gameId);
        intent.setClass(context, GameDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_detail;
    }

    @Override
    protected void initViews() {
        // gameLauncher and downloadHelper are both obtained here, before initData and initEvents
        // use them.
        gameLauncher = GameInstaller.getInstance();
        downloadHelper = DownloadHelper.getInstance(this);
        gameName = getIntent().getStringExtra("name");
        // getLongExtra returns the default 0 when the extra was stored as an int. For example, a
        // caller that put the int 42 gets 0 here, and the getInt fallback below then yields 42.
        gameId = getIntent().getLongExtra("id", 0L);
        if (gameId == 0L) {
            // getExtras() is read only when no usable long id was found.
            gameId = getIntent().getExtras().getInt("id");
        }

        // The null check keeps an existing session object instead of fetching it again.
        if (userSession == null) {
            userSession = AccountData.getInstance(this);
        }
        ActivityHelper.setup(this);
    }

    /**
     * Runs when an intent is delivered to this instance instead of creating a new one. It reloads
     * the name and id from the new intent and calls initEvents to request the new game's detail.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gameName = intent.getStringExtra("name");
        gameId = intent.getLongExtra("id", 0L);
        if (gameId == 0L) {
            gameId = intent.getExtras().getInt("id");
        }

        if (userSession == null) {
            userSession = AccountData.getInstance(this);
        }

        // Requests the detail for the new game id. The title text set in initData is not changed
        // here.
        initEvents();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The title comes from the intent name. bindDetail uses the server's game name only when
        // this name is null.
        if (gameName != null) {
            titleText.setText(gameName);
        }

        // The guide list is laid out vertically. Its items arrive later through bindDetail.
        guideRv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        guideAdapter = new GuideAdapter();
        guideRv.setAdapter(guideAdapter);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(-1) is true once the content has scrolled down from the top.
                // The toolbar then gets the opaque colour, and it turns transparent again at the
                // top.
                if (v.canScrollVertically(-1)) {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.color_ui35_active));
                } else {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
    }

    @Override
    protected void initEvents() {
        // A user who is not logged in sends uid -1 with the token initialised just below. A
        // logged-in user sends their id and token.
        long uid = -1;
        String token = "";
        if (userSession.isLoggedIn()) {
            uid = userSession.getUserId();
            token = userSession.getToken();
        }

        JsonCallback handler = new JsonCallback() {
            // Network errors are ignored, so the page keeps whatever it already shows.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Object response, int id) {
                // Casts the reply to GameDetailResult, which assumes the callback parses into that
                // type.
                handleResult((GameDetailResult) response, id);
            }

            public void handleResult(GameDetailResult result, int id) {
                // A missing result or missing gameinfo leaves both buttons in their layout state.
                if (null == result || null == result.getGameinfo()) {
                    return;
                }

                // Both round buttons are hidden first; bindDetail and applyDetail then choose
                // which of them to show.
                downloadRoundButton.setVisibility(View.GONE);
                download2RoundButton.setVisibility(View.GONE);

                // bindDetail runs first and sets button visibility from hasnative and
                // cloudadapter. applyDetail may then override it, because updateDownloadButton
                // shows the first button and hides the second.
                bindDetail(result.getGameinfo());
                applyDetail(result.getGameinfo());
            }
        };

        // The request takes the game id together with the uid and token chosen above.
        AppStoreServiceImpl.getInstance(appContext).getGameDetail(gameId, uid, token, handler);
    }

    /**
     * The button state comes from one of three sources. A tracked download entity is used first,
     * then an installed package, and the size labels are shown when there is neither. For packages
     * that pass isZenverexSign, the installed version is compared with the cloud version code; for
     * all others it is compared with the plain version code.
     */
    private void applyDetail(final GameDetail detail) {
        // A tracked entity reflects an earlier download of this game and is preferred over
        // querying installed packages.
        GameEntity entity = DownloadManager2.getInstance().getGameEntity(gameId);
        if (null != entity) {
            // 6: installed, 7: update available
            if (entity.getDownloadStatus() == DownloadService.STATUS_INSTALLED) {
                if (SignatureTool.isZenverexSign(appContext, detail.getPackageName())) {
                    // For example, with an entity versioncode of 10 and a cloudversioncode of 12,
                    // the status moves to STATUS_UPDATE. With 12 and 12 it stays STATUS_INSTALLED.
                    if (entity.getVersioncode() < detail.getCloudversioncode()) {
                        entity.setDownloadStatus(DownloadService.STATUS_UPDATE);
                    }
                } else if (entity.getVersioncode() < detail.getVersioncode()) {
                    entity.setDownloadStatus(DownloadService.STATUS_UPDATE);
                }
            }

            // After the button is drawn, the entity's URL, file name and save path are copied into
            // detail. Later downloads started from detail then point at the same file.
            updateDownloadButton(entity);

            detail.setDownloadUrl(entity.getDownloadUrl());
            detail.setFileName(entity.getFileName());
            detail.setSavePath(entity.getSavePath());
        } else {
            // A non-null PackageInfo is taken to mean the package is installed on the device.
            PackageInfo pinfo = DownloadManager2.getInstance().getPackageInfo(detail.getPackageName());
            if (null != pinfo) {
                // The package is installed but not tracked: status 6 goes to addGameIfAbsent, and
                // the entity read back is raised to 7 when the installed versionCode is older.
                DownloadManager2.getInstance().addGameIfAbsent(detail, DownloadService.STATUS_INSTALLED);
                GameEntity storedEntity = DownloadManager2.getInstance().getGameEntity(detail.getGameid());
                if (SignatureTool.isZenverexSign(appContext, detail.getPackageName())) {
                    if (pinfo.versionCode < detail.getCloudversioncode()) {
                        storedEntity.setDownloadStatus(DownloadService.STATUS_UPDATE);
                    }
                } else if (pinfo.versionCode < detail.getVersioncode()) {
                    storedEntity.setDownloadStatus(DownloadService.STATUS_UPDATE);
                }

                updateDownloadButton(storedEntity);
            } else {
                // Neither tracked nor installed: both buttons show their labels with sizes, for
                // example "(120M)" for a size of 120.
                showSizeLabels(detail);
            }
        }

        // Every event kind is handled the same way. When the tag matches, the button is redrawn
        // from the entity's current status.
        DownloadCallback2 callback = new DownloadCallback2() {

            @Override
            public void onDownloadFailed(Object objectid, Throwable error, int errorCode, GameEntity game) {
                if (objectid.equals(instanceTag)) {
                    updateDownloadButton(game);
                }
            }

            @Override
            public void onDownloadProgress(Object objectid, GameEntity game, long speed) {
                if (objectid.equals(instanceTag)) {
                    updateDownloadButton(game);
                }
            }

            @Override
            public void onDownloadStarted(Object objectid, GameEntity game) {
                if (objectid.equals(instanceTag)) {
                    updateDownloadButton(game);
                }
            }

            @Override
            public void onDownloadCompleted(Object objectid, GameEntity game) {
                if (objectid.equals(instanceTag)) {
                    updateDownloadButton(game);
                }
            }

            @Override
            public void onDownloadPaused(Object objectid, GameEntity game) {
                if (objectid.equals(instanceTag)) {
                    updateDownloadButton(game);
                }
            }

            @Override
            public void onDownloadWaiting(Object objectid, GameEntity game) {
                if (objectid.equals(instanceTag)) {
                    updateDownloadButton(game);
                }
            }

            @Override
            public void onDownloadRemoved(Object objectid, GameEntity game) {
                if (objectid.equals(instanceTag)) {
                    updateDownloadButton(game);
                }
            }

            @Override
            public void onDownloadFinished(Object objectid, GameEntity game) {
                if (objectid.equals(instanceTag)) {
                    updateDownloadButton(game);
                }
            }
        };

        // Registers the callback for this game. From here on, download events for this instance
        // reach the buttons.
        DownloadManager2.getInstance().startTask(gameId, this.instanceId, this.instanceTag, callback);

        downloadRoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean upgrade = false;
                // Each status maps to one action: WAITING shows a toast, DOWNLOADING removes the
                // task, DOWNLOADED installs, INSTALLED launches, and UPDATE marks an upgrade.
                // PAUSED, ERROR and NONE fall through to start a download, and any other status,
                // such as UNPACKING, does nothing.
                int status = DownloadManager2.getInstance().getTaskStatus(gameId);
                switch (status) {
                    case DownloadService.STATUS_WAITING:
                        ToastUtils.show(appContext, R.string.mission_ishas);
                        return;
                    case DownloadService.STATUS_DOWNLOADING:
                        // Tapping during a download removes the task instead of pausing it.
                        DownloadManager2.getInstance().removeTaskById(gameId);
                        return;
                    case DownloadService.STATUS_PAUSED:
                    case DownloadService.STATUS_ERROR:
                    case DownloadService.STATUS_NONE:
                        upgrade = false;
                        break;
                    case DownloadService.STATUS_DOWNLOADED:
                        gameLauncher.installGame(appContext, detail);
                        return;
                    case DownloadService.STATUS_INSTALLED:
                        gameLauncher.launchGame(appContext, detail);
                        return;
                    case DownloadService.STATUS_UPDATE:
                        upgrade = true;
                        break;
                    default:
                        return;
                }

                if (detail.getIscopyright() < 1) {
                    WebViewActivity.startWebView(GameDetailActivity.this, detail.getGameName(), detail.getStoreurl());
                } else {
                    // Reports a click event with the package name, device id, brand, a fixed tag
                    // and the channel id before the download starts.
                    StatsReporter.report(StatsEvent.CLICK, detail.getPackageName(), DeviceUtils.getDeviceId(getApplicationContext()), Build.BRAND, "gsw1.0", AppUtils.getChannelId(getApplicationContext()));
                    GameEntity storedEntity = DownloadManager2.getInstance().getGameEntity(gameId);
                    // A stored entity is reused only when it has a URL, file name and save path
                    // and this is not an upgrade. An upgrade always fetches a fresh URL for the
                    // newer version.
                    if (null != storedEntity && !upgrade && !TextUtils.isEmpty(storedEntity.getDownloadUrl())
                            && !TextUtils.isEmpty(storedEntity.getFileName())
                            && !TextUtils.isEmpty(storedEntity.getSavePath())) {
                        DownloadManager2.getInstance().startDownload(storedEntity);
                    } else {
                        // Disabled until the URL callback replies, so repeated taps cannot start
                        // parallel fetches. Both the success and failure callbacks enable it
                        // again.
                        v.setEnabled(false);
                        String method = "native";
                        // Only an upgrade of a package that passes isZenverexSign uses method
                        // "cloud". versioncode is then replaced with cloudversioncode, so the
                        // started download records the cloud version.
                        if (upgrade) {
                            if (SignatureTool.isZenverexSign(appContext, storedEntity.getPackageName())) {
                                detail.setVersioncode(detail.getCloudversioncode());
                                method = "cloud";
                            }
                        }

                        downloadHelper.fetchDownloadUrlForFile(gameId, method, new DownloadHelper.DownloadCallback() {
                            @Override
                            public void onUrlReady(String method, GetDownloadUrlResult data) {
                                downloadRoundButton.setEnabled(true);
                                detail.setDownloadUrl(data.getFileurl());
                                detail.setFileName(data.getFilename());
                                // The save path is DOWNLOAD_APK_DIR with the server's file name
                                // appended, so a file named a.apk is saved directly in that
                                // directory.
                                detail.setSavePath(Constants.DOWNLOAD_APK_DIR + data.getFilename());
                                // Starts from detail, which now carries the URL, name and path,
                                // instead of from a stored entity.
                                DownloadManager2.getInstance().startDownload(detail);
                            }

                            @Override
                            public void onFailure(Exception ex) {
                                downloadRoundButton.setEnabled(true);
                                // A failed fetch only logs and re-enables the button. No message
                                // is shown to the user.
                                L.d("Exception", ex.getLocalizedMessage());
                            }
                        });
                    }
                }
            }
        });

        download2RoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the first button, this one checks no status. It reuses a complete stored
                // entity or fetches a cloud URL.
                GameEntity storedEntity = DownloadManager2.getInstance().getGameEntity(gameId);

                if (null != storedEntity && !TextUtils.isEmpty(storedEntity.getDownloadUrl())
                        && !TextUtils.isEmpty(storedEntity.getFileName())
                        && !TextUtils.isEmpty(storedEntity.getSavePath())) {
                    DownloadManager2.getInstance().startDownload(storedEntity);
                } else {
                    v.setEnabled(false);

                    // Set before the fetch, so the download started on success records
                    // cloudversioncode as its version.
                    detail.setVersioncode(detail.getCloudversioncode());
                    downloadHelper.fetchDownloadUrlForFile(gameId, "cloud", new DownloadHelper.DownloadCallback() {
                        @Override
                        public void onUrlReady(String method, GetDownloadUrlResult data) {
                            download2RoundButton.setEnabled(true);
                            detail.setDownloadUrl(data.getFileurl());
                            detail.setFileName(data.getFilename());
                            detail.setSavePath(Constants.DOWNLOAD_APK_DIR + data.getFilename());

                            DownloadManager2.getInstance().startDownload(detail);
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            download2RoundButton.setEnabled(true);
                            L.d("Exception", ex.getLocalizedMessage());
                        }
                    });
                }
            }
        });
        btn_download.setOnClickListener(v -> onDownloadClick(detail, v));
        // When updateDownloadButton has already set btn_start for an installed game, the text is
        // left as it is and only the state is reset.
        if (getString(R.string.btn_start).contains(btn_download.getText())) {
            btn_download.setState(0);
        } else if (TextUtils.isEmpty(detail.getStoreurl())) {
            btn_download.setText(getString(R.string.btn_no_download));
            btn_download.setState(2);
            btn_download.setOnClickListener(null);
        } else {
            btn_download.setText(getString(R.string.btn_download));
            btn_download.setState(0);
        }
    }

    private void onDownloadClick(GameDetail detail, View v) {
        // Only STATUS_NONE opens the store URL and STATUS_INSTALLED launches the game. Every other
        // status ignores the tap.
        int status = DownloadManager2.getInstance().getTaskStatus(gameId);
        switch (status) {
            case DownloadService.STATUS_NONE:
                this.openInBrowser(detail.getStoreurl());
                return;
            case DownloadService.STATUS_INSTALLED:
                gameLauncher.launchGame(appContext, detail);
                return;
            default:
                return;
        }
    }

    private void openInBrowser(String url) {
        // An empty URL shows a toast instead of building an intent.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, getString(R.string.toast_download_null), Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = null;
        try {
            // Percent-escapes are decoded before parsing, so "%2F" becomes "/" in the opened
            // address.
            uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity checks that some app can handle the view intent. The chooser then makes
        // the user pick one instead of using a default.
        if (it.resolveActivity(getPackageManager()) != null) {
            this.startActivity(Intent.createChooser(it, "请选择浏览器"));
        } else {
            Toast.makeText(getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    private void openInMarket(String url, String packageName) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The url argument is used as the id in a market details link, and packageName, when
            // given, pins which app handles it.
            Uri uri = Uri.parse("market://details?id=" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // FLAG_ACTIVITY_NEW_TASK starts the store page in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.toast_no_install_google_play, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used when the game is neither tracked nor installed. Each label shows the size from the
     * detail followed by "M".
     */
    private void showSizeLabels(GameDetail detail) {
        downloadRoundButton.setNormal();
        downloadRoundButton.setText(getString(R.string.nativegame) + " (" + detail.getSize() + "M)");

        download2RoundButton.setNormal();
        download2RoundButton.setText(getString(R.string.cloudgame) + " (" + detail.getCloud_size() + "M)");
    }

    public void updateDownloadButton(GameEntity game) {
        // Callbacks can arrive when the bound view is null. The guard skips the update then.
        if (downloadRoundButton == null) {
            return;
        }
        int status = game.getDownloadStatus();
        // The progress bar is updated for every status before the label is chosen.
        downloadHelper.updateProgress(game, downloadRoundButton.getProgressBar());
        // Any download state shows only the first button and hides the cloud button.
        downloadRoundButton.setVisibility(View.VISIBLE);
        download2RoundButton.setVisibility(View.GONE);

        // Resets the size to 16, overriding the 12 that bindDetail sets when both buttons are
        // offered.
        downloadRoundButton.setTextSize(16);

        switch (status) {
            case DownloadService.STATUS_WAITING:
                downloadRoundButton.setText(getString(R.string.realy_dl));
                downloadRoundButton.setDownloadingStatus();
                break;
            case DownloadService.STATUS_DOWNLOADING:
                downloadRoundButton.setDownloadingStatus();
                downloadRoundButton.setText(getString(R.string.btn_downloading) + " (" + downloadHelper.formatSizeText(game) + ")");
                break;
            case DownloadService.STATUS_PAUSED:
                downloadRoundButton.setText(getString(R.string.btn_resume_downloading) + " (" + downloadHelper.formatSizeText(game) + ")");
                downloadRoundButton.setDownloadingStatus();
                break;
            case DownloadService.STATUS_ERROR:
                downloadRoundButton.setText(getString(R.string.btn_resume_downloading) + " (" + downloadHelper.formatSizeText(game) + ")");
                break;
            case DownloadService.STATUS_DOWNLOADED:
                downloadRoundButton.setNormal();
                downloadRoundButton.setText(getString(R.string.btn_install));
                break;
            case DownloadService.STATUS_INSTALLED:
                downloadRoundButton.setNormal();
                downloadRoundButton.setText(getString(R.string.btn_start));
                // Also sets btn_download's text, which applyDetail checks to keep its state at 0.
                btn_download.setText(getString(R.string.btn_start));
                break;
            case DownloadService.STATUS_UPDATE:
                downloadRoundButton.setNormal();
                downloadRoundButton.setText(getString(R.string.btn_update));
                break;
            case DownloadService.STATUS_UNPACKING:
                downloadRoundButton.setNormal();
                downloadRoundButton.setText(getString(R.string.btn_uncompressing));
                break;
            default:
                // Statuses without their own case show the download label with the size from
                // formatSizeText and an "M" suffix.
                downloadRoundButton.setText(getString(R.string.btn_download) + " (" + downloadHelper.formatSizeText(game) + "M)");
                break;
        }
    }

    /**
     * Only btn_back, btn_collection and btn_search have cases. The other bound ids reach the
     * default branch.
     */
    @OnClick({R.id.btn_back, R.id.btn_collection, R.id.is_online_tv, R.id.category_tv, R.id.language_tv, R.id.btn_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_collection:
                // The collection toggle goes through collectGame. The icon flips only when the reply
                // status is "1", and network errors are ignored.
                if (userSession.isLoggedIn()) {
                    AppStoreServiceImpl.getInstance(appContext).collectGame(gameId, userSession.getUserId(), userSession.getToken(), new JsonCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            handleCollectResult((DefaultReturn) response, id);
                        }

                        public void handleCollectResult(DefaultReturn result, int id) {
                            if (result == null) {
                                return;
                            }
                            // Only a reply status of "1" flips the icon. Any other status leaves
                            // it unchanged.
                            if(result.getStatus().equals("1")) {
                                toggleCollection();
                            }
                        }
                    });
                } else {
                    // A user who is not logged in gets a hint toast and is sent to the login
                    // screen. No request is made.
                    ToastUtils.show(appContext, R.string.assistant_login_tips, Toast.LENGTH_SHORT);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_search:
                Intent i = new Intent(this, com.zenverex.gameworld.activity.SearchActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    private void bindDetail(GameDetail detail) {
        // The guide list is refreshed with the help links. Its wrapper is hidden when there are
        // none.
        guideAdapter.setItems(detail.getHelp_links());
        guideAdapter.notifyDataSetChanged();

        if (detail.getHelp_links().isEmpty()) {
            findViewById(R.id.wrap_guide).setVisibility(View.GONE);
        }

        iconView.setImageURI(Uri.parse(detail.getIcon() + ""));
        nameText.setText(detail.getGamename());
        shortdesText.setText(detail.getShortdes());

        // The button is shown only when hasnative is "1". An empty or any other value hides it.
        if (TextUtils.isEmpty(detail.getHasnative()) || !detail.getHasnative().equals("1")) {
            downloadRoundButton.setVisibility(View.GONE);
        } else {
            downloadRoundButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(detail.getCloudadapter())) {
            download2RoundButton.setVisibility(View.VISIBLE);
            cloudTipstv.setVisibility(View.VISIBLE);
            cloudTipstv.setText(StringUtils.format(detail.getNc_note()));
        } else {
            download2RoundButton.setVisibility(View.GONE);
            cloudTipstv.setVisibility(View.GONE);
        }
        // When both fields are non-empty, both buttons use text size 12. updateDownloadButton
        // later sets the first button back to 16.
        if (!TextUtils.isEmpty(detail.getHasnative()) && !TextUtils.isEmpty(detail.getCloudadapter())) {
            downloadRoundButton.setTextSize(12);
            download2RoundButton.setTextSize(12);
        }

        // An empty tag list in the reply keeps the previous tags. With none at all, the tag list
        // is made invisible while still keeping its space.
        if (detail.getTaglist().size() > 0) {
            tags = detail.getTaglist();
        }

        if (tags.size() > 0) {
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(appContext);
            tagRecyclerView.setLayoutManager(layoutManager);
            tagRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every tag gets a 6dp left gap converted to pixels.
                    outRect.left = DensityUtils.dp2px(appContext, 6f);
                }

            });
            tagRecyclerView.setAdapter(new TagAdapter(appContext, tags));
        } else {
            tagRecyclerView.setVisibility(View.INVISIBLE);
        }
        if(detail.getScreens()!=null) {
            if (detail.getScreens().size() > 0) {
                previewRecyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
                previewRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Every preview except the first gets a 6dp left gap, so the row starts
                        // flush with its edge.
                        if (parent.getChildLayoutPosition(view) != 0) {
                            outRect.left = DensityUtils.dp2px(appContext, 6f);
                        }
                    }

                });
                // islandscape() equal to 1 is passed as true, telling the adapter the screenshots
                // are landscape.
                previewRecyclerView.setAdapter(new PreviewAdapter(this, detail.getScreens(), detail.islandscape() == 1));
            }
        } else {
            previewRecyclerView.setVisibility(View.GONE);
        }

        // Only "0" and "1" set the icon and tag. Any other value leaves the tag as it was, which
        // may be null, and toggleCollection then does nothing.
        if (detail.getHascollection().equals("0")) {
            btnCollection.setImageResource(R.mipmap.list_icon_collection_nomal);
            btnCollection.setTag(false);
        } else if (detail.getHascollection().equals("1")) {
            btnCollection.setImageResource(R.mipmap.list_icon_collection_pressed);
            btnCollection.setTag(true);
        }

        // The server's game name is the title only when the intent gave no name.
        if (gameName == null) {
            titleText.setText(detail.getGamename());
        }
        descText.setText(detail.getDescription());

        if (!TextUtils.isEmpty(detail.getOnline())) {
            isOnlineTv.setVisibility(View.VISIBLE);
            isOnlineTv.setText(detail.getOnline());
        } else {
            isOnlineTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(detail.getCategory())) {
            categoryTv.setVisibility(View.VISIBLE);
            categoryTv.setText(detail.getCategory());
        } else {
            categoryTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(detail.getLanguage())) {
            languageTv.setVisibility(View.VISIBLE);
            languageTv.setText(detail.getLanguage());
        } else {
            languageTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(detail.getUpdatedtime())) {
            // The updated time and version fill placeholders in their string resources. Empty
            // values leave the existing text.
            updataTimeTv.setText(String.format(getString(R.string.updata_time_tv), detail.getUpdatedtime()));
        }
        if (!TextUtils.isEmpty(detail.getVersion())) {
            versionTv.setText(String.format(getString(R.string.version_tv), detail.getVersion()));
        }
    }

    /**
     * Flips the collected flag held in the view tag and shows the matching toast. A null tag,
     * meaning hascollection was neither "0" nor "1", changes nothing.
     */
    public void toggleCollection() {
        if (btnCollection.getTag() != null) {
            if ((Boolean) btnCollection.getTag()) {
                ToastUtils.show(appContext, R.string.cancel_collect);
                btnCollection.setImageResource(R.mipmap.list_icon_collection_nomal);
                btnCollection.setTag(false);
            } else {
                btnCollection.setImageResource(R.mipmap.list_icon_collection_pressed);
                ToastUtils.show(appContext, R.string.ok_collect);
                btnCollection.setTag(true);
            }
        }
    }
}
