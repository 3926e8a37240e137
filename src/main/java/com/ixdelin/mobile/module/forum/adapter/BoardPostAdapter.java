/*
 * Feeds a list view with forum posts, optionally headed by one row that stacks every pinned post.
 * The board constructor works out whether the current user is the board admin, which turns on a
 * bottom sheet for pinning and deleting. The other constructor turns on a board-title line and a
 * delete button instead. getCount, getItem and getView all shift positions by one whenever the
 * pinned list is non-empty. A single timestamp snapshot drives relative post times and vote-expiry
 * labels, and it is refreshed on every notifyDataSetChanged. Pin and delete actions call ForumApi
 * first, then change the shared lists and redraw.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maxleap.utils.MLUtils;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.SpanUtils;
import com.ixdelin.mobile.module.common.util.TimeFormatter;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.BoardActivity;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.home.LoginPromptDialog;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.models.Option;
import com.ixdelin.mobile.module.forum.models.Post;

import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BoardPostAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read strings and colours, and start activities; the cast to
     * BoardActivity in the header click handler depends on which screen passes it in.
     */
    private Context context;
    /**
     * The constructor keeps the caller's list reference, so removing a post on delete and moving
     * it on pin or unpin change the caller's data as well.
     */
    private ArrayList<Post> posts;
    /**
     * Stays null when the showBoardTitle constructor is used; getView tests for that null to
     * choose the like-count display.
     */
    private Board board;
    private ArrayList<Post> topPosts;// 置顶贴
    private HashSet<String> topPostIds;// 置顶帖id
    /**
     * Set only by the board constructor, from the board admin id matched against the logged-in
     * user id; the other constructor leaves it false, so the more-actions sheet never shows in
     * that mode.
     */
    private boolean isAdmin;
    /**
     * Snapshot of the current time in milliseconds, shared by every row in a redraw, so all
     * relative times and vote states in one pass use the same instant.
     */
    private long currentTime;
    /**
     * When true, rows show the post's board title and a delete button in place of the admin more
     * button.
     */
    private boolean showBoardTitle;
    /**
     * Created lazily on the first tap of a more button, then reused for every row;
     * setupMoreActions rebinds its buttons to whichever post was tapped last.
     */
    private BottomSheetDialog moreDialog;
    private View moreDialogView;

    /**
     * Requires a non-null board with a non-null admin id, because isAdmin calls equals on it
     * directly.
     */
    public BoardPostAdapter(Context context, ArrayList<Post> posts, Board board) {
        this.context = context;
        this.posts = posts;
        this.board = board;
        this.isAdmin = board.getAdmin().equals(UserManager.getInstance().getUserId(context));
        currentTime = System.currentTimeMillis();
    }

    /**
     * Leaves board null and isAdmin false, so only the delete button (when showBoardTitle is set)
     * or the like count can appear on rows.
     */
    public BoardPostAdapter(Context context, ArrayList<Post> posts, boolean showBoardTitle) {
        this.context = context;
        this.posts = posts;
        this.showBoardTitle = showBoardTitle;
        currentTime = System.currentTimeMillis();
    }

    /**
     * Fills the shared sheet for one post: admin permission 1 shows the pin toggle and permission
     * 2 shows delete; each missing permission hides its button. It must run before every show,
     * because the listeners capture the post passed in.
     */
    private void setupMoreActions(Post post) {
        if (board.getAdminPermissions().contains(1)) {
            moreDialogView.findViewById(R.id.top).setVisibility(View.VISIBLE);
            ((TextView) moreDialogView.findViewById(R.id.top)).setText(post.isTop() ? R.string.forum_item_bottom_dialog_top_cancel : R.string.forum_item_bottom_dialog_top);
            moreDialogView.findViewById(R.id.top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request body is {"top": true} to pin an unpinned post and {"top": false} to
                    // unpin a pinned one.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("top", !post.isTop());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ForumApi.getInstance().updatePost(post.getId(), jsonObject.toString(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            // The local flag flips only after the server accepts the change, so a
                            // failed call leaves both the row and the lists as they were.
                            post.setTop(!post.isTop());
                            // Example: with posts [A, B, C] and an empty pinned list, pinning B
                            // gives pinned [B] and posts [A, C], and getCount stays at 3 (2 posts
                            // plus the header). Unpinning appends the post to the end of posts,
                            // not back at its old index. Without setTopPosts only the flag changes
                            // and the post keeps its place.
                            if (topPosts != null && topPostIds != null) {
                                if (post.isTop()) {
                                    topPosts.add(post);
                                    topPostIds.add(post.getId());
                                    posts.remove(post);
                                } else {
                                    topPosts.remove(post);
                                    topPostIds.remove(post.getId());
                                    posts.add(post);
                                }
                            }
                            notifyDataSetChanged();
                            // The sheet closes only on success; on failure it stays open beside
                            // the toast so the user can retry.
                            moreDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            ToastUtils.showToast(context, context.getString(R.string.forum_item_bottom_to_top_failed));
                        }
                    });
                }
            });
        } else {
            moreDialogView.findViewById(R.id.top).setVisibility(View.GONE);
        }
        if (board.getAdminPermissions().contains(2)) {
            moreDialogView.findViewById(R.id.del).setVisibility(View.VISIBLE);
            moreDialogView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePost(post);
                }
            });
        } else {
            moreDialogView.findViewById(R.id.del).setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation first, and the API call runs only from the positive button. Both the
     * delete button on cross-board rows and the delete entry in the admin sheet come through here.
     */
    private void deletePost(Post post) {
        new AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.activity_my_post_del_dialog_message))
            .setPositiveButton(R.string.activity_my_post_del, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ForumApi.getInstance().deletePostById(post.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            // Removes the post from the main list only, then redraws; if the
                            // delete call fails, the list is left untouched and a toast is shown.
                            posts.remove(post);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            ToastUtils.showToast(context, context.getString(R.string.activity_my_post_del_failed));
                        }
                    });
                }
            })
            .setNegativeButton(R.string.activity_my_post_del_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * View references for one post row, found once at inflation and stored as the row's tag so
     * that recycled rows skip the findViewById lookups.
     */
    static class PostViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView time;
        TextView commentCount;
        ImageView moreAction;
        TextView zanCount;
        ImageView typeTag;
        TextView essenceTag;
        TextView recommendTag;
        TextView topTag;
        TextView titleText;
        TextView contentText;
        View contentArea;
        View imageArea;
        View image1Area;
        ImageView image1;
        View image1VoteTag;
        TextView image1No;
        View image2Area;
        ImageView image2;
        View image2VoteTag;
        TextView image2No;
        View image3Area;
        ImageView image3;
        View image3VoteTag;
        TextView image3No;
        View voteTextArea;
        TextView voteText1;
        TextView voteText2;
        TextView voteText3;
        TextView voteInfo;
        View divider;
        TextView boardTitle;
        TextView deleteAction;
    }

    /**
     * Stores the caller's pinned list and its id set by reference; the pin toggle in
     * setupMoreActions updates both. Call notifyDataSetChanged afterwards so the header row
     * appears.
     */
    public void setTopPosts(ArrayList<Post> topPosts, HashSet<String> topPostIds) {
        this.topPosts = topPosts;
        this.topPostIds = topPostIds;
    }

    @Override
    public int getCount() {
        // Example: 10 posts with 2 pinned gives 11 rows (one header plus 10), while 10 posts with
        // an empty or null pinned list gives 10.
        return topPosts != null && topPosts.size() > 0 ? posts.size() + 1 : posts.size();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the whole pinned list rather than a Post, so callers must check the
        // type before casting; later positions map to posts at position - 1.
        return topPosts != null && topPosts.size() > 0 ? position == 0 ? topPosts : posts.get(position - 1) : posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The header row is inflated fresh on each call and ignores convertView, because the
        // number of pinned entries it stacks can change between redraws.
        if (position == 0 && topPosts != null && topPosts.size() > 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_all_post_head_contain, parent, false);
            for (int i = 0; i < topPosts.size(); i++) {
                final Post post = topPosts.get(i);
                // Each pinned entry sets all three tags to visible or gone explicitly, since its
                // layout is inflated new and carries no earlier state.
                View view = LayoutInflater.from(context).inflate(R.layout.mforum_item_all_post_head, null);
                if (post.isTop()) {
                    view.findViewById(R.id.item_board_top).setVisibility(View.VISIBLE);
                }else{
                    view.findViewById(R.id.item_board_top).setVisibility(View.GONE);
                }
                if (post.isEssence()) {
                    view.findViewById(R.id.item_board_essence).setVisibility(View.VISIBLE);
                }else{
                    view.findViewById(R.id.item_board_essence).setVisibility(View.GONE);
                }
                if (post.isRecommended()) {
                    view.findViewById(R.id.item_board_recommend).setVisibility(View.VISIBLE);
                }else{
                    view.findViewById(R.id.item_board_recommend).setVisibility(View.GONE);
                }
                TextView title = (TextView) view.findViewById(R.id.item_post_title);
                title.setText(post.getTitle());
                title.setTextColor(post.isBright() ? context.getResources().getColor(R.color.text_color_high_light) : context.getResources().getColor(R.color.normal_font_color));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guests on a board screen get the login prompt unless that board's
                        // isNotRegisterInPost flag is true. On any other host screen, and for
                        // logged-in users, the tap goes straight to the post detail.
                        if (context instanceof BoardActivity) {
                            if (TextUtils.isEmpty(UserManager.getInstance().getUserId(context))) {
                                if (!((BoardActivity)context).getBoard().isNotRegisterInPost()) {
                                    LoginPromptDialog.showLoginPrompt(context);
                                    return;
                                }
                            }
                        }
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("postId", post.getId());
                        context.startActivity(intent);
                    }
                });
                ((LinearLayout)convertView).addView(view);
            }
            return convertView;
        }

        PostViewHolder holder;

        // A recycled header row has no user-icon view, so the null lookup forces a fresh post
        // layout instead of reading a missing holder tag.
        if (convertView == null || convertView.findViewById(R.id.board_post_user_icon) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_board_post, parent, false);

            holder = new PostViewHolder();
            holder.userIcon = (ImageView) convertView.findViewById(R.id.board_post_user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.board_post_user_name);
            holder.time = (TextView) convertView.findViewById(R.id.board_post_time);
            holder.commentCount = (TextView) convertView.findViewById(R.id.board_post_comment);
            holder.moreAction = (ImageView) convertView.findViewById(R.id.board_post_action);
            holder.zanCount = (TextView) convertView.findViewById(R.id.board_post_action_no);
            holder.typeTag = (ImageView) convertView.findViewById(R.id.board_post_type_tag);
            holder.essenceTag = (TextView) convertView.findViewById(R.id.board_post_essence);
            holder.recommendTag = (TextView) convertView.findViewById(R.id.board_post_recommend);
            holder.topTag = (TextView) convertView.findViewById(R.id.board_post_top);
            holder.titleText = (TextView) convertView.findViewById(R.id.board_post_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.board_post_content);
            holder.contentArea = convertView.findViewById(R.id.board_post_content_area);

            holder.imageArea = convertView.findViewById(R.id.board_post_image_area);
            holder.image1Area = convertView.findViewById(R.id.board_post_image1_area);
            holder.image1 = (ImageView) convertView.findViewById(R.id.board_post_image1);
            holder.image1VoteTag = convertView.findViewById(R.id.board_post_image1_vote_tag);
            holder.image1No = (TextView) convertView.findViewById(R.id.board_post_image1_no);
            holder.image2Area = convertView.findViewById(R.id.board_post_image2_area);
            holder.image2 = (ImageView) convertView.findViewById(R.id.board_post_image2);
            holder.image2VoteTag = convertView.findViewById(R.id.board_post_image2_vote_tag);
            holder.image2No = (TextView) convertView.findViewById(R.id.board_post_image2_no);
            holder.image3Area = convertView.findViewById(R.id.board_post_image3_area);
            holder.image3 = (ImageView) convertView.findViewById(R.id.board_post_image3);
            holder.image3VoteTag = convertView.findViewById(R.id.board_post_image3_vote_tag);
            holder.image3No = (TextView) convertView.findViewById(R.id.board_post_image3_no);

            holder.voteTextArea = convertView.findViewById(R.id.board_post_vote_text_area);
            holder.voteText1 = (TextView) convertView.findViewById(R.id.board_post_vote_text1);
            holder.voteText2 = (TextView) convertView.findViewById(R.id.board_post_vote_text2);
            holder.voteText3 = (TextView) convertView.findViewById(R.id.board_post_vote_text3);
            holder.voteInfo = (TextView) convertView.findViewById(R.id.board_post_vote_info);

            holder.divider = convertView.findViewById(R.id.board_post_line);
            holder.boardTitle = (TextView) convertView.findViewById(R.id.board_post_board_title);
            holder.deleteAction = (TextView) convertView.findViewById(R.id.board_post_del);
            convertView.setTag(holder);
        } else {
            holder = (PostViewHolder) convertView.getTag();
        }

        // Same index shift as getItem: with a header present, list position 1 shows posts[0].
        final Post post = topPosts != null && topPosts.size() > 0 ? posts.get(position - 1) : posts.get(position);
        // The avatar is requested at 45x45, and the timeline head drawable stands in while loading
        // and on error.
        ImageLoader.with(context).load(ImageUrlBuilder.build(context, post.getAdminUser().getIcon(), 45, 45)).placeholder(R.drawable.ic_timeline_head).error(R.drawable.ic_timeline_head).centerCrop().into(holder.userIcon);
        final String userName = post.getAdminUser().getNickname();
        holder.userName.setText(TextUtils.isEmpty(userName) ? context.getString(R.string.activity_board_no_name) : userName);
        // The age is measured against the snapshot, not the live clock, so every row in one redraw
        // uses the same reference time.
        holder.time.setText(TimeFormatter.getShortTimeAgo(context, currentTime, MLUtils.stringToDate(post.getCreatedAt()).getTime()));
        // Resets the icon and hides the count first, because a recycled row may still show the
        // like icon and number from another post.
        holder.moreAction.setImageResource(R.drawable.ic_forum_more);
        holder.zanCount.setVisibility(View.GONE);
        if (showBoardTitle) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.boardTitle.setVisibility(View.VISIBLE);
            holder.boardTitle.setText(post.getBoardtitle());
            holder.deleteAction.setVisibility(View.VISIBLE);
            holder.deleteAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePost(post);
                }
            });
            holder.moreAction.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.GONE);
            holder.boardTitle.setVisibility(View.GONE);
            holder.deleteAction.setVisibility(View.GONE);
            // The more button needs both admin status and at least one permission; an empty
            // permission list would otherwise open a sheet with no actions.
            if (isAdmin && board.getAdminPermissions() != null && !board.getAdminPermissions().isEmpty()) {
                holder.moreAction.setVisibility(View.VISIBLE);
                holder.zanCount.setVisibility(View.VISIBLE);
                holder.zanCount.setText(R.string.mforum_more);
                holder.moreAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the sheet on first use only; its cancel button just dismisses it,
                        // and later taps reuse the same view.
                        if (moreDialog == null) {
                            moreDialog = new BottomSheetDialog(context);
                            moreDialogView = LayoutInflater.from(context).inflate(R.layout.mforum_item_bottom_dialog, null, false);
                            moreDialog.setContentView(moreDialogView);
                            moreDialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    moreDialog.dismiss();
                                }
                            });
                        }
                        setupMoreActions(post);
                        moreDialog.show();
                    }
                });
            } else if (board == null && post.getZanCount() > 0) {
                holder.moreAction.setVisibility(View.VISIBLE);
                holder.moreAction.setImageResource(R.drawable.ic_forum_like);
                holder.zanCount.setVisibility(View.VISIBLE);
                holder.zanCount.setText(String.valueOf(post.getZanCount()));
            } else {
                holder.moreAction.setVisibility(View.GONE);
            }
        }

        //区分普通帖和投票帖
        if (post.getType() == 2) {
            String voteTag = context.getString(R.string.activity_board_info_post_vote);
            String title = voteTag + post.getTitle();
            // The highlight span covers characters 0 to 4 of the combined string, tag text plus
            // title.
            SpannableString spannableTitle = SpanUtils.highlight(context, title, R.color.color_forum_blue, 0, 4);
            holder.titleText.setText(spannableTitle);
            holder.commentCount.setText(String.valueOf(post.getVoteUserCount()));
            holder.typeTag.setImageResource(R.drawable.ic_forum_vote);
        }else {
            // A post with an empty title shows placeholder text so the row never renders a blank
            // heading.
            String title = TextUtils.isEmpty(post.getTitle()) ? context.getString(R.string.activity_board_info_post_title_placeholder) : post.getTitle();
            holder.titleText.setText(title);
            holder.commentCount.setText(String.valueOf(post.getReplyCount()));
            holder.typeTag.setImageResource(R.drawable.ic_forum_comments);
        }

        // Every tag and the title colour are set in both directions, because a recycled holder
        // keeps whatever state the previous post left.
        if (post.isEssence()) {
            holder.essenceTag.setVisibility(View.VISIBLE);
        }else{
            holder.essenceTag.setVisibility(View.GONE);
        }
        if (post.isRecommended()) {
            holder.recommendTag.setVisibility(View.VISIBLE);
        }else{
            holder.recommendTag.setVisibility(View.GONE);
        }
        holder.titleText.setTextColor(post.isBright() ? context.getResources().getColor(R.color.text_color_high_light) : context.getResources().getColor(R.color.normal_font_color));

        if (post.isTop()) {
            holder.topTag.setVisibility(View.VISIBLE);
        }else{
            holder.topTag.setVisibility(View.GONE);
        }

        String content = post.getContent();
        if(content!=null){
            // Replaces the two-character sequence backslash followed by n, not real newlines, with
            // the platform line separator. Text stored as Hi\nthere therefore displays on two
            // lines.
            content = content.replace("\\n", System.getProperty("line.separator"));
        }
        holder.contentText.setText(content);

        if (post.getType() == 2) {
            holder.contentArea.setVisibility(View.VISIBLE);
            holder.voteInfo.setVisibility(View.VISIBLE);
            // A vote counts as ended once the snapshot reaches the expiration value; the two are
            // compared directly, so both must use the same millisecond scale.
            String voteInfo = currentTime >= post.getVoteExpirationTime() ? context.getString(R.string.activity_board_voted) : context.getString(R.string.activity_board_voting);
            // The option count is formatted into the vote-info template, and the ended or ongoing
            // label is appended after it.
            holder.voteInfo.setText(String.format(context.getString(R.string.activity_board_vote_info), post.getOptions().size()) + voteInfo);
            // Vote type 1 lists up to three text options; vote type 2 shows up to three option
            // images.
            if (post.getVoteType() == 1) {
                holder.imageArea.setVisibility(View.GONE);
                holder.voteTextArea.setVisibility(View.VISIBLE);
                // Caps the rows at three; for example, 5 options fill all three slots, and 2
                // options fill slots 1 and 2 and hide slot 3.
                int count = post.getOptions().size() >= 3 ? 3 : post.getOptions().size();
                if (count >= 1) {
                    holder.voteText1.setVisibility(View.VISIBLE);
                    Option option = post.getOptions().get(0);
                    String info = option.getContent();
                    // Adds the vote count in brackets when present: content Yes with count 12
                    // shows Yes(12), and an empty count shows just Yes.
                    String voteCount = TextUtils.isEmpty(option.getVoteCount()) ? "" : String.format("(%s)", option.getVoteCount());
                    info += voteCount;
                    holder.voteText1.setText(info);
                }else{
                    holder.voteText1.setVisibility(View.GONE);
                }
                if (count >= 2) {
                    holder.voteText2.setVisibility(View.VISIBLE);
                    Option option = post.getOptions().get(1);
                    String info = option.getContent();
                    String voteCount = TextUtils.isEmpty(option.getVoteCount()) ? "" : String.format("(%s)", option.getVoteCount());
                    info += voteCount;
                    holder.voteText2.setText(info);
                }else{
                    holder.voteText2.setVisibility(View.GONE);
                }
                if (count >= 3) {
                    holder.voteText3.setVisibility(View.VISIBLE);
                    Option option = post.getOptions().get(2);
                    String info = option.getContent();
                    String voteCount = TextUtils.isEmpty(option.getVoteCount()) ? "" : String.format("(%s)", option.getVoteCount());
                    info += voteCount;
                    holder.voteText3.setText(info);
                }else{
                    holder.voteText3.setVisibility(View.GONE);
                }
            } else if (post.getVoteType() == 2) {
                holder.imageArea.setVisibility(View.VISIBLE);
                holder.voteTextArea.setVisibility(View.GONE);
                // Clears listeners that a recycled row may carry from an image post, so tapping a
                // vote image does not open the image viewer.
                holder.image1.setOnClickListener(null);
                holder.image2.setOnClickListener(null);
                holder.image3.setOnClickListener(null);

                int count = post.getOptions().size() >= 3 ? 3 : post.getOptions().size();
                if (count >= 1) {
                    holder.image1Area.setVisibility(View.VISIBLE);
                    Option option = post.getOptions().get(0);
                    holder.image1VoteTag.setVisibility(View.VISIBLE);
                    String voteCount = option.getVoteCount();
                    // The number badge under a vote image is hidden when the option has no count,
                    // while the vote tag itself stays visible.
                    if (TextUtils.isEmpty(voteCount)) {
                        holder.image1No.setVisibility(View.GONE);
                    }else{
                        holder.image1No.setVisibility(View.VISIBLE);
                        holder.image1No.setText(option.getVoteCount());
                    }
                    ImageLoader.with(context).load(ImageUrlBuilder.build(context, option.getImg(), 92, 92)).placeholder(R.drawable.def_item).error(R.drawable.def_item).into(holder.image1);
                }else{
                    // Empty image slots use INVISIBLE rather than GONE, so they keep their space
                    // and filled thumbnails stay at fixed positions.
                    holder.image1Area.setVisibility(View.INVISIBLE);
                }

                if (count >= 2) {
                    holder.image2Area.setVisibility(View.VISIBLE);
                    Option option = post.getOptions().get(1);
                    holder.image2VoteTag.setVisibility(View.VISIBLE);
                    String voteCount = option.getVoteCount();
                    if (TextUtils.isEmpty(voteCount)) {
                        holder.image2No.setVisibility(View.GONE);
                    }else{
                        holder.image2No.setVisibility(View.VISIBLE);
                        holder.image2No.setText(option.getVoteCount());
                    }
                    ImageLoader.with(context).load(ImageUrlBuilder.build(context, option.getImg(), 92, 92)).placeholder(R.drawable.def_item).error(R.drawable.def_item).into(holder.image2);
                }else{
                    holder.image2Area.setVisibility(View.INVISIBLE);
                }

                if (count >= 3) {
                    holder.image3Area.setVisibility(View.VISIBLE);
                    Option option = post.getOptions().get(2);
                    holder.image3VoteTag.setVisibility(View.VISIBLE);
                    String voteCount = option.getVoteCount();
                    if (TextUtils.isEmpty(voteCount)) {
                        holder.image3No.setVisibility(View.GONE);
                    }else{
                        holder.image3No.setVisibility(View.VISIBLE);
                        holder.image3No.setText(option.getVoteCount());
                    }
                    ImageLoader.with(context).load(ImageUrlBuilder.build(context, option.getImg(), 92, 92)).placeholder(R.drawable.def_item).error(R.drawable.def_item).into(holder.image3);
                }else{
                    holder.image3Area.setVisibility(View.INVISIBLE);
                }
            }
        } else if (post.getImgs() != null && post.getImgs().size() > 0) {
            holder.contentArea.setVisibility(View.VISIBLE);
            holder.voteInfo.setVisibility(View.GONE);
            holder.imageArea.setVisibility(View.VISIBLE);
            holder.voteTextArea.setVisibility(View.GONE);

            int count = post.getImgs().size() >= 3 ? 3 : post.getImgs().size();
            if (count >= 1) {
                holder.image1Area.setVisibility(View.VISIBLE);
                holder.image1VoteTag.setVisibility(View.GONE);
                holder.image1No.setVisibility(View.GONE);
                ImageLoader.with(context).load(ImageUrlBuilder.build(context, post.getImgs().get(0), 92, 92)).placeholder(R.drawable.def_item).error(R.drawable.def_item).into(holder.image1);
                // Each thumbnail opens the slide viewer with the full image list and its own
                // index. With 5 images, tapping the third opens the viewer at index 2 with all 5
                // available.
                holder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                        intent.putExtra("pics", post.getImgs());
                        intent.putExtra("position", 0);
                        context.startActivity(intent);
                    }
                });
            }else{
                holder.image1Area.setVisibility(View.INVISIBLE);
            }

            if (count >= 2) {
                holder.image2Area.setVisibility(View.VISIBLE);
                holder.image2VoteTag.setVisibility(View.GONE);
                holder.image2No.setVisibility(View.GONE);
                ImageLoader.with(context).load(ImageUrlBuilder.build(context, post.getImgs().get(1), 92, 92)).placeholder(R.drawable.def_item).error(R.drawable.def_item).into(holder.image2);
                holder.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                        intent.putExtra("pics", post.getImgs());
                        intent.putExtra("position", 1);
                        context.startActivity(intent);
                    }
                });
            }else{
                holder.image2Area.setVisibility(View.INVISIBLE);
            }

            if (count >= 3) {
                holder.image3Area.setVisibility(View.VISIBLE);
                holder.image3VoteTag.setVisibility(View.GONE);
                holder.image3No.setVisibility(View.GONE);
                ImageLoader.with(context).load(ImageUrlBuilder.build(context, post.getImgs().get(2), 92, 92)).placeholder(R.drawable.def_item).error(R.drawable.def_item).into(holder.image3);
                holder.image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                        intent.putExtra("pics", post.getImgs());
                        intent.putExtra("position", 2);
                        context.startActivity(intent);
                    }
                });
            }else{
                holder.image3Area.setVisibility(View.INVISIBLE);
            }
        }else{
            // Non-vote posts without images hide the whole content area and the vote info line.
            holder.contentArea.setVisibility(View.GONE);
            holder.voteInfo.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Takes a fresh snapshot before the redraw so relative times and vote states move forward
        // on each data change. Time shown between refreshes does not update on its own.
        currentTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }
}
