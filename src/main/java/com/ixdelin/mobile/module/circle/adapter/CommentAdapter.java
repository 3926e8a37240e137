/*
 * Binds a list of comments to rows, each showing one formatted line that starts with the author's
 * name, optionally followed by a reply word and the reply target's name, and then the content. The
 * author name and reply target become clickable spans, and a touch listener on each row hit-tests
 * taps to fire them. A span click goes to openUserDetail. That method first fetches the relation
 * between the logged-in user and the tapped user through MLHermes. Depending on the result and on
 * whether the adapter lives inside UserCircleActivity, it opens UserDetailActivity, opens
 * UserCircleActivity, or sends an implicit intent to an IM user-info screen.
 */
package com.ixdelin.mobile.module.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.maxleap.social.DataHandler;
import com.maxleap.social.HermsException;
import com.maxleap.social.MLHermes;
import com.maxleap.social.entity.Relation;
import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.activities.UserCircleActivity;
import com.ixdelin.mobile.module.circle.activities.UserDetailActivity;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UserManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {

    /**
     * Kept by reference, so changes the caller makes to this list show up on the next getCount or
     * getView once the adapter is notified.
     */
    private ArrayList<Comment> comments;
    private Context context;
    /**
     * Only read inside UserCircleActivity, where its id is compared with the tapped user's id, so
     * it needs a non-null id there.
     */
    private User currentUser;

    public CommentAdapter(Context context, ArrayList<Comment> comments, User currentUser) {
        this.context = context;
        this.comments = comments;
        this.currentUser = currentUser;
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcircle_item_circle_comment, parent, false);
            holder = new ViewHolder();
            holder.commentText = (TextView) convertView.findViewById(R.id.circle_comment_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Comment comment = comments.get(position);
        String name = "";
        // An empty nickname falls back to a placeholder string, so the span length below is never
        // zero.
        if (TextUtils.isEmpty(comment.getUser().getNickname())) {
            name = context.getString(R.string.activity_circle_no_name);
        } else {
            name = comments.get(position).getUser().getNickname();
        }
        String reply = "";
        String title = name;
        // A reply target is shown only when toUser exists, has an id, and is neither the host user
        // nor the author; otherwise the title is just the author name and reply stays empty.
        if (comment.getToUser() != null && !TextUtils.isEmpty(comment.getToUser().getId())
                && !comment.getToUser().getId().equals(comment.getHostUser().getId())
                && !comment.getToUser().getId().equals(comment.getUser().getId())) {
            if (TextUtils.isEmpty(comment.getToUser().getNickname())) {
                reply = context.getString(R.string.activity_circle_no_name);
            } else {
                reply = comment.getToUser().getNickname();
            }
            // The reply name is always the tail of title: with name "Ann" and reply "Bob", title
            // is "Ann <reply word> Bob", so the second span runs from title.length() - 3 to
            // title.length().
            title = name + " " + context.getString(R.string.activity_circle_my_message_reply) + " " + reply;
        }
        // The span offsets below index into result but are measured on name and title, so they
        // line up only if the format resource places title at its very start.
        String result = String.format(context.getString(R.string.activity_circle_comment_item), title, comment.getContent());
        final SpannableString span = new SpannableString(result);
        // This span covers the author name from index 0 up to name.length().
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUserDetail(comment.getUser());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super applies the default link styling; the color and underline are then
                // overridden, giving blue text with no underline.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_color_blue));
                ds.setUnderlineText(false);
            }
        }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(reply)) {
            // This second span is added only when a reply target was resolved, and it opens that
            // user instead of the author.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openUserDetail(comment.getToUser());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.text_color_blue));
                    ds.setUnderlineText(false);
                }
            }, title.length() - reply.length(), title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.commentText.setText(span);

        // Forward touches on a ClickableSpan to it; other touches are left unhandled
        holder.commentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                CharSequence text = ((TextView) v).getText();
                // The text is wrapped in a Spannable so that getSpans can look up the
                // ClickableSpans at the tapped character.
                Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                TextView widget = (TextView) v;
                int action = event.getAction();

                // Any other action, such as a move or a cancel, returns false and leaves the event
                // to the view's default handling.
                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts view coordinates into layout coordinates by removing the padding
                    // and adding the scroll: a tap at x=50 with 10px of left padding and no scroll
                    // maps to x=40.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    // Finds the line at the tapped height, then the character offset nearest the
                    // tapped x on that line.
                    int off = layout.getOffsetForHorizontal(line, x);

                    // A zero-length range at off returns the spans that cover that character, so a
                    // tap outside both names finds nothing.
                    ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

                    // Returning true on DOWN claims the gesture so that the matching UP reaches
                    // this listener; the click itself fires only on UP.
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        ret = true;
                    }
                }
                return ret;
            }
        });
        return convertView;
    }

    /**
     * Shows a failure toast for a user with an empty id. In every other case it either returns
     * without doing anything or leaves the navigation to the asynchronous relation callback. The
     * one exception is the logged-in user outside UserCircleActivity, who is opened directly.
     */
    private void openUserDetail(final User user) {
        if (TextUtils.isEmpty(user.getId())) {
            ToastUtils.showToast(context, R.string.activity_user_detail_to_user_detail_failed);
            return;
        }
        // Inside UserCircleActivity, taps on the user whose circle is shown and taps on anyone
        // else are routed differently.
        if (context instanceof UserCircleActivity) {
            if (currentUser.getId().equals(user.getId())) {
                // When the circle shown is the logged-in user's own, a tap on that same user does
                // nothing.
                if (currentUser.getId().equals(UserManager.getInstance().getUserId(context))) {
                    return;
                }
                // The lookup is asynchronous, so the result is handled in the callbacks after this
                // method has returned.
                MLHermes.getRelationManager().getRelation(UserManager.getInstance().getUserId(context), user.getId(), new DataHandler<Relation>() {
                    @Override
                    public void onSuccess(Relation relation) {
                        // A non-null relation opens UserDetailActivity for this user; a null one
                        // falls through to the IM user-info screen.
                        if (relation != null) {
                            Intent intent = new Intent(context, UserDetailActivity.class);
                            intent.putExtra("intent_key_user", user);
                            context.startActivity(intent);
                        } else {
                            // values of 1001 and above mean no IM module is available
                            if (context.getResources().getInteger(R.integer.im) < 1001) {
                                // Builds an implicit intent whose URI scheme comes from app_id and
                                // passes the user's profile as a JSON string under "member_gson".
                                // A JSON error, or startActivity throwing because no activity
                                // matches, shows the no-IM toast instead.
                                try {
                                    Intent i = new Intent();
                                    i.setAction("ixdelin.action.goto");
                                    i.setData(Uri.parse(context.getString(R.string.app_id) + "://module.im.userinfo"));

                                    JSONObject member = new JSONObject();
                                    member.put("id", user.getId());
                                    member.put("background", user.getBackground());
                                    member.put("icon", user.getIcon());
                                    member.put("nickName", user.getTrueNickName());
                                    member.put("signature", user.getSignature());
                                    member.put("remarkName", user.getRemarkname());
                                    i.putExtra("member_gson", member.toString());
                                    context.startActivity(i);
                                } catch (Exception e) {
                                    ToastUtils.showToast(context, R.string.fragment_circle_no_im_module);
                                }
                            } else {
                                ToastUtils.showToast(context, R.string.fragment_circle_no_im_module);
                            }
                        }
                    }

                    @Override
                    public void onError(HermsException e) {
                        // A failed lookup shows a generic response-error toast and performs no
                        // navigation.
                        ToastUtils.showToast(context, R.string.fragment_circle_response_error);
                    }
                });
            } else {
                // The tapped user here differs from the circle's owner; if that user is the
                // logged-in user, the tap does nothing.
                if (user.getId().equals(UserManager.getInstance().getUserId(context))) {
                    return;
                }
                MLHermes.getRelationManager().getRelation(UserManager.getInstance().getUserId(context), user.getId(), new DataHandler<Relation>() {
                    @Override
                    public void onSuccess(Relation relation) {
                        // In this branch an existing relation opens that user's circle rather than
                        // the detail screen.
                        if (relation != null) {
                            Intent intent = new Intent(context, UserCircleActivity.class);
                            intent.putExtra("intent_key_user", user);
                            context.startActivity(intent);
                        } else {
                            if (context.getResources().getInteger(R.integer.im) < 1001) {
                                try {
                                    Intent i = new Intent();
                                    i.setAction("ixdelin.action.goto");
                                    i.setData(Uri.parse(context.getString(R.string.app_id) + "://module.im.userinfo"));

                                    JSONObject member = new JSONObject();
                                    member.put("id", user.getId());
                                    member.put("background", user.getBackground());
                                    member.put("icon", user.getIcon());
                                    member.put("nickName", user.getTrueNickName());
                                    member.put("signature", user.getSignature());
                                    member.put("remarkName", user.getRemarkname());
                                    i.putExtra("member_gson", member.toString());
                                    context.startActivity(i);
                                } catch (Exception e) {
                                    ToastUtils.showToast(context, R.string.fragment_circle_no_im_module);
                                }
                            } else {
                                ToastUtils.showToast(context, R.string.fragment_circle_no_im_module);
                            }
                        }
                    }

                    @Override
                    public void onError(HermsException e) {
                        ToastUtils.showToast(context, R.string.fragment_circle_response_error);
                    }
                });
            }
        } else {
            // Outside UserCircleActivity, tapping the logged-in user opens their own circle
            // straight away, without a relation lookup.
            if (user.getId().equals(UserManager.getInstance().getUserId(context))) {
                Intent intent = new Intent(context, UserCircleActivity.class);
                intent.putExtra("intent_key_user", user);
                context.startActivity(intent);
                return;
            }
            MLHermes.getRelationManager().getRelation(UserManager.getInstance().getUserId(context), user.getId(), new DataHandler<Relation>() {
                @Override
                public void onSuccess(Relation relation) {
                    // Same outcome as the branch above: a relation opens the circle, and no
                    // relation falls back to the IM intent or a toast.
                    if (relation != null) {
                        Intent intent = new Intent(context, UserCircleActivity.class);
                        intent.putExtra("intent_key_user", user);
                        context.startActivity(intent);
                    } else {
                        if (context.getResources().getInteger(R.integer.im) < 1001) {
                            try {
                                Intent i = new Intent();
                                i.setAction("ixdelin.action.goto");
                                i.setData(Uri.parse(context.getString(R.string.app_id) + "://module.im.userinfo"));

                                JSONObject member = new JSONObject();
                                member.put("id", user.getId());
                                member.put("background", user.getBackground());
                                member.put("icon", user.getIcon());
                                member.put("nickName", user.getTrueNickName());
                                member.put("signature", user.getSignature());
                                member.put("remarkName", user.getRemarkname());
                                i.putExtra("member_gson", member.toString());
                                context.startActivity(i);
                            } catch (Exception e) {
                                ToastUtils.showToast(context, R.string.fragment_circle_no_im_module);
                            }
                        } else {
                            ToastUtils.showToast(context, R.string.fragment_circle_no_im_module);
                        }
                    }
                }

                @Override
                public void onError(HermsException e) {
                    ToastUtils.showToast(context, R.string.fragment_circle_response_error);
                }
            });
        }
    }

    /**
     * Caches the row's text view so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView commentText;
    }

}
