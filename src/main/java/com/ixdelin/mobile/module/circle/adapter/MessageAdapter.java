/*
 * Binds a list of Comment records into message rows. Each row shows the commenter's avatar and
 * name, an optional friend-circle source label and the time. It then shows either a like marker or
 * the comment text, with a tappable @name when replying to someone other than the host user, plus
 * a snippet of the circle post that opens CircleDetailActivity. Every name tap goes through
 * openUser, which compares the target with the user id read once in the constructor. It opens
 * UserCircleActivity for self and otherwise asks the MLHermes relation manager before choosing the
 * circle page, an implicit intent to an im module, or a toast.
 */
package com.ixdelin.mobile.module.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.maxleap.social.DataHandler;
import com.maxleap.social.HermsException;
import com.maxleap.social.MLHermes;
import com.maxleap.social.entity.Relation;
import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.activities.CircleDetailActivity;
import com.ixdelin.mobile.module.circle.activities.MyMessageActivity;
import com.ixdelin.mobile.module.circle.activities.UserCircleActivity;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {

    private ArrayList<Comment> comments;
    private Context context;
    /**
     * Fetched once at construction; openUser calls equals on it, so it must be non-null by the
     * time a name is tapped.
     */
    private String currentUserId;
    /**
     * Created lazily on the first bind and reused for every row, using the default locale and time
     * zone.
     */
    private SimpleDateFormat dateFormat;

    public MessageAdapter(Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
        currentUserId = UserManager.getInstance().getUserId(this.context);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcircle_item_message, parent, false);
            holder = new ViewHolder();
            holder.userIcon = (ImageView) convertView.findViewById(R.id.circle_item_user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.circle_item_user_name);
            holder.fromText = (TextView) convertView.findViewById(R.id.circle_item_from);
            holder.commentButton = (ImageView) convertView.findViewById(R.id.circle_item_comment_btn);
            holder.timeText = (TextView) convertView.findViewById(R.id.circle_item_time);
            holder.commentText = (TextView) convertView.findViewById(R.id.circle_item_comment);
            holder.zanIcon = (ImageView) convertView.findViewById(R.id.circle_item_zan);
            holder.contentText = (TextView) convertView.findViewById(R.id.circle_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Comment comment = comments.get(position);

        // A single listener per bind is shared by the avatar and the name, both opening the
        // commenter.
        View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUser(comment.getUser());
            }
        };

        // Requests a 45 by 45 image URL for the avatar and falls back to the default head drawable
        // while loading or on error.
        ImageLoader.with(context)
                .load(ImageUrlBuilder.build(context, comment.getUser().getIcon(), 45, 45))
                .placeholder(R.drawable.ic_timeline_head)
                .error(R.drawable.ic_timeline_head)
                .setCache(true)
                .build()
                .into(holder.userIcon);
        // An empty nickname falls back to the no-name string; the same fallback is used for reply
        // targets and host users below.
        holder.userName.setText(TextUtils.isEmpty(comment.getUser().getNickname()) ? context.getString(R.string.activity_circle_no_name) : comment.getUser().getNickname());
        holder.userName.setOnClickListener(userClickListener);

        if(comment.isFriendCircle()) {
            holder.fromText.setVisibility(View.VISIBLE);
            // Fills the source-label format string with the friend title.
            holder.fromText.setText(String.format(context.getString(R.string.activity_circle_my_message_from), context.getString(R.string.friend_title)));
        } else {
            holder.fromText.setVisibility(View.GONE);
        }
        holder.userIcon.setOnClickListener(userClickListener);

        // Assumes the Context is a MyMessageActivity and passes the row position so it can open
        // the comment input for this message.
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyMessageActivity) context).showCommentInput(position);
            }
        });
        if(dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        // getCreatedAt is treated as epoch milliseconds.
        holder.timeText.setText(dateFormat.format(new Date((comment.getCreatedAt()))));

        // For a like, commentText still receives the like string but is hidden, so only the like
        // icon shows.
        if(comment.isZan()) {
            holder.zanIcon.setVisibility(View.VISIBLE);
            holder.commentText.setVisibility(View.GONE);
            String text = context.getString(R.string.activity_circle_my_message_zan);
            holder.commentText.setText(text);
        } else {
            holder.zanIcon.setVisibility(View.GONE);
            holder.commentText.setVisibility(View.VISIBLE);
            String text = comment.getContent();
            // The text is plain when the host id is null or the reply target is the host user;
            // otherwise a reply prefix with a tappable @name is prepended.
            if(null == comment.getHostUser().getId() || comment.getHostUser().getId().equals(comment.getToUser().getId())) {
                holder.commentText.setText(text);
            } else {
                String replyUserName = TextUtils.isEmpty(comment.getToUser().getNickname()) ? context.getString(R.string.activity_circle_no_name) : comment.getToUser().getNickname();
                // Suppose the reply string is "Reply" and the nickname is "Ann": the prefix
                // "Reply@Ann：" has length 10. The span then runs from 5 to 9, covering "@Ann" and
                // leaving the single fullwidth colon outside.
                String prefix = context.getString(R.string.activity_circle_my_message_reply) + "@" + replyUserName + "：";
                String realText  = prefix + text;
                SpannableString spannableString = new SpannableString(realText);
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                openUser(comment.getToUser());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Keeps the default link styling, then paints it blue and drops
                                // the underline.
                                super.updateDrawState(ds);
                                ds.setColor(context.getResources().getColor(R.color.text_color_blue));
                                ds.setUnderlineText(false);
                            }
                        },
                        context.getString(R.string.activity_circle_my_message_reply).length(),
                        prefix.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.commentText.setText(spannableString);
                // LinkMovementMethod is what routes touches to the ClickableSpan; without it the
                // @name would not respond.
                holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        // A null circle content shows the not-exist text. It clears the click listener and
        // movement method because a recycled view may still carry them from a previous row.
        if(comment.getCircleContent() == null) {
            String text = context.getString(R.string.activity_circle_my_message_not_exist);
            holder.contentText.setText(text);
            holder.contentText.setOnClickListener(null);
            holder.contentText.setMovementMethod(null);
        } else {
            String userName = TextUtils.isEmpty(comment.getHostUser().getNickname()) ? context.getString(R.string.activity_circle_no_name) : comment.getHostUser().getNickname();
            String realText = userName + "：" + comment.getCircleContent();
            SpannableString spannableString = new SpannableString(realText);
            // The span covers only the host name; for "Ann：hello" it spans indices 0 to 3, so only
            // "Ann" opens the host user.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openUser(comment.getHostUser());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.text_color_blue));
                    ds.setUnderlineText(false);
                }
            }, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(spannableString);
            // Opens the post's detail screen, passing its shuo id and whether it belongs to the
            // friend circle.
            holder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CircleDetailActivity.class);
                    intent.putExtra("intent_key_circle_id", comment.getShuoId());
                    intent.putExtra("intent_key_friend_circle", comment.isFriendCircle());
                    context.startActivity(intent);
                }
            });
            holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return convertView;
    }

    /**
     * Resolves where a tapped user leads. An empty id gives an error toast, the signed-in user
     * opens their own circle page, and anyone else triggers an asynchronous relation lookup whose
     * callback decides.
     */
    private void openUser(final User user) {
        if(TextUtils.isEmpty(user.getId())) {
            ToastUtils.showToast(context, R.string.activity_user_detail_to_user_detail_failed);
        } else {
            if(currentUserId.equals(user.getId())) {
                Intent intent = new Intent(context, UserCircleActivity.class);
                intent.putExtra("intent_key_user", user);
                context.startActivity(intent);
            } else {
                // Asynchronous: the navigation happens later in onSuccess or onError, not before
                // this method returns.
                MLHermes.getRelationManager().getRelation(currentUserId, user.getId(), new DataHandler<Relation>() {
                    @Override
                    public void onSuccess(Relation relation) {
                        // Any non-null relation counts as connected and opens the user's circle
                        // page.
                        if(relation != null) {
                            Intent intent = new Intent(context, UserCircleActivity.class);
                            intent.putExtra("intent_key_user", user);
                            context.startActivity(intent);
                        } else if(context.getResources().getInteger(R.integer.im) < 1001) {
                            // if there is no relation, then open the im module
                            try {
                                // This branch runs when no relation exists and the im integer
                                // resource is below 1001. It sends an implicit intent whose Uri is
                                // app_id followed by "://module.im.userinfo", with the user's
                                // profile fields as JSON in "member_gson".
                                Intent intent = new Intent();
                                intent.setAction("ixdelin.action.goto");
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.im.userinfo")));
                                JSONObject json = new JSONObject();
                                json.put("id", user.getId());
                                json.put("background", user.getBackground());
                                json.put("icon", user.getIcon());
                                json.put("nickName", user.getTrueNickName());
                                json.put("signature", user.getSignature());
                                json.put("remarkName",user.getRemarkname());
                                intent.putExtra("member_gson", json.toString());
                                context.startActivity(intent);
                            } catch (Exception e) {
                                // Any exception here, including no activity matching the intent or
                                // a JSON failure, ends in the no-im toast.
                                ToastUtils.showToast(context, R.string.fragment_circle_no_im_module);
                            }
                        } else {
                            // When the im resource is 1001 or more, the im route is skipped and
                            // the same no-im toast is shown.
                            ToastUtils.showToast(context, R.string.fragment_circle_no_im_module);
                        }
                    }

                    @Override
                    public void onError(HermsException e) {
                        // A failed relation lookup only shows a response-error toast; no screen is
                        // opened.
                        ToastUtils.showToast(context, R.string.fragment_circle_response_error);
                    }
                });
            }
        }
    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById calls.
     */
    static class ViewHolder {
        ImageView userIcon;
        TextView userName;
        ImageView commentButton;
        TextView fromText;
        TextView timeText;
        TextView commentText;
        ImageView zanIcon;
        TextView contentText;
    }
}
