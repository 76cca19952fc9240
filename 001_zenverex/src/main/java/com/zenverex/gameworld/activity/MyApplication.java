/*
 * Sets up process-wide services when the app starts and exposes them through a static instance.
 * onCreate first gives the WebView data directory a per-process suffix, then publishes the
 * instance, opens the greenDAO database and the file downloader, and configures the shared OkHttp
 * client. It then starts a background thread for the remaining SDKs and for the config fetches.
 * Other code reaches the database, the cached BaseInfo and the stored login token through this
 * object.
 */
package com.zenverex.gameworld.activity;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.facebook.FacebookSdk;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.tencent.smtt.sdk.QbSdk;
import com.zenverex.gameworld.account.AccountRepository;
import com.zenverex.gameworld.db.DaoMaster;
import com.zenverex.gameworld.db.DaoSession;
import com.zenverex.gameworld.db.entity.Token;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.downloads.NetworkMonitor;
import com.zenverex.gameworld.entity.BaseInfo;
import com.zenverex.gameworld.entity.GetSession;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.virtualtouchutil.application.VtouchApplication;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class MyApplication extends VtouchApplication {
    /**
     * Null until initDatabase runs, and set to null again by clearSessionState.
     */
    private DaoSession database;
    private BaseInfo baseInfo = new BaseInfo();
    /**
     * Assigned in onCreate; before that, getInstance returns null and getAppContext throws a
     * NullPointerException.
     */
    private static MyApplication instance;

    public DaoSession getDatabase() {
        return database;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        // Runs first because the data directory suffix has to be set before any WebView is used in
        // this process.
        initWebViewDataSuffix(this);

        instance = this;
        setStartupEnabled(false);
        super.onCreate();

        // The database and HTTP client are ready when onCreate returns; the work in initSdks runs
        // on its own thread and may still be in progress when activities start.
        initDatabase();
        initHttpClient();

        new Thread(this::initSdks).start();
    }

    private void initSdks() {
        NetworkMonitor.getInstance(this).register();
        ServiceConnector.initialize(MyApplication.getInstance());
        initX5Environment();
        FacebookSdk.sdkInitialize(getApplicationContext());
        FeedbackAPI.init(MyApplication.getInstance(), "YOUR_APP_KEY", "YOUR_APP_SECRET");
        onPostInitHook();
        fetchGameConfig();
        // Only processes for which isTouchProcess returns true fetch the disabled-game list and
        // set up ActivityHelper.
        if (isTouchProcess()) {
            fetchDisableGameList();
            ActivityHelper.setupApplication(MyApplication.getInstance());
        }
    }

    public void initWebViewDataSuffix(Context context) {
        // setDataDirectorySuffix exists from API 28 on, and from that version Android rejects a
        // single WebView data directory shared by several processes, so every process except
        // com.zenverex.xtouch gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = FileHelper.getProcessName(context);
            if (!"com.zenverex.xtouch".equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private void initX5Environment() {
        // x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo mBaseInfo) {
        this.baseInfo = mBaseInfo;
    }

    public void initDatabase() {
        DaoMaster.DatabaseOpenHelper helper = new DaoMaster.DatabaseOpenHelper(this, "games_db");
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        database = daoMaster.newSession();

        FileDownloadLog.NEED_LOG = true;
        // The downloader uses 15000 ms read and connect timeouts, separate from the 10000 ms
        // timeouts of the OkHttp client.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                        .readTimeout(15000)
                        .connectTimeout(15000)
                )).commit();

        DownloadManager2.getInstance().bindService();
    }

    @Override
    protected void initHttpClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        com.zhy.http.okhttp.OkHttpUtils.initClient(client);
    }

    public void refreshTokenIfExpired() {
        // Only the first row of the token table is used; an empty table makes this method do
        // nothing.
        List<Token> tokens = getDatabase().getTokenDao().queryBuilder().list();
        if (tokens.size() > 0) {
            Token token = tokens.get(0);
            // The default lifetime is 7*24*60*60*1000 = 604,800,000 ms; a positive overtime
            // replaces it, so an overtime of 3,600,000 means a token saved at time T expires once
            // now − T is over one hour.
            long duration = 7 * 24 * 60 * 60 * 1000L; // default to 7 days
            if (token.getOvertime() > 0) {
                duration = token.getOvertime();
            }
            if (token.getToken() != null && System.currentTimeMillis() - token.getTime() > duration) { // duration expired
                AccountRepository.getInstance(this).getSession(AccountData.getInstance(this).getUserId(), token.getToken(), new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        handleSession((GetSession) o, i);
                    }

                    public void handleSession(GetSession response, int i) {
                        // Only status 1 changes anything; the new session, the new overtime and
                        // the current time are saved to the same row and copied into AccountData,
                        // which restarts the expiry window.
                        if (response.getStatus() == 1) {
                            token.setSession(response.getSession());
                            token.setOvertime(response.getOvertime());
                            token.setTime(System.currentTimeMillis());
                            getDatabase().getTokenDao().update(token);
                            AccountData.getInstance(getApplicationContext()).setSession(response.getSession());
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the same first row that refreshTokenIfExpired uses, or null when none is stored.
     */
    public Token getLocalToken() {
        List<Token> tokens = getDatabase().getTokenDao().queryBuilder().list();
        if (tokens.size() > 0) {
            return tokens.get(0);
        }
        return null;
    }

    @Override
    public void onTerminate() {
        NetworkMonitor.getInstance(this).unregister();
        super.onTerminate();
    }

    public void clearSessionState() {
        baseInfo = null;
        database = null;
    }

    private void onPreInitHook() {
    }

    private void onPostInitHook() {
    }
}
