/*
 * Gives one grid page of quick links out of the full list. The page number and page size pick a
 * window that starts at first. Every method indexes the full list through that offset.
 */
package com.ixdelin.mobile.module.business.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.Quick;
import com.ixdelin.mobile.module.common.util.ImageLoader;

import java.util.List;

/**
 * One quick-menu page: its share of the quick links, 8 a page (10 where mallQuickMenuSingleMax is 1).
 */
public class QuickMenuPageAdapter extends BaseAdapter {

    private Context context;
    private List<Quick> quicks;
    private int first;
    private int pageSize;

    public QuickMenuPageAdapter(Context context, List<Quick> quicks, int page) {
        this.context = context;
        this.quicks = quicks;
        // The page size comes from an integer resource: 1 selects 10 cells a page, and any other
        // value 8.
        pageSize = context.getResources().getInteger(R.integer.mallQuickMenuSingleMax) == 1 ? 10 : 8;
        // Page 2 at 8 a page starts at index 16.
        first = page * pageSize;
    }

    @Override
    public int getCount() {
        // The last page may be short: 13 links at 8 a page give page 1 a count of min(8, 13 - 8) =
        // 5.
        return Math.min(pageSize, quicks.size() - first);
    }

    @Override
    public Quick getItem(int position) {
        return quicks.get(first + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the full list, so ids stay distinct across pages.
        return first + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are safe to reuse because the image and name are set on every call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mbusiness_item_pic_text, parent, false);
        ImageLoader.with(context).load(getItem(position).getIcon()).placeholder(R.mipmap.def_item).into((ImageView) view.findViewById(R.id.pic));
        ((TextView) view.findViewById(R.id.name)).setText(getItem(position).getQuickName());
        return view;
    }
}
