/*
 * Shows an account dialog where the signed-in user can view their avatar and nickname, sign out,
 * or pick a new avatar from the photo album. onCreate binds the views and calls refreshAccount,
 * which fills in the account details and switches to the second dialog panel. Every button goes
 * through onClick. The album picker's result comes back in onActivityResult, which uploads the
 * first chosen photo through AccountRepository and reacts to the returned status. startCrop builds
 * a system crop request with a fixed 128x128 JPEG output.
 */
package com.zenverex.gameworld.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.zenverex.baselib.utils.GlideEngine;
import com.zenverex.gameworld.account.AccountRepository;
import com.zenverex.gameworld.entity.AvatarUploadReturn;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.AppActions;
import com.zenverex.gwlibrary.utils.FileUtils;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.xtouch.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import okhttp3.Call;

public class AccountSettingDialogActivity extends Activity {
    /**
     * Request code passed to the album picker and to the crop request. onActivityResult only acts
     * on this code.
     */
    private static final int REQUEST_PICK_PHOTO = 4097;
    public static final int REQUEST_CAMERA = 4098;
    public static final int REQUEST_IMAGE_CROP = 4099;
    /**
     * Holds the output location chosen by the latest startCrop call. Because it is static, every
     * instance of this activity shares it.
     */
    private static Uri cropOutputUri;
    /**
     * Crop parameters that startCrop resets on each call before building its intent.
     */
    private int aspectX, aspectY;
    private int cropWidth, cropHeight;
    @BindView(R.id.avatar_bg)
    ImageView avatarBg;
    @BindView(R.id.avatar)
    SimpleDraweeView avatar;
    @BindView(R.id.avatar_layout)
    RelativeLayout avatarLayout;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.change_avatar)
    RoundButton changeAvatar;
    @BindView(R.id.dialog_layout)
    RelativeLayout dialogLayout;
    @BindView(R.id.exit_account)
    RoundButton exitAccount;
    @BindView(R.id.exit_iv)
    ImageView exitIv;
    @BindView(R.id.find_pic)
    TextView findPic;
    /**
     * Fetched in refreshAccount only when still null, so later refreshes keep the same AccountData
     * instance.
     */
    AccountData account;
    AccountRepository avatarUploader;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.dialog2_layout)
    RelativeLayout dialog2Layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and the bind must happen before
        // refreshAccount, because refreshAccount writes to the bound views.
        setContentView(R.layout.dialog_account);
        ButterKnife.bind(this);
        refreshAccount();
    }

    /**
     * Resolves the repository and account, and shows the avatar and nickname only when logged in.
     * It always ends with the second panel shown and the first panel and close icon hidden, the
     * same state the change_avatar button produces.
     */
    public void refreshAccount() {
        avatarUploader = AccountRepository.getInstance(this);

        if (account == null) account = AccountData.getInstance(this);
        if(account.isLogin()) {
            // The avatar URL from AccountData is parsed as a URI and loaded into the drawee view.
            avatar.setImageURI(Uri.parse(account.getAvatarUrl()));
            nickname.setText(account.getNickname());
        }
        dialogLayout.setVisibility(View.GONE);
        exitIv.setVisibility(View.GONE);
        dialog2Layout.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.change_avatar, R.id.exit_account, R.id.exit_iv, R.id.find_pic, R.id.cancel})
    public void onClick(View view) {
        // cancel and exit_iv share one case, so either one simply closes the dialog.
        switch (view.getId()) {
            case R.id.cancel:
            case R.id.exit_iv:
                finish();
                break;
            case R.id.change_avatar:
                dialogLayout.setVisibility(View.GONE);
                exitIv.setVisibility(View.GONE);
                dialog2Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.exit_account:
                ((MyApplication) getApplication()).getDatabase().getTokenDao().deleteAll();
                account.setTicket("");
                account.setUid(0L);
                account.setAvatarUrl("");
                account.setUsername("");
                // Broadcasts REFRESH_MEMORY so that receivers elsewhere can react to the
                // signed-out account before this dialog closes.
                sendBroadcast(new Intent(AppActions.BroadcastActions.REFRESH_MEMORY));
                finish();
                break;
            case R.id.find_pic:
                // The puzzle and clean menus are turned off, and the file provider authority is
                // set for the picker. The picked photos come back to onActivityResult under
                // REQUEST_PICK_PHOTO.
                EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .setFileProviderAuthority("com.zenverex.xtouch.fileprovider")
                        .start(REQUEST_PICK_PHOTO);
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // A cancelled picker or crop returns right away without touching the account or calling
        // super.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUEST_PICK_PHOTO) {
            // EasyPhotos returns the picked photos under this extra key. A null or empty list ends
            // the handling.
            ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (photos == null || photos.size() == 0) {
                return;
            }

            // Only the first photo is uploaded, even if several were picked.
            File uploadFile = new File(photos.get(0).path);

            // A path that no longer exists on disk is skipped without any message.
            if (uploadFile.exists()) {
                // Declared final so the anonymous callback can use the local path after the upload
                // finishes.
                final String avatarPath = uploadFile.getAbsolutePath();
                avatarUploader.uploadAvatar(account.getUid(),
                        account.getTicket(),
                        avatarPath,
                        new JsonCallback() {
                            @Override
                            public void onResponse(Object response, int id) {
                                // The response object is cast to AvatarUploadReturn, so the
                                // callback expects the repository to deliver that type.
                                handleUploadResult((AvatarUploadReturn) response, id);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showRes(AccountSettingDialogActivity.this, R.string.network_fail);
                            }

                            public void handleUploadResult(AvatarUploadReturn response, int id) {
                                // The server message is shown as a toast whatever the status is.
                                ToastUtils.show(AccountSettingDialogActivity.this, response.getMsg());
                                // On status "1", the remote avatar URL is saved to the account but
                                // the local file is shown. cancel.callOnClick goes through
                                // onClick's cancel case and finishes the activity, and then the
                                // refresh broadcast is sent.
                                if (response.getStatus().equals("1")) {
                                    account.setAvatarUrl(response.getAvatarurl());
                                    avatar.setImageURI(Uri.parse(avatarPath));
                                    cancel.callOnClick();
                                    sendBroadcast(new Intent(AppActions.BroadcastActions.REFRESH_MEMORY));
                                } else if (response.getStatus().equals("-9")) {
                                    startActivity(new Intent(AccountSettingDialogActivity.this, LoginActivity.class));
                                    finish();
                                }
                            }
                        });
            }

        }
        // super is reached for every result that was not cancelled, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Requests a square 128x128 crop of picUri, written as a JPEG to a new file in the image
     * directory rather than returned inside the result intent.
     */
    public void startCrop(Uri picUri) {
        aspectX = 1;
        aspectY = 1;
        cropWidth = 128;
        cropHeight = 128;

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(picUri, "image/*");
        intent.putExtra("crop", "true");
        // Huawei devices get a near-square ratio instead of exactly 1:1
        if (aspectX != 0 && aspectX == aspectY &&
                Build.MANUFACTURER.equals("HUAWEI")) {
            aspectX = 9998;
            aspectY = 9999;
        }
        // With the fixed values set above, this branch always adds the output size.
        if (cropWidth != 0 && cropHeight != 0) {
            intent.putExtra("outputX", cropWidth);
            intent.putExtra("outputY", cropHeight);
        }
        // The aspect extras are always added here, either 1:1 or the adjusted Huawei pair.
        if (aspectX != 0 || aspectY != 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // From API 24 (N), the crop app needs a read grant to open the content URI it was given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The file name is the current time in milliseconds, so each call gets a new path, for
        // example <imageDir>/12345.jpg.
        cropOutputUri = Uri.parse("file:///" + FileUtils.getImageDir(this) + File.separator + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // With return-data set to false, the crop app writes to EXTRA_OUTPUT instead of putting a
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * Returns null when the URI cannot be opened; the exception is only printed.
     * BitmapFactory.decodeStream also returns null for data it cannot decode.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
