/*
 * Backs a RecyclerView that lists the boards the user follows, then a header and up to three
 * recommended boards. getItemCount and getItemViewType turn the two lists into flat rows of four
 * view types. buildViewHolder and BoardViewHolder inflate each type and look up its views, and
 * bindBoardViewHolder fills the rows and wires their clicks. When ForumApi replies with success to
 * a follow or unfollow tap, the board moves between the two lists and every row is redrawn. A
 * refresh tap on the header advances recommendOffset so a different window of recommendations
 * appears.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.SpanUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.home.BoardNavigator;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BoardListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * This holds the same list object the caller passed in. The follow and unfollow success
     * handlers add and remove boards here directly, so the caller's list changes too.
     */
    private List<Board> followedBoards;
    /**
     * This list is also shared with the caller and changed in place. Unfollowed boards are
     * appended to its end, and newly followed ones are removed from it.
     */
    private List<Board> recommendBoards;

    /**
     * Index into recommendBoards of the board shown in the first recommended row. It starts at 0
     * and changes only through the header's refresh button.
     */
    private int recommendOffset;

    public BoardListAdapter(Context context, List<Board> followedBoards, List<Board> recommendBoards) {
        this.context = context;
        this.followedBoards = followedBoards;
        this.recommendBoards = recommendBoards;
    }

    @Override
    public int getItemCount() {
        // An empty followed list still takes one row, for the empty placeholder. A non-empty
        // recommend list adds one row for its header.
        int followedLength = followedBoards.size() > 0 ? followedBoards.size() : 1;
        int recommendLength = recommendBoards.size() > 0 ? recommendBoards.size() + 1 : 0;
        // Caps the recommend section at a header plus three boards. With 2 followed and 5
        // recommended the count is 2 + 4 = 6, while 2 recommended gives 2 + 3 = 5.
        recommendLength = recommendLength > 3 ? 3 + 1 : recommendLength;
        return followedLength + recommendLength;
    }

    public BoardViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = null;
        // View types from getItemViewType are 1 for a followed board, 2 for the empty placeholder,
        // 3 for the recommend header and 4 for a recommended board. getItemViewType returns no
        // other value, so view is set on every path that is actually used.
        switch (viewType) {
            case 1: {
                view = layoutInflater.inflate(R.layout.mforum_item_board, parent, false);
            }
            break;
            case 2: {
                view = layoutInflater.inflate(R.layout.mforum_item_board_none, parent, false);
            }
            break;
            case 3: {
                view = layoutInflater.inflate(R.layout.mforum_item_recommend_head, parent, false);
            }
            break;
            case 4: {
                view = layoutInflater.inflate(R.layout.mforum_item_recommend, parent, false);
            }
            break;
        }
        return new BoardViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBoardViewHolder((BoardViewHolder) holder, position);
    }

    public void bindBoardViewHolder(BoardViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 1:
                // Type 1 is returned only for positions below followedBoards.size(), so position
                // indexes that list directly.
                final Board boardFollow = followedBoards.get(position);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BoardNavigator.openBoard(context, boardFollow);
                    }
                });
                ImageLoader.with(context).load(ImageUrlBuilder.build(context, boardFollow.getPic(), 50, 50)).placeholder(R.mipmap.def_item)
                        .into(holder.iconView);
                holder.titleView.setText(boardFollow.getTitle());
                holder.briefView.setText(boardFollow.getBrief());
                holder.followNumView.setText(String.format("%d", boardFollow.getFollowNum()));
                holder.postNumView.setText(String.format("%d", boardFollow.getPostNum()));
                holder.followButton.setText(R.string.activity_my_follow_recommend_followed);
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding the button first stops another tap from sending a second unfollow
                        // request while this one is pending. Every failure path shows the button
                        // again.
                        holder.followButton.setVisibility(View.GONE);
                        ForumApi.getInstance().unfollowBoard(boardFollow.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                            @Override
                            public void onFailure(Throwable e) {
                                holder.followButton.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(context, R.string.activity_board_info_unfollow_failed);
                            }

                            @Override
                            public void onSuccess(ResponseBody responseBody) {
                                try {
                                    // The whole body is read as a string and parsed as a JSON
                                    // object. Any read or parse error falls to the catch and then
                                    // to the failure toast below.
                                    JSONObject jsonObject = new JSONObject(new String(responseBody.bytes()));
                                    if (jsonObject.has("unAttention") && jsonObject.getString("unAttention").equals("success")) {
                                        // The board moves to the end of the recommend list with
                                        // its follower count lowered by one. notifyDataSetChanged
                                        // redraws every row because later positions and view types
                                        // can all shift.
                                        followedBoards.remove(boardFollow);
                                        boardFollow.setFollowNum(boardFollow.getFollowNum() - 1);
                                        recommendBoards.add(boardFollow);
                                        notifyDataSetChanged();
                                        return;
                                    }
                                } catch (Exception ignored) {
                                }
                                // Reached when the body lacks unAttention, holds another value
                                // there, or could not be parsed.
                                holder.followButton.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(context, R.string.activity_board_info_unfollow_failed);
                            }
                        });
                    }
                });
                break;
            case 2:
                break;
            case 3:
                holder.refreshView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rotation happens only with more than three recommendations, since three
                        // or fewer already fit in the visible rows.
                        if (recommendBoards.size() > 3) {
                            // Steps forward by three and wraps past the end. With 5 boards the
                            // offset goes 0, 3, then (3 + 3) % 5 = 1.
                            recommendOffset = recommendOffset + 3 >= recommendBoards.size() ? (recommendOffset + 3) % recommendBoards.size() : recommendOffset + 3;
                        } else {
                            recommendOffset = 0;
                            ToastUtils.showToast(context, R.string.activity_my_follow_no_more_board);
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
            case 4:
                // Must match the followed-section length in getItemCount, where the empty
                // placeholder counts as one row.
                int followedLength = followedBoards.size() > 0 ? followedBoards.size() : 1;
                // Before the first recommended row come followedLength rows plus the header, so
                // position - followedLength - 1 gives 0, 1, 2. Adding recommendOffset and taking
                // the remainder wraps around: with 5 boards and offset 3, the rows show boards 3,
                // 4 and 0.
                final Board boardRecommend = recommendBoards.get((recommendOffset + position - followedLength - 1) % recommendBoards.size());
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BoardNavigator.openBoard(context, boardRecommend);
                    }
                });
                ImageLoader.with(context).load(ImageUrlBuilder.build(context, boardRecommend.getPic(), 50, 50)).placeholder(R.mipmap.def_item)
                        .into(holder.iconView);
                holder.titleView.setText(boardRecommend.getTitle());
                // The template is filled with the follow count. The span below colors the last
                // characters, as many as the count has digits; for 120 that is the final three.
                String followText = String.format(context.getString(R.string.forum_fragment_forum_follow_num), boardRecommend.getFollowNum());
                holder.followNumView.setText(SpanUtils.highlight(context, followText,
                        R.color.text_color_high_light,
                        followText.length() - String.valueOf(boardRecommend.getFollowNum()).length(), followText.length()));
                String postNumText = String.format(context.getString(R.string.forum_fragment_forum_post_num), boardRecommend.getPostNum());
                holder.postNumView.setText(SpanUtils.highlight(context, postNumText,
                        R.color.text_color_high_light,
                        postNumText.length() - String.valueOf(boardRecommend.getPostNum()).length(), postNumText.length()));
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same guard as unfollow: the button is hidden while the follow request is
                        // in flight and shown again on any failure.
                        holder.followButton.setVisibility(View.GONE);
                        ForumApi.getInstance().followBoard(boardRecommend.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                            @Override
                            public void onFailure(Throwable e) {
                                holder.followButton.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(context, R.string.activity_board_info_follow_failed);
                            }

                            @Override
                            public void onSuccess(ResponseBody responseBody) {
                                try {
                                    JSONObject jsonObject = new JSONObject(new String(responseBody.bytes()));
                                    if (jsonObject.has("attention") && jsonObject.getString("attention").equals("success")) {
                                        // The board goes to the top of the followed list with its
                                        // count raised by one, is dropped from recommendations,
                                        // and then every row is redrawn.
                                        followedBoards.add(0, boardRecommend);
                                        boardRecommend.setFollowNum(boardRecommend.getFollowNum() + 1);
                                        recommendBoards.remove(boardRecommend);
                                        notifyDataSetChanged();
                                        return;
                                    }
                                } catch (Exception ignored) {
                                }
                                // Reached when attention is missing, is not success, or the body
                                // could not be read as JSON.
                                ToastUtils.showToast(context, R.string.activity_board_info_follow_failed);
                                holder.followButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the followed count are followed boards. The position equal to that count
        // is the header when both lists have items, and otherwise the empty placeholder at
        // position 0. With no followed boards, position 1 is the header if recommendations exist,
        // and all later positions are recommended boards. For example, 0 followed and 5
        // recommended gives types 2, 3, 4, 4, 4.
        if (followedBoards.size() > position) {
            return 1;
        } else if (followedBoards.size() == position) {
            if (followedBoards.size() > 0 && recommendBoards.size() > 0) {
                return 3;
            } else {
                return 2;
            }
        } else {
            if (followedBoards.size() == 0 && position == 1 && recommendBoards.size() > 0) {
                return 3;
            }
            return 4;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * Holds one row's views. Only the fields for the row's view type are looked up and the rest
     * stay null, so binding must touch only the fields that match the row's type.
     */
    public static class BoardViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView titleView;
        public TextView briefView;
        public TextView followNumView;
        public TextView postNumView;
        public TextView followButton;
        public TextView emptyView;
        public TextView refreshView;


        public BoardViewHolder(View itemView, int viewType) {
            super(itemView);
            rootView = itemView;
            switch (viewType) {
                case 1:
                    iconView = itemView.findViewById(R.id.board_image);
                    titleView = itemView.findViewById(R.id.board_title);
                    followButton = (Button) itemView.findViewById(R.id.board_btn);
                    followNumView = itemView.findViewById(R.id.board_follow);
                    postNumView = itemView.findViewById(R.id.board_post);
                    briefView = itemView.findViewById(R.id.board_brief);
                    break;
                case 2:
                    emptyView = itemView.findViewById(R.id.item_follow_empty_view);
                    break;
                case 3:
                    refreshView = itemView.findViewById(R.id.item_recommend_fresh);
                    break;
                // Recommended rows have no brief view. Case 4 runs on into default, which only
                // ends the switch.
                case 4:
                    iconView = itemView.findViewById(R.id.item_recommend_icon);

                    titleView = itemView.findViewById(R.id.item_recommend_title);
                    followButton = itemView.findViewById(R.id.item_recommend_follow);
                    followNumView = itemView.findViewById(R.id.item_recommend_follow_no);
                    postNumView = itemView.findViewById(R.id.item_recommend_post_no);
                default:
                    break;
            }
        }
    }
}
