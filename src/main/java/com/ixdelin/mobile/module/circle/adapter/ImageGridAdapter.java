/*
 * Backs a grid of picked images followed by one trailing add cell. getView decodes a path into the
 * shared LruCache only on a cache miss, asking for 60 dp converted to pixels as width and height,
 * and shows it with a delete button. The extra last cell is the add button, which calls back into
 * the hosting SendCircleActivity. Deleting removes the entry from the caller's list, recycles and
 * evicts the cached bitmap only when no other entry holds the same path, then refreshes the grid.
 */
package com.ixdelin.mobile.module.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.activities.SendCircleActivity;
import com.ixdelin.mobile.module.common.util.BitmapUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> imagePaths;
    private LruCache<String, Bitmap> bitmapCache;

    public ImageGridAdapter(Context context, List<String> imagePaths, LruCache<String, Bitmap> bitmapCache) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.bitmapCache = bitmapCache;
    }

    @Override
    public int getCount() {
        // One more than the path count reserves the final position for the add cell. For example,
        // with 3 paths the grid has 4 cells and position 3 is the add cell.
        return imagePaths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable id of the add icon for the trailing position and the path string
        // otherwise, so callers must check the type.
        return imagePaths == null || imagePaths.size() == position ? R.drawable.ic_single_add : imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcircle_item_send_circle, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.send_circle_src);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.send_circle_del);
            holder.addText = convertView.findViewById(R.id.send_circle_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position equal to the list size is the trailing add cell.
        if(imagePaths == null || imagePaths.size() == position) {
            // the last cell is the "add image" button
            ImageLoader.with(context).loadResource(R.drawable.ic_single_add).into(holder.image);
            holder.deleteButton.setVisibility(View.GONE);
            holder.addText.setVisibility(View.VISIBLE);
            // Assumes the adapter's Context is a SendCircleActivity; any other Context makes the
            // cast throw when the add cell is tapped.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SendCircleActivity) context).addImage();
                }
            });
        } else {
            final String path = imagePaths.get(position);
            // Decoding runs synchronously on the calling thread, and only for a path the cache
            // does not already hold.
            if(bitmapCache.get(path) == null) {
                // Paths ending in ".ixdelin" are read as local files; every other path is parsed
                // as a content Uri and loaded through MediaStore.
                if(imagePaths.get(position).endsWith(".ixdelin")) {
                    bitmapCache.put(path, BitmapUtils.decodeScaledFile(new File(path).getAbsolutePath(), PriceTextUtils.dpToPx(context, 60), PriceTextUtils.dpToPx(context, 60)));
                } else {
                    try {
                        // The full-size bitmap is loaded first and then handed to scaleBitmap;
                        // only the scaled result is cached.
                        Bitmap bitmap =  MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(path));
                        bitmapCache.put(path, BitmapUtils.scaleBitmap(context, Uri.parse(path), bitmap, PriceTextUtils.dpToPx(context, 60), PriceTextUtils.dpToPx(context, 60)));
                    } catch (IOException e) {
                        // On IOException nothing is cached, so this cell gets a null bitmap and
                        // decoding is retried at the next bind.
                        e.printStackTrace();
                    }
                }
            }
            // Reads the cache again, which yields null if decoding failed or the entry was already
            // evicted.
            holder.image.setImageBitmap(bitmapCache.get(imagePaths.get(position)));
            // Clears the add listener this recycled view may still carry from having been the add
            // cell.
            holder.image.setOnClickListener(null);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.addText.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the index captured at bind time, and the row is rebound after
                    // notifyDataSetChanged.
                    imagePaths.remove(position);
                    // The same path can appear more than once, so the bitmap is kept while another
                    // entry still refers to it.
                    if(!imagePaths.contains(path)) {
                        Bitmap cached = bitmapCache.get(path);
                        if(cached != null) {
                            cached.recycle();
                        }
                        bitmapCache.remove(path);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        ImageView deleteButton;
        View addText;
    }
}
