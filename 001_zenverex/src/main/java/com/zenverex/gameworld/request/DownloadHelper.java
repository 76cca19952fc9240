/*
 * Turns a game id into a download URL through AppStoreServiceImpl and reports it through a
 * DownloadCallback, and also formats byte counts and progress for a GameEntity. fetchDownloadUrl
 * probes the returned URLs on an AsyncTask worker thread and delivers on the main thread.
 * fetchDownloadUrlForFile passes the service's fileurl through unchanged. One shared instance
 * holds the Context used for the service calls and for size formatting.
 */
package com.zenverex.gameworld.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.widget.ProgressBar;

import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.entity.GetDownloadUrlResult;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A helper to fetch download url for game and files.
 * <p>
 * It will try to load url from each address in filelist.
 */
public class DownloadHelper {

    /**
     * Created lazily by getInstance. The Context passed on the first call is kept for the life of
     * the instance, and Context arguments on later calls are ignored.
     */
    private static DownloadHelper instance;

    private Context context;

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper(context);
                }
            }
        }
        return instance;
    }

    private DownloadHelper(Context context) {
        this.context = context;
    }

    /**
     * Fetches the download URLs, then probes candidate URLs off the main thread and reports the first
     * one that answers successfully.
     */
    public void fetchDownloadUrl(long gameId, final DownloadCallback downloadCallback) {
        AppStoreServiceImpl
                .getInstance(context)
                .getNativeDownloadUrl(gameId, new JsonCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResult((GetDownloadUrlResult) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed URL request goes straight to onFailure; failed probes never
                        // do.
                        downloadCallback.onFailure(e);
                    }

                    // Parse response data on background thread.
                    public void handleResult(GetDownloadUrlResult result, int id) {
                        // Probing makes blocking HTTP calls, so it runs in doInBackground.
                        // onPostExecute then calls deliver, which invokes onUrlReady on the main
                        // thread.
                        new AsyncTask<GetDownloadUrlResult, Object, String>() {

                            GetDownloadUrlResult urlResult;

                            @Override
                            protected String doInBackground(GetDownloadUrlResult... results) {
                                return resolveUrl(results);
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                deliver(s);
                            }

                            /**
                             * Choosing the available url and return it.
                             */
                            protected String resolveUrl(GetDownloadUrlResult... result) {
                                // Stored here so deliver can pass the URL result along with the
                                // chosen URL.
                                urlResult = result[0];
                                try {
                                    // Each probe is a full GET. The body is closed right after the
                                    // status is read, which releases the connection without
                                    // downloading the file.
                                    Response response = OkHttpUtils.get().url(urlResult.getFileurl()).build().execute();
                                    boolean fileUrlOk = response.isSuccessful();
                                    response.body().close();
                                    if (fileUrlOk) {
                                        // Checking fileurl
                                        return urlResult.getFileurl();
                                    } else {
                                        // Checking filelist
                                        if (urlResult.getFilelist() == null) {
                                            return urlResult.getFileurl();
                                        }
                                        // With no alternatives to try, fileurl is returned even
                                        // though its own probe failed.
                                        if (urlResult.getFilelist().size() <= 0) {
                                            return urlResult.getFileurl();
                                        }
                                        // Alternatives are tried in list order and the first
                                        // success wins. For example, if fileurl answers 404 and
                                        // the list is [u1 answering 500, u2 answering 200], u2 is
                                        // returned. If every alternative fails, the loop ends and
                                        // fileurl is returned below.
                                        for (String url : urlResult.getFilelist()) {
                                            Response r = OkHttpUtils.get().url(url).build().execute();
                                            boolean urlOk = r.isSuccessful();
                                            r.body().close();
                                            if (urlOk) {
                                                return url;
                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Any I/O error, including one partway through the list, ends
                                    // probing and falls back to fileurl, so onUrlReady gets a URL
                                    // whenever the service call itself succeeded.
                                    return urlResult.getFileurl();
                                }

                                return urlResult.getFileurl();
                            }

                            protected void deliver(String url) {
                                downloadCallback.onUrlReady(url, urlResult);
                            }
                        }.execute(result);
                    }
                });
    }

    /**
     * Unlike fetchDownloadUrl, no probing is done here: the response's fileurl goes straight to
     * onUrlReady from the JsonCallback.
     */
    public void fetchDownloadUrlForFile(long gameId, String method, final DownloadCallback downloadCallback) {
        AppStoreServiceImpl
                .getInstance(context)
                .getDownloadUrl(gameId, method, new JsonCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        notifyUrl((GetDownloadUrlResult) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        downloadCallback.onFailure(e);
                    }

                    public void notifyUrl(GetDownloadUrlResult result, int id) {
                        downloadCallback.onUrlReady(result.getFileurl(), result);
                    }
                });
    }

    /**
     * Builds "current/total" with spaces stripped from each formatted size, so "1.5 MB" becomes
     * "1.5MB". A negative byte count is shown as "0M".
     */
    public String formatSizeText(GameEntity entity) {
        StringBuilder text = new StringBuilder();
        text.append(entity.getCurrentBytes() >= 0
                ? Formatter.formatFileSize(context, entity.getCurrentBytes()).replace(" ", "")
                : "0M");
        text.append("/");
        text.append(entity.getTotalBytes() >= 0
                ? Formatter.formatFileSize(context, entity.getTotalBytes()).replace(" ", "")
                : "0M");

        return text.toString();
    }

    public void updateProgress(GameEntity entity, ProgressBar progressBar) {
        // With a negative current count the bar keeps whatever progress it already had.
        if (entity.getCurrentBytes() < 0) {
            return;
        }

        // Progress is a percentage truncated toward zero. For example, 999 of 1000 bytes gives
        // 0.999 * 100 = 99.9, which is shown as 99.
        float scale = (float) entity.getCurrentBytes() / (float) entity.getTotalBytes();
        progressBar.setMax(100);
        progressBar.setProgress((int) (scale * 100));
    }

    /**
     * Receives either one URL together with the service result that produced it, or the exception
     * from a failed service request.
     */
    public interface DownloadCallback {
        void onUrlReady(String url, GetDownloadUrlResult result);

        void onFailure(Exception e);
    }
}
