/*
 * Collects text and picture references for a new circle post, then sends both through
 * ApiClient.sendCircle and closes on success. Pictures come in through addImage, which offers the
 * camera or the gallery. The camera choice keeps its output Uri in a field, and onActivityResult
 * appends either that Uri's path or the gallery Uri string to imagePaths. The same list is handed
 * to ImageGridAdapter, so notifying the adapter is enough to show a new picture.
 */
package com.ixdelin.mobile.module.circle.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.adapter.ImageGridAdapter;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.CameraUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a circle post: text and pictures from the camera or the gallery.
 */
public class SendCircleActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int REQUEST_CAMERA = 4;
    private static final int REQUEST_GALLERY = 5;

    private final List<String> imagePaths = new ArrayList<>();
    /**
     * Holds at most 20 bitmaps, since LruCache counts one per entry when sizeOf is not overridden;
     * the cache is shared with the grid adapter.
     */
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<>(20);
    private ImageGridAdapter adapter;
    /**
     * Set when the camera is chosen and read back when its result arrives; it keeps the last
     * camera Uri across later picks.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcircle_activity_send_circle);
        adapter = new ImageGridAdapter(this, imagePaths, bitmapCache);
        ((GridView) findViewById(R.id.image_grid)).setAdapter(adapter);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((EditText) findViewById(R.id.content)).getText().toString();
                // Sends the current text with every picture gathered so far; on failure the
                // activity stays open, so the draft is kept for another try.
                ApiClient.getInstance().sendCircle(text, imagePaths, new ApiCallbacks.ApiCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject circle) {
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ToastUtils.showToast(SendCircleActivity.this, throwable.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Asks for a picture from the camera or the gallery.
     */
    public void addImage() {
        String[] items = {getString(R.string.mcircle_camera), getString(R.string.mcircle_gallery)};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Stores the returned Uri so onActivityResult can add its path once a
                    // REQUEST_CAMERA result reports success.
                    cameraUri = CameraUtils.createCameraUri(SendCircleActivity.this, REQUEST_CAMERA);
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick adds nothing and skips the refresh.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Camera pictures are stored by file path and gallery picks by their full Uri string, so
        // imagePaths mixes both forms.
        if (requestCode == REQUEST_CAMERA && cameraUri != null) {
            imagePaths.add(cameraUri.getPath());
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            imagePaths.add(data.getData().toString());
        }
        // Runs for both sources, and also when neither branch added a path.
        adapter.notifyDataSetChanged();
    }
}
