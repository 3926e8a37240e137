/*
 * Shows the device's pictures in a three-column grid, newest first, with an optional camera cell
 * at the top, and collects tapped paths. A tap on a picture adds its path once, and a tap on the
 * camera cell starts the camera with request code 1 and keeps the file Uri it will write to. Both
 * paths go through select, which returns the list and finishes once the count reaches
 * max_select_count (9 by default). The selection and camera Uri are saved in the instance state so
 * they survive recreation.
 */
package com.ixdelin.mobile.module.common.multi_image_selector;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.CameraUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.widget.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures, newest first (with a camera cell first where "show_camera"); tapping picks one, and once
 * "max_select_count" are picked they are returned as "select_result".
 */
public class MultiImageSelectorActivity extends BaseActivity {

    /**
     * Picked paths in pick order, returned as the result list; the click handler skips paths
     * already in it.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * Saved in the instance state so onActivityResult can still find the taken file after the
     * activity is recreated.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
            // Both keys must match those written in onSaveInstanceState.
            selected.addAll(savedInstanceState.getStringArrayList("selected"));
        }
        final List<String> paths = new ArrayList<>();
        if (getIntent().getBooleanExtra("show_camera", true)) {
            // Null marks the camera cell at position 0; the adapter and the click listener test
            // for null to tell it from a picture path.
            paths.add(null);
        }
        // Only the DATA column is asked for, so column index 0 below is the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query may return null, so the loop and the close both guard it; with no pictures the
        // grid holds only the camera cell, or nothing.
        while (cursor != null && cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        if (cursor != null) {
            cursor.close();
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new SquareImageView makes each cell as tall as its column is wide; both
                // branches below set the image, so a recycled view never keeps its old picture.
                ImageView view = convertView != null ? (ImageView) convertView : new SquareImageView(MultiImageSelectorActivity.this, null);
                if (getItem(position) == null) {
                    view.setImageResource(android.R.drawable.ic_menu_camera);
                } else {
                    ImageLoader.with(MultiImageSelectorActivity.this).load(getItem(position)).centerCrop().into(view);
                }
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (paths.get(position) == null) {
                    // Request code 1 must match the check in onActivityResult.
                    cameraUri = CameraUtils.createCameraUri(MultiImageSelectorActivity.this, 1);
                } else if (!selected.contains(paths.get(position))) {
                    select(paths.get(position));
                }
            }
        });
        setContentView(grid);
    }

    private void select(String path) {
        selected.add(path);
        // With the default 9, the ninth pick returns all nine paths; with max_select_count 1 the
        // first tap returns at once.
        if (selected.size() >= getIntent().getIntExtra("max_select_count", 9)) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, selected));
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
        outState.putStringArrayList("selected", selected);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file check skips a capture that left no file behind.
        if (requestCode == 1 && resultCode == RESULT_OK && new File(cameraUri.getPath()).exists()) {
            select(cameraUri.getPath());
        }
    }
}
