/*
 * Lets the user pick an image from the camera or the gallery, then either stores it as a chat
 * background or crops it and passes the bytes to a listener. show records pickMode and opens a
 * dialog; its buttons check a runtime permission and launch the camera (code 4) or gallery (code
 * 2). The host Activity must forward its results to onActivityResult, which routes by request
 * code. In mode 0 the image is compressed into a per-user cache folder, recorded through
 * ImPreferences, and the Activity is finished. Other modes start a square crop and deliver the
 * cropped bytes to OnImageSelectedListener. cameraUri and cropOutputUri carry state from each
 * launch to its result.
 */
package com.ixdelin.mobile.module.im.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import io.reactivex.Observable;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.common.util.CameraUtils;
import com.ixdelin.mobile.module.common.util.DialogUtils;
import com.ixdelin.mobile.module.common.util.BitmapUtils;
import com.ixdelin.mobile.module.common.util.FileUtils;
import com.ixdelin.mobile.module.common.util.HashUtils;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;
import com.ixdelin.mobile.module.common.util.StreamUtils;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.im.R;
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class ImagePicker {

    private Activity activity;
    private Dialog pickDialog;
    /**
     * Set when the camera is launched and read back for request code 4, because the photo path is
     * not taken from the result intent.
     */
    private Uri cameraUri;
    /**
     * Temporary crop target; its file is read and deleted when the crop result arrives.
     */
    private Uri cropOutputUri;
    private OnImageSelectedListener listener;
    private Dialog loadingDialog;
    //0.choose chat background image, others.choose image to crop
    private int pickMode;
    /**
     * Identifies the chat whose background is stored and is appended to every preference key built
     * here.
     */
    private String chatId;

    public ImagePicker(Activity activity, String chatId) {
        this.activity = activity;
        this.chatId = chatId;
    }

    /**
     * Defaults to mode 0, the chat background flow.
     */
    public void show() {
        show(0);
    }

    public void show(int pickMode) {
        this.pickMode = pickMode;
        showPickDialog();
    }


    /**
     * Images go in a subfolder named after the current user id, or def when there is none, so each
     * account's backgrounds sit in their own folder.
     */
    private File getImageDir(Context context) {
        File imageDir = FileUtils.getImageCacheDir(context);
        String userId = UserManager.getInstance().getUserId(activity);
        if (TextUtils.isEmpty(userId)) {
            userId = "def";
        }
        File userDir = new File(imageDir, userId);
        if (!userDir.exists()) {
            userDir.mkdirs();
        }
        return userDir;
    }

    private File getImageFile(Context context, String imageName) {
        File folder = getImageDir(context);
        return folder != null ? new File(folder, imageName) : null;
    }

    @SuppressLint("CheckResult")
    private void saveBackground(final String path) {
        // The key is the hash of the source path plus chatId, so picking the same source file for
        // the same chat gives the same key.
        final String key = buildPrefKey(path);
        final String oldPath = ImPreferences.getChatBackgroundPath(activity, chatId);
        String oldKey = ImPreferences.getChatBackgroundKey(activity, chatId);
        // If this chat already has a background file on disk that came from the same key, nothing
        // is recompressed and the screen just closes.
        if (!TextUtils.isEmpty(oldPath)) {
            File file = new File(oldPath);
            if (file.exists() && oldKey.equals(key)) {
                activity.finish();
                return;
            }
        }
        loadingDialog = DialogUtils.createLoadingDialog(activity);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // Compression and file work run on an io thread; the loading dialog is dismissed and the
        // Activity finished on the main thread.
        Observable.just(key).map(new Function<String, File>() {
            @Override
            public File apply(String key) throws Exception {
                File targetFile = getImageFile(activity, key);
                if (targetFile == null) {
                    return null;
                }

                // The source is compressed into targetFile with the arguments 1280, 720, true and
                // 1024; only when that succeeds is the old background deleted and the new key and
                // path saved.
                if (BitmapUtils.compressImageToFile(path, targetFile, 1280, 720, true, 1024)) {
                    // The old file is kept when its path equals the new target, since deleting it
                    // would remove the image just written.
                    if (!TextUtils.isEmpty(oldPath) && !oldPath.equals(targetFile.getPath())) {
                        new File(oldPath).delete();
                    }
                    ImPreferences.saveChatBackground(activity, chatId, key, targetFile.getPath());
                }

                // targetFile is returned even when compression fails, so the subscriber still
                // closes the screen.
                return targetFile;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                activity.finish();
            }
        });
    }

    private File createTempFile(Context context) {
        File folder = FileUtils.getImageCacheDir(context);
        // The current time in milliseconds keeps each temp name distinct from earlier ones.
        return new File(folder, "tmp_" + System.currentTimeMillis());
    }

    private String buildPrefKey(String url) {
        // The chatId suffix keeps keys for different chats apart even when they use the same
        // source image.
        return HashUtils.hash(url, false) + chatId;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult 2");
        // Cancelled or failed results are ignored, leaving the Activity open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        String path;
        // Camera result: the photo path comes from cameraUri, which was set in takePhoto.
        if (requestCode == 4 && cameraUri != null && !TextUtils.isEmpty(cameraUri.getPath())) {
            path = cameraUri.getPath();
            if (pickMode == 0) {
                saveBackground(path);
            } else {
                // The crop writes to a new temp file in the image cache and is square, capped at
                // 200dp converted to pixels on each side.
                cropOutputUri = Uri.fromFile(createTempFile(activity));
                int size = PriceTextUtils.dpToPx(activity, 200);
                Crop.of(cameraUri, cropOutputUri)
                        .asSquare()
                        .withMaxSize(size, size)
                        .start(activity);
            }
        } else if (requestCode == 2) {
            // Gallery result: the selector returns paths under select_result, and only the first
            // is used, which matches the single-selection launch.
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && paths.size() > 0) {
                path = paths.get(0);
                if (pickMode == 0) {
                    saveBackground(path);
                } else {
                    cropOutputUri = Uri.fromFile(createTempFile(activity));
                    int size = PriceTextUtils.dpToPx(activity, 200);
                    Crop.of(Uri.fromFile(new File(paths.get(0))), cropOutputUri)
                            .asSquare()
                            .withMaxSize(size, size)
                            .start(activity);
                }
            }
        } else if (requestCode == 22) {
            activity.finish();
        } else if (requestCode == Crop.REQUEST_CROP) {
            Logger.d("mCropOutputUri : " + cropOutputUri);
            // The cropped file is read fully into memory for the listener and then deleted, so the
            // listener cannot rely on the file still existing.
            File file = new File(cropOutputUri.getPath());
            if (listener != null) {
                listener.onImageSelected(StreamUtils.readBytes(file));
            }
            file.delete();
        }
    }

    private void clearBackground() {
        // Deletes the current background file first, then blanks its preference entry through
        // ImPreferences.clearChatBackground.
        String oldPath = ImPreferences.getChatBackgroundPath(activity, chatId);
        if (!TextUtils.isEmpty(oldPath)) {
            File file = new File(oldPath);
            if (file.exists()) {
                file.delete();
            }
        }
        ImPreferences.clearChatBackground(activity, chatId);
    }

    private void showPickDialog() {
        // The title depends on the mode; mode 0 also shows the default-background option below.
        int title = pickMode == 0 ? R.string.group_info_dialog_chat_bg_title : R.string.group_info_dialog_upload_title;
        pickDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(createPickDialogView())
                .create();
        pickDialog.show();
    }

    private View createPickDialogView() {
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.mim_dialog_upload_photo, null, false);
        dialogView.findViewById(R.id.dialog_take_pic)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickDialog.dismiss();
                        takePhoto();
                    }
                });
        dialogView.findViewById(R.id.dialog_pick_pic)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickDialog.dismiss();
                        pickFromGallery();
                    }
                });
        // The default-background entry appears only in mode 0; choosing it clears the stored
        // background and closes the screen.
        if (pickMode == 0) {
            View defLayout = dialogView.findViewById(R.id.dialog_pick_def);
            defLayout.setVisibility(View.VISIBLE);
            defLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDialog.dismiss();
                    clearBackground();
                    activity.finish();
                }
            });
        }
        return dialogView;
    }

    @SuppressLint("CheckResult")
    private void takePhoto() {
        // The Activity is cast to BaseActivity here, so this path requires the host to be a
        // BaseActivity, while pickFromGallery only needs a FragmentActivity.
        new RxPermissions((BaseActivity) activity)
                .request(new String[]{Manifest.permission.CAMERA})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // createCameraUri receives 4, the same code onActivityResult checks
                            // for the camera branch.
                            cameraUri = CameraUtils.createCameraUri(activity, 4);
                        } else {
                            // On denial the app's system settings page opens so the user can grant
                            // the permission, and no camera is started.
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            activity.startActivity(intent);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void pickFromGallery() {
        new RxPermissions((FragmentActivity) activity).request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Opens the gallery with request code 2 for a single image and without a
                        // camera tile.
                        if (aBoolean) {
                            // 通过相册选择
                            MultiImageSelector.create(activity)
                                    .single()
                                    .showCamera(false)
                                    .count(1)
                                    .start(activity, 2);
                        } else {
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            activity.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Only the crop path calls the listener; mode 0 never does.
     */
    public void setListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the bytes of the cropped image after a crop completes.
     */
    public interface OnImageSelectedListener {
        void onImageSelected(byte[] image);
    }

}
