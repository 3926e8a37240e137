/*
 * Shows a post's vote options in a RecyclerView, either as image cards or as checkbox rows with a
 * progress bar, chosen by the voteType passed in. Binding uses post.getVoteVisible and post.isVote
 * to choose whether the checkbox, count and background or progress bar appear. While the vote is
 * open, tapping a row flips the Option's select flag and adds it to or removes it from
 * selectedOptions, capped at post.getSelectNumber; callers read the choices through
 * getSelectedOptions. The total vote count and the open or closed state are both fixed when the
 * adapter is built.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Option;
import com.ixdelin.mobile.module.forum.models.Post;
import com.ixdelin.mobile.module.forum.widget.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;

public class VoteOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sum of every option's count, computed once in the constructor and used as the progress bar
     * maximum.
     */
    int totalVotes = 0;

    private Context context;
    private Post post;
    /**
     * Half the display width, set in the constructor and used as both width and height of each
     * option image.
     */
    public int itemSize;//像素
    private int voteType;

    /**
     * Construction time in milliseconds; an expiration at or before it disables tapping for this
     * adapter's life, and a vote that closes while shown stays tappable.
     */
    private long createTime;

    /**
     * Starts empty and holds only options turned on by taps here, in tap order.
     */
    private List<Option> selectedOptions = new ArrayList<>();

    public VoteOptionAdapter(Context context, Post post, int voteType) {
        this.context = context;
        this.post = post;
        // Null counts are skipped; counts "3", null and "5" give a total of 8.
        for (Option option : this.post.getOptions()) {
            if (option.getVoteCount() != null) {
                this.totalVotes += Integer.parseInt(option.getVoteCount());
            }
        }
        this.voteType = voteType;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // For a display 1080 pixels wide this gives 540.
        itemSize = wm.getDefaultDisplay().getWidth() / 2;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public int getItemCount() {
        // Every option gets a row; voteType only picks the row layout.
        return post.getOptions().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both branches handle selection the same way and differ only in how results are shown.
        if (holder instanceof ImageViewHolder) {
            final Option option = post.getOptions().get(position);
            ((ImageViewHolder) holder).voteTitle.setText(option.getContent());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ImageViewHolder) holder).voteImage.getLayoutParams();
            // Forces a square image, for example 540 by 540.
            params.width = params.height = itemSize;
            ((ImageViewHolder) holder).voteImage.setLayoutParams(params);
            // Shows the default item image while loading and on failure.
            ImageLoader.with(context)
                    .load(ImageUrlBuilder.build(context, option.getImg(), -1, 0))
                    .error(R.mipmap.def_item_details)
                    .placeholder(R.mipmap.def_item_details)
                    .into(((ImageViewHolder) holder).voteImage);

            // With visibility 3 counts and background are hidden, and the checkbox too once the
            // user has voted.
            if (post.getVoteVisible() == 3) {
                if (post.isVote()) {
                    ((ImageViewHolder) holder).checkBox.setVisibility(View.GONE);
                }
                ((ImageViewHolder) holder).voteCount.setVisibility(View.GONE);
                ((ImageViewHolder) holder).background.setVisibility(View.GONE);
            } else if (post.getVoteVisible() == 2) {
                // With visibility 2 the count and background replace the checkbox only after the
                // user has voted; a null count reads as "0票".
                if (post.isVote()) {
                    ((ImageViewHolder) holder).checkBox.setVisibility(View.GONE);
                    ((ImageViewHolder) holder).background.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).voteCount.setText((option.getVoteCount() == null ? "0" : option.getVoteCount()) + "票");
                } else {
                    ((ImageViewHolder) holder).background.setVisibility(View.GONE);
                }
            } else if (post.getVoteVisible() == 1) {
                ((ImageViewHolder) holder).voteCount.setText((option.getVoteCount() == null ? "0" : option.getVoteCount()) + "票");
                ((ImageViewHolder) holder).background.setVisibility(View.VISIBLE);
                // With visibility 1 counts show whether or not the user has voted; only the
                // checkbox depends on isVote.
                if (post.isVote()) {
                    ((ImageViewHolder) holder).checkBox.setVisibility(View.GONE);
                }
            }


            ((ImageViewHolder) holder).checkBox.setChecked(option.isSelect());
            ((ImageViewHolder) holder).checkBox.setClickable(false);
            // The checkbox only mirrors isSelect and takes no clicks, leaving the row listener as
            // the one way to change it. A vote expired by createTime clears the listener, which
            // also drops one left by a recycled holder.
            if (post.getVoteExpirationTime() <= createTime) {
                holder.itemView.setOnClickListener(null);
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only new selections are blocked at the cap, so deselecting stays
                        // possible; with a cap of 2 and two picked, a third tap shows the toast
                        // and changes nothing.
                        if (selectedOptions.size() >= post.getSelectNumber() && !option.isSelect()) {
                            ToastUtils.showToast(context, String.format(context.getString(R.string.forum_activity_vote_select_most_select), post.getSelectNumber()));
                            return;
                        }
                        // The flag lives on the shared Option object, so it survives rebinding and
                        // scrolling.
                        boolean currentState = option.isSelect();
                        option.setIsSelect(!currentState);
                        notifyItemChanged(position);
                        // Keeps selectedOptions in step with the flag: added on select, removed by
                        // equality on deselect.
                        if (option.isSelect()) {
                            selectedOptions.add(option);
                        } else {
                            selectedOptions.remove(option);
                            notifyItemChanged(position);
                        }
                    }
                });
            }
        } else if (holder instanceof CheckViewHolder) {
            final Option option = post.getOptions().get(position);
            // With visibility 3 the bar stays as laid out and only the checkbox is hidden once the
            // user has voted.
            if (post.getVoteVisible() == 3) {
                if (post.isVote()) {
                    ((CheckViewHolder) holder).checkBox.setVisibility(View.GONE);
                }
            } else if (post.getVoteVisible() == 2) {
                // With visibility 2 the bar appears only after voting; its max is the total, so an
                // option with 3 of 8 votes fills 3/8 of it, and a null count shows as 0.
                if (post.isVote()) {
                    ((CheckViewHolder) holder).checkBox.setVisibility(View.GONE);
                    ((CheckViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    ((CheckViewHolder) holder).progressBar.setMax(totalVotes);
                    ((CheckViewHolder) holder).progressBar.setSuffix("票");
                    ((CheckViewHolder) holder).progressBar.setProgress(option.getVoteCount() == null ? 0 : Integer.parseInt(option.getVoteCount()));
                }
            } else if (post.getVoteVisible() == 1) {
                ((CheckViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                ((CheckViewHolder) holder).progressBar.setMax(totalVotes);
                ((CheckViewHolder) holder).progressBar.setSuffix("票");
                ((CheckViewHolder) holder).progressBar.setProgress(option.getVoteCount() == null ? 0 : Integer.parseInt(option.getVoteCount()));
                // With visibility 1 the bar was shown above regardless; only the checkbox depends
                // on isVote.
                if (post.isVote()) {
                    ((CheckViewHolder) holder).checkBox.setVisibility(View.GONE);
                }
            }
            ((CheckViewHolder) holder).voteTitle.setText(option.getContent());
            ((CheckViewHolder) holder).checkBox.setChecked(option.isSelect());
            ((CheckViewHolder) holder).checkBox.setClickable(false);

            // Same expiry rule as the image rows, fixed at construction time.
            if (post.getVoteExpirationTime() <= createTime) {
                holder.itemView.setOnClickListener(null);
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same cap rule as the image rows.
                        if (selectedOptions.size() >= post.getSelectNumber() && !option.isSelect()) {
                            ToastUtils.showToast(context, String.format(context.getString(R.string.forum_activity_vote_select_most_select), post.getSelectNumber()));
                            return;
                        }
                        boolean currentState = option.isSelect();
                        option.setIsSelect(!currentState);
                        notifyItemChanged(position);
                        if (option.isSelect()) {
                            selectedOptions.add(option);
                        } else {
                            selectedOptions.remove(option);
                            notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // voteType 2 selects the image layout and 1 the checkbox layout; viewType is not
        // consulted, so every row uses the same kind.
        if (voteType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mforum_item_vote_img, parent, false);
            holder = new ImageViewHolder(view);
        } else if (voteType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mforum_item_vote_check, parent, false);
            holder = new CheckViewHolder(view);
        }
        // The holder is also stored as the view tag.
        view.setTag(holder);
        return holder;
    }

    /**
     * Returns the live list, not a copy, so later taps change what the caller holds.
     */
    public List<Option> getSelectedOptions() {
        return this.selectedOptions;
    }

    /**
     * Looks up title, checkbox and progress bar once per inflated checkbox row.
     */
    private static class CheckViewHolder extends RecyclerView.ViewHolder {
        private TextView voteTitle;
        private CheckBox checkBox;
        private NumberProgressBar progressBar;

        public CheckViewHolder(View itemView) {
            super(itemView);
            voteTitle = (TextView) itemView.findViewById(R.id.vote_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.vote_checkbox);
            progressBar = (NumberProgressBar) itemView.findViewById(R.id.vote_progress);
        }
    }


    /**
     * Looks up image, count, title, checkbox and background once per inflated image card.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView voteImage;
        private TextView voteCount;
        private TextView voteTitle;
        private CheckBox checkBox;
        private View background;

        public ImageViewHolder(View itemView) {
            super(itemView);
            voteImage = (ImageView) itemView.findViewById(R.id.vote_img);
            voteCount = (TextView) itemView.findViewById(R.id.vote_count);
            voteTitle = (TextView) itemView.findViewById(R.id.vote_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.img_checkbox);
            background = itemView.findViewById(R.id.view_bg);
        }
    }
}
