/*
 * Binds a list of articles to RecyclerView rows that show one title each. A tap on a row chooses a
 * screen from the article's type. It builds a URI from the app's app_id string plus a fixed path
 * and fires an intent with the action "ixdelin.action.goto", carrying the article id as "id".
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.Cms;

import java.util.List;

/**
 * Articles, a title a row; a tap opens the article's screen by its type through the "ixdelin.action.goto" link.
 */
public class CmsArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * URI paths by index: 0 is the plain article, 1 pictures, 2 video; the app_id string is put in
     * front of each.
     */
    private static final String[] SCREENS = {"://module.cms.detail", "://module.cms.pic.detail", "://module.cms.video.detail"};

    private Context context;
    private List<Cms> articles;

    public CmsArticleAdapter(Context context, List<Cms> articles, boolean unused) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return articles == null ? 0 : articles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is the platform's single-text layout, whose root is a TextView, which is why the
        // bind step casts itemView. The holder is an empty anonymous subclass because
        // RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Cms article = articles.get(position);
        ((TextView) holder.itemView).setText(article.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 gives index 1 (pictures), type 3 gives index 2 (video), and any other
                // type, such as 1 or 0, gives index 0, the plain article screen.
                int screen = article.getType() == 2 || article.getType() == 3 ? article.getType() - 1 : 0;
                Intent intent = new Intent("ixdelin.action.goto", Uri.parse(context.getString(R.string.app_id) + SCREENS[screen]));
                intent.putExtra("id", article.getId());
                context.startActivity(intent);
            }
        });
    }
}
