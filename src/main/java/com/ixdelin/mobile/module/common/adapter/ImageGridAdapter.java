/*
 * Shows image URLs as square grid cells, optionally capped at maxCount items. Each URL goes
 * through ImageUrlBuilder with a requested size of 96 when the grid has exactly one cell and 48
 * otherwise, and is loaded with ImageLoader using center crop and the same default drawable for
 * placeholder and error.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.widget.SquareImageView;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> images;
    private int maxCount;

    /**
     * maxCount stays 0 here, which means no cap.
     */
    public ImageGridAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    public ImageGridAdapter(Context context, List<String> images, int maxCount) {
        this.context = context;
        this.images = images;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        // Example: maxCount 0 shows every image; maxCount 9 with 12 images shows 9; maxCount 9
        // with 4 images shows 4.
        return maxCount == 0 ? images.size() : images.size() > maxCount ? maxCount : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_circle_image, parent, false);
            holder = new ImageHolder();
            holder.image = (SquareImageView) convertView.findViewById(R.id.circle_image_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        // Based on the capped count, so a single visible cell gets the larger size even when more
        // images are held.
        final int gridWidth = getCount() == 1 ? 96 : 48;

        ImageLoader.with(context)
                .load(ImageUrlBuilder.build(context, images.get(position), gridWidth, gridWidth))
                .centerCrop()
                .placeholder(R.drawable.def_item)
                .error(R.drawable.def_item)
                .into(holder.image);


        return convertView;
    }

    static class ImageHolder {
        SquareImageView image;
    }
}
