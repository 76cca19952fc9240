/*
 * Sends links, game pages and images to QQ, Qzone and WeChat through their SDKs, and holds static
 * helpers that shrink bitmaps for sharing. The constructor creates the QQ and WeChat API handles
 * from the given Activity, and each share method builds a Bundle or a WXMediaMessage and hands it
 * off. QQ and Qzone shares go through doShareToQQ or doShareToQzone, which post the SDK call to
 * the TaskDispatcher handler and report results through the two listener fields. WeChat shares
 * call wxApi.sendReq directly with a time-based transaction id.
 */
package com.zenverex.gameworld.request;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.task.TaskDispatcher;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.xtouch.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ShareHelper {
    /**
     * Created in the constructor. The posted QQ and Qzone tasks check it for null before using it.
     */
    public Tencent tencentApi;
    /**
     * Supplies string resources and toasts and is passed to the QQ share calls; every instance
     * method depends on it being set.
     */
    public Activity activity;
    public IWXAPI wxApi;

    /**
     * Edge length in pixels of the square thumbnail attached to WeChat webpage shares.
     */
    private static final int THUMB_SIZE = 50;
    /**
     * Width and height of the thumbnail attached to WeChat image shares, giving a 90 by 60 image.
     */
    private static final int THUMB_WIDTH = 90;
    private static final int THUMB_HEIGHT = 60 * 1;


    public ShareHelper(Activity activity) {
        this.activity = activity;
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        wxApi = WXAPIFactory.createWXAPI(this.activity, "YOUR_WECHAT_APP_ID");
    }

    /**
     * Remote-image variant: iconPath goes under "imageUrl", whereas the game and formatted
     * variants put it under "imageLocalUrl". iconPath must not be null, because toString() is
     * called on it.
     */
    public void shareLinkToQQ(String iconPath, String desc, String title, String url) {
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", desc);
        params.putString("imageUrl", iconPath.toString());
        params.putString("appName", activity.getString(R.string.app_name));
        params.putInt("req_type", 1);

        doShareToQQ(params);
    }

    public void shareGameToQQ(String iconPath, String desc, String title, Long gameId, String name) {
        final Bundle params = new Bundle();
        // The QQ title is taken from the share_game_name string resource.
        params.putString("title", activity.getString(R.string.share_game_name));
        // The link ends in the game id and name joined by a hyphen, e.g. gameId 42 and name "abc"
        // give ".../share/42-abc".
        params.putString("targetUrl", "http://www.gameshare.example/share/" + gameId + "-" + name);
        params.putString("summary", desc);
        params.putString("imageLocalUrl", iconPath.toString());
        params.putString("appName", activity.getString(R.string.app_name));
        params.putInt("req_type", 1);

        doShareToQQ(params);
    }

    public void shareFormattedLinkToQQ(String iconPath, String desc, String title, String id, String name) {
        final Bundle params = new Bundle();
        params.putString("title", title);
        // Formatted links put "/f_" between id and name, e.g. id "7" and name "abc" give
        // ".../share/7/f_abc".
        params.putString("targetUrl", "http://www.gameshare.example/share/" + id + "/f_" + name);
        params.putString("summary", desc);
        params.putString("imageLocalUrl", iconPath.toString());
        params.putString("appName", activity.getString(R.string.app_name));
        params.putInt("req_type", 1);

        doShareToQQ(params);
    }

    public void shareLinkToQzone(String iconPath, String desc, String title, String url) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);

        // Qzone takes its images as a string list under "imageUrl"; here the list holds only
        // iconPath.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(iconPath);
        params.putStringArrayList("imageUrl", imageUrls);

        doShareToQzone(params);
    }

    public void shareGameToQzone(String iconPath, String desc, String title, Long gameId, String name) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", activity.getString(R.string.share_game_name));
        params.putString("summary", desc);
        params.putString("targetUrl", "http://www.gameshare.example/share/" + gameId + "-" + name);

        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(iconPath);
        params.putStringArrayList("imageUrl", imageUrls);

        doShareToQzone(params);
    }

    public void shareFormattedLinkToQzone(String iconPath, String desc, String title, String id, String name) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", "http://www.gameshare.example/share/" + id + "/f_" + name);

        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(iconPath);
        params.putStringArrayList("imageUrl", imageUrls);

        doShareToQzone(params);
    }

    /**
     * Encodes the bitmap as JPEG, lowering the quality until the data fits, then writes it to file
     * and returns file's absolute path. Write errors are only printed, so a returned path does not
     * prove the file was written.
     */
    public static String saveCompressedBitmap(Bitmap image, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starting JPEG quality; each pass of the loop below lowers it by 10.
        int options = 80;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // 质量不能低于 0
        while (baos.toByteArray().length / 1024 > 30 && options > 0) {
            baos.reset();
            options -= 10;

            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * 图片压缩处理（使用Options的 inSampleSize参数）
     * @param options
     * @param reqWidth    目标的宽度
     * @param reqHeight   目标的高度
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        // Finds the smallest divisor that brings the width within reqWidth, then keeps raising it
        // until the height fits as well, so the result meets both bounds. Example: a 1000 by 800
        // image with a 300 by 300 target gives widths 1000, 500, 333 and 250, so i = 4; 800 / 4 =
        // 200 already fits, so 4 is returned.
        int height = options.outHeight;
        int width = options.outWidth;
        int i = 1;
        while(true){
            // Uses integer division. With reqWidth 0 the loop runs until width / i reaches 0, that
            // is until i = width + 1.
            if ((width / i) > reqWidth){
                i = i+1;
            }else{
                break;
            }
        }

        while(true){
            if ((height / i)>reqHeight){
                i = i+1;
            }else{
                break;
            }
        }
        return i;
    }

    /**
     * Returns null for a null or empty path, a missing file, or a decode exception. Otherwise it
     * decodes at the sample size that calculateInSampleSize picks from the image bounds.
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight){
        if (imagePath == null || "".equals(imagePath)) return null;
        File file = new File(imagePath);
        if (!file.exists()) return null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;  //读边界不读内容
            // This first decode only fills outWidth and outHeight in opt, which
            // calculateInSampleSize reads before the real decode.
            BitmapFactory.decodeFile(imagePath, opt);
            opt.inSampleSize = calculateInSampleSize(opt, reqWidth, reqHeight);
            // Must be reset here, or the second decode would also return no pixels.
            opt.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(imagePath, opt);
        } catch (Exception e) {
            Logger.log("decodelog", "Exception" + e.getMessage()+e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public void shareWebpageToWeChat(String iconPath, String desc, String title, Boolean isSession, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        // The thumbnail is always the app launcher icon, scaled to THUMB_SIZE.
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        Bitmap thumbbmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        // The full-size icon is recycled once the scaled copy exists, because only the copy is
        // encoded into thumbData.
        thumb.recycle();
        msg.thumbData = ActivityHelper.bmpToByteArray(thumbbmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransactionId("webpage");
        req.message = msg;
        // true sends to a single chat and false to the timeline. isSession is unboxed here, so it
        // must not be null.
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    public void shareGameToWeChat(String iconPath, String desc, String title, Boolean isSession, Long gameId, String name) {
        File file = new File(iconPath);
        // A missing icon file stops the share with a toast that shows the path, and nothing is
        // sent.
        if (!file.exists()) {
            final String text = activity.getString(R.string.send_img_file_not_exist);
            Toast.makeText(activity, text + " path = " + iconPath, Toast.LENGTH_LONG).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.gameshare.example/share/" + gameId + "-" + name;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = activity.getString(R.string.share_game_name);
        // Chats get the share_game_name title, while timeline posts use desc as the title.
        if (!isSession) {
            msg.title = desc;
        }
        msg.description = desc;

        Bitmap thumb = BitmapFactory.decodeFile(iconPath);
        // If the file exists but cannot be decoded, the message is sent without a thumbnail.
        if (thumb != null) {
            Bitmap thumbbmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            thumb.recycle();
            msg.thumbData = ActivityHelper.bmpToByteArray(thumbbmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransactionId("webpage");
        req.message = msg;
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    public void shareFormattedToWeChat(String iconPath, String desc, String title, Boolean isSession, String id, String name) {
        File file = new File(iconPath);
        if (!file.exists()) {
            final String text = activity.getString(R.string.send_img_file_not_exist);
            Toast.makeText(activity, text + " path = " + iconPath, Toast.LENGTH_LONG).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.gameshare.example/share/" + id + "/f_" + name;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        Bitmap thumb = BitmapFactory.decodeFile(iconPath);
        if (thumb != null) {
            Bitmap thumbbmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            thumb.recycle();
            msg.thumbData = ActivityHelper.bmpToByteArray(thumbbmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransactionId("webpage");
        req.message = msg;
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    public void shareImageToWeChatSession(String imagePath, String desc) {
        File file = new File(imagePath);
        if (!file.exists()) {
            final String text = activity.getString(R.string.send_img_file_not_exist);
            Toast.makeText(activity, text + " path = " + imagePath, Toast.LENGTH_LONG).show();
            return;
        }

        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        Logger.log("sharelog", "sharepath----------" + imagePath);
        // Sends the decoded image itself. The 90 by 60 thumbnail is scaled from the same bitmap
        // before that bitmap is recycled.
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = desc;
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,THUMB_WIDTH,THUMB_HEIGHT, true);
        bmp.recycle();
        msg.thumbData = ActivityHelper.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransactionId("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    public void shareImageToWeChatTimeline (String imagePath, String desc) {
        File file = new File(imagePath);
        if (!file.exists()) {
            final String text = activity.getString(R.string.send_img_file_not_exist);
            Toast.makeText(activity, text + " path = " + imagePath, Toast.LENGTH_LONG).show();
            return;
        }

        WXImageObject imgObj = new WXImageObject();
        // Unlike the session variant, the image object gets the file path rather than a bitmap;
        // the bitmap is decoded only to build the thumbnail.
        imgObj.setImagePath(imagePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = desc;

        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_WIDTH, THUMB_HEIGHT, true);
        bmp.recycle();
        msg.thumbData = ActivityHelper.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransactionId("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Appends the current time in milliseconds to type, e.g. "webpage" followed by the
     * milliseconds. A null type yields the bare milliseconds.
     */
    private String makeTransactionId(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    /**
     * Reports QQ share results: success and error show toasts, and cancel does nothing.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object o) {
            ToastUtils.showToast(activity, R.string.share_success);
        }

        @Override
        public void onError(com.tencent.tauth.UiError tencentUiError) {
            ToastUtils.showToast(activity, "onError: " + tencentUiError.errorMessage, "e");
        }

    };

    /**
     * Reports Qzone share results in the same way as qqShareListener.
     */
    IUiListener qzoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object o) {
            ToastUtils.showToast(activity, R.string.share_success);
        }

        @Override
        public void onError(com.tencent.tauth.UiError tencentUiError) {
            ToastUtils.showToast(activity, "onError: " + tencentUiError.errorMessage, "e");
        }

    };

    /**
     * Posts the SDK call to the TaskDispatcher handler instead of making it in place, so the share
     * runs when that handler processes the message. params is final so the Runnable can capture
     * it.
     */
    private void doShareToQQ(final Bundle params) {
        TaskDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQQ(activity, params, qqShareListener);
                }
            }
        });
    }

    /**
     * Uses the same posting pattern as doShareToQQ, but targets Qzone and reports through
     * qzoneShareListener.
     */
    private void doShareToQzone(final Bundle params) {
        TaskDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQzone(activity, params, qzoneShareListener);
                }
            }
        });
    }
}
