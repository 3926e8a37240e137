/*
 * Drives a RecyclerView that shows an optional banner carousel as its first row, followed by one
 * row per board. getItemViewType and getItemCount decide the layout: when banners is non-empty,
 * position 0 is the banner and every later position maps to boards at position minus one. The
 * banner row wires up a ViewPager, a page indicator, a tap detector and a Timer that advances
 * pages every five seconds. These share currentPosition, so a tap opens the banner on screen.
 * Board rows show counts and a follow button that calls ForumApi and then redraws the list. The
 * timer keeps running until stopTimer or a later bind cancels it.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.home.BoardNavigator;
import com.ixdelin.mobile.module.forum.home.LoginPromptDialog;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.Board;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

public class BannerBoardAdapter extends RecyclerView.Adapter {

    /**
     * These values only need to differ from each other: getItemViewType returns them, and the
     * create and bind paths branch on them.
     */
    private static final int ITEM_TYPE_BANNER = 22;
    private static final int ITEM_TYPE_BOARD = 33;
    private Context context;
    private ArrayList<Board> boards;
    private ArrayList<Banner> banners;
    /**
     * Index of the banner now on screen. The page listener and the timer write it, the tap handler
     * reads it, and each banner bind resets it to 0.
     */
    private int currentPosition;
    /**
     * At most one auto-scroll timer runs per adapter, because each banner bind cancels the
     * previous timer before making a new one.
     */
    private Timer timer;

    public BannerBoardAdapter(Context context, ArrayList<Banner> banners, ArrayList<Board> boards) {
        this.context = context;
        this.boards = boards;
        this.banners = banners;
    }

    /**
     * Toggles the follow state. With a user id it calls unfollowBoard when the board is followed
     * and followBoard otherwise; without one it shows the login prompt instead.
     */
    private void followBoard(final Board board) {
        String uid = UserManager.getInstance().getUserId(context);
        if (!TextUtils.isEmpty(uid)) {
            ApiCallbacks.ApiCallback<ResponseBody> callback = new ApiCallbacks.ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    // The local flag is flipped only after the server call succeeds.
                    // notifyDataSetChanged then rebinds the rows so the button text and colours
                    // follow it.
                    board.setAttentionBoard(!board.isAttentionBoard());
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Throwable e) {
                    ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                }
            };
            if (board.isAttentionBoard()) {
                ForumApi.getInstance().unfollowBoard(board.getId(), callback);
            } else {
                ForumApi.getInstance().followBoard(board.getId(), callback);
            }
        } else {
            LoginPromptDialog.showLoginPrompt(context);
        }
    }

    private void bindBannerView(final BannerBoardViewHolder holder, int position) {
        // A fresh pager adapter is built on every bind, and currentPosition goes back to 0 to
        // match the pager's first page.
        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(context, banners);
        holder.bannerPager.setAdapter(bannerPagerAdapter);
        currentPosition = 0;
        final Indicator indicator = (Indicator) holder.rootView.findViewById(R.id.head_indicator_layout);
        indicator.setCount(banners.size());
        indicator.setCurrentPosition(currentPosition);
        // With a single banner there is nothing to page through, so the indicator is hidden.
        indicator.setVisibility(banners.size() > 1 ? View.VISIBLE : View.GONE);
        // Clearing first keeps repeated binds from stacking page listeners on the same recycled
        // pager.
        holder.bannerPager.clearOnPageChangeListeners();
        holder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                indicator.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Logger.d("banner onSingleTapConfirmed");
                // Post banners open PostDetailActivity directly when isNotRegisterInPost is true,
                // and otherwise only for a logged-in user. Other banners go to BoardNavigator.
                if (banners.get(currentPosition).isPost()) {
                    if (banners.get(currentPosition).isNotRegisterInPost()) {
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("postId", banners.get(currentPosition).getId());
                        context.startActivity(intent);
                    } else {
                        String userId = UserManager.getInstance().getUserId(context);
                        if (TextUtils.isEmpty(userId)) {
                            LoginPromptDialog.showLoginPrompt(context);
                        } else {
                            Intent intent = new Intent(context, PostDetailActivity.class);
                            intent.putExtra("postId", banners.get(currentPosition).getId());
                            context.startActivity(intent);
                        }
                    }
                } else {
                    BoardNavigator.openBoard(context, banners.get(currentPosition));
                }
                return true;
            }
        });
        holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector only watches the events. Returning false lets the ViewPager still
                // handle swipes itself.
                detector.onTouchEvent(event);
                return false;
            }
        });

        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // The task runs on the timer's background thread, so the page change is posted to the
        // pager's UI thread. It first runs after 5000 ms and then every 5000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                holder.bannerPager.post(new Runnable() {
                    @Override
                    public void run() {
                        currentPosition++;
                        // Wraps after the last banner: with three banners the pages go 0, 1, 2, 0.
                        if (currentPosition > banners.size() - 1) {
                            currentPosition = 0;
                        }
                        holder.bannerPager.setCurrentItem(currentPosition);
                    }
                });
            }
        }, 5000, 5000);

    }

    /**
     * Stops turning the banners; the screen is going.
     */
    public void stopTimer() {
        // Repeating Timer.cancel is harmless, so the field is left set, and a later bind cancels
        // it again before starting a new timer.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void bindBoardView(BannerBoardViewHolder holder, int position) {
        // the banner row, when present, takes the first position
        position = banners.isEmpty() ? position : position - 1;
        // Example: with banners present and three boards, positions 1 to 3 read boards 0 to 2.
        final Board board = boards.get(position);
        ImageLoader imageLoader = ImageLoader.with(context);
        // The image is requested at 50 by 50 through ImageUrlBuilder, with a placeholder shown
        // until it loads.
        String url = ImageUrlBuilder.build(context, board.getPic(), 50, 50);
        imageLoader.load(url).placeholder(R.mipmap.def_item).into(holder.boardImage);
        holder.boardTitle.setText(board.getTitle());
        holder.boardBrief.setText(board.getBrief());
        holder.followCountView.setText(formatCount(board.getFollowNum()));
        holder.postCountView.setText(formatCount(board.getPostNum()));
        // Both branches set the text, background and colour, because a recycled holder keeps
        // whatever the previous board set.
        if (board.isAttentionBoard()) {
            holder.followButton.setText(R.string.activity_board_info_unfollow_board);
            holder.followButton.setBackgroundResource(R.drawable.btn_frame_gray_corner);
            holder.followButton.setTextColor(context.getResources().getColor(R.color.r_color_assist_2));
        } else {
            holder.followButton.setText(R.string.board_adapter_follow);
            holder.followButton.setBackgroundResource(R.drawable.btn_frame_high_light);
            holder.followButton.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        }
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followBoard(board);
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoardNavigator.openBoard(context, board);
            }
        });
    }

    /**
     * Counts under 10000 are shown as they are. Larger ones are scaled and given at most one
     * fractional digit by the default-locale NumberFormat: for example, 12345 becomes 1.2W and
     * 150000000 becomes 1.5亿.
     */
    private String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            NumberFormat nb = NumberFormat.getInstance();
            nb.setMaximumFractionDigits(1);
            if (count < 100000000) {
                return nb.format(count / 10000.0f) + "W";
            } else {
                return nb.format(count / 100000000.0f) + "亿";
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the banner only when there are banners, so an empty banner list yields
        // exactly boards.size() rows.
        if (banners.isEmpty())
            return boards.size();
        else
            return boards.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBannerBoardViewHolder(parent, viewType);
    }

    public BannerBoardViewHolder createBannerBoardViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = null;
        if (viewType == ITEM_TYPE_BANNER) {
            v = inflater.inflate(R.layout.mforum_item_banner, parent, false);
            // The banner row is half as tall as the screen is wide, for example 540 px on a 1080
            // px wide screen.
            v.getLayoutParams().height = PriceTextUtils.getScreenWidth(context) / 2;
        } else if (viewType == ITEM_TYPE_BOARD) {
            v = inflater.inflate(R.layout.mforum_item_board, parent, false);
        }
        return new BannerBoardViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BannerBoardViewHolder) holder, position);
    }

    public void bindViewHolder(BannerBoardViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder, so it matches
        // what getItemViewType reports at bind time.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_BANNER) {
            bindBannerView(holder, position);
        } else if (viewType == ITEM_TYPE_BOARD) {
            bindBoardView(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (banners.isEmpty())
            return ITEM_TYPE_BOARD;
        else {
            if (position == 0) {
                return ITEM_TYPE_BANNER;
            } else {
                return ITEM_TYPE_BOARD;
            }
        }
    }

    /**
     * Static, so it holds no adapter reference. Only the views of the given type are looked up,
     * and the others stay null.
     */
    public static class BannerBoardViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ViewPager bannerPager;
        public ImageView boardImage;
        private TextView boardTitle;
        private TextView boardBrief;
        private TextView followCountView;
        private TextView postCountView;
        private Button followButton;

        public BannerBoardViewHolder(View itemView, int type) {
            super(itemView);
            rootView = itemView;
            if (type == ITEM_TYPE_BANNER) {
                bannerPager = (ViewPager) itemView.findViewById(R.id.head_view_pager);
            } else if (type == ITEM_TYPE_BOARD) {
                boardImage = (ImageView) itemView.findViewById(R.id.board_image);
                boardTitle = (TextView) itemView.findViewById(R.id.board_title);
                boardBrief = (TextView) itemView.findViewById(R.id.board_brief);
                followButton = (Button) itemView.findViewById(R.id.board_btn);
                followCountView = (TextView) itemView.findViewById(R.id.board_follow);
                postCountView = (TextView) itemView.findViewById(R.id.board_post);
            }
        }
    }

}
