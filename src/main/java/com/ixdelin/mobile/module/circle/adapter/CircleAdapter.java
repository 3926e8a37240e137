/*
 * Binds a list of Circle posts to list rows, showing each post's author, text, images or share
 * card, likes and comments, and wiring the row's actions to the MLHermes managers and to other
 * screens. getView reuses recycled rows through ViewHolder and resets every part of a row, because
 * a recycled view keeps the state of the post it showed before. Likes, comment deletion and post
 * deletion change the Circle objects held in the shared list, then refresh either one row's views
 * or the whole list. Taps on user names and avatars go through openUserDetail, which chooses the
 * target screen from the hosting activity and a relation lookup. Long presses on content or images
 * open a one-item report dialog.
 */
package com.ixdelin.mobile.module.circle.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.maxleap.social.DataHandler;
import com.maxleap.social.HermsException;
import com.maxleap.social.MLHermes;
import com.maxleap.social.entity.Relation;
import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.activities.UserCircleActivity;
import com.ixdelin.mobile.module.circle.activities.UserDetailActivity;
import com.ixdelin.mobile.module.circle.fragments.CircleFragment;
import com.ixdelin.mobile.module.circle.fragments.CircleFriendFragment;
import com.ixdelin.mobile.module.circle.fragments.CircleTimelineFragment;
import com.ixdelin.mobile.module.circle.models.Circle;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.circle.models.Zan;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.adapter.ImageGridAdapter;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.util.CmsModuleUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.ItemRouter;
import com.ixdelin.mobile.module.common.util.LinkRouter;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.ReportUtils;
import com.ixdelin.mobile.module.common.util.TimeFormatter;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UrlUtils;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Circle展示adapter
 */
public class CircleAdapter extends BaseAdapter {
    /**
     * Taken from the fragment's getActivity() at construction; used to inflate rows, read
     * resources, show dialogs and start activities, and its runtime type selects the branch in
     * openUserDetail.
     */
    private Context activity;
    /**
     * Receives refreshList() after a post is deleted and showCommentDialog() for replies; its
     * concrete type decides the friendCircle flag sent when liking.
     */
    private CircleFragment fragment;
    /**
     * The caller's list itself, not a copy, so the clear, remove and add calls in this adapter are
     * seen by its owner.
     */
    private List<Circle> circles;

    /**
     * Reference "now" for relative timestamps; reset on each notifyDataSetChanged, so every row
     * drawn in one pass is measured against the same instant.
     */
    private long lastRenderTime;
    /**
     * Read once at construction and compared with post authors, like authors and relation targets;
     * a later login change is not seen by this adapter.
     */
    private String currentUserId;
    /**
     * Used only to build the local Zan added after a like succeeds, so the new like shows the
     * current user's name without reloading.
     */
    private String currentUserNickname;
    /**
     * Built once and shared by every row's content text; returning true consumes the long press.
     */
    private View.OnLongClickListener itemLongClickListener;
    /**
     * Same report action for long presses on image grid items, shared across rows.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    /**
     * activity must be assigned first because both UserManager lookups below take it as their
     * context.
     */
    public CircleAdapter(CircleFragment fragment, List<Circle> circles) {
        activity = fragment.getActivity();
        this.fragment = fragment;
        this.circles = circles;
        this.lastRenderTime = System.currentTimeMillis();
        currentUserId = UserManager.getInstance().getUserId(activity);
        // With no user id, the caller's list is emptied so getCount returns 0 and getView, which
        // calls currentUserId.equals, is never reached with a null id.
        if (currentUserId == null) {
            circles.clear();
        }
        currentUserNickname = UserManager.getInstance().getUserNickname(activity);
        itemLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showReportDialog();
                return true;
            }
        };

        onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showReportDialog();
                return true;
            }
        };
    }

    /**
     * Shows a list dialog with one entry, the report title; tapping it, whatever its index, runs
     * onReportConfirmed.
     */
    private void showReportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.mcircle_item_select_dialog);
        adapter.add(activity.getString(R.string.activity_circle_report_title));

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onReportConfirmed();
            }
        });

        builder.show();
    }

    /**
     * Rebuilds the likes line from scratch, one clickable name per Zan separated by a full-width
     * comma; e.g. likes by A and B with an empty nickname give "A，" plus the no-name placeholder,
     * with two tappable spans. An empty list leaves the text empty.
     */
    private void bindLikes(TextView likesText, ArrayList<Zan> zans) {
        // Cleared first because this runs again on recycled rows and after each like or unlike,
        // and append would otherwise add to the old names.
        likesText.setText("");
        for (int i = 0; i < zans.size(); i++) {
            final User user = zans.get(i).getUser();
            final String name;
            if (TextUtils.isEmpty(zans.get(i).getUser().getNickname())) {
                name = activity.getString(R.string.activity_circle_no_name);
            } else {
                name = zans.get(i).getUser().getNickname();
            }
            SpannableString nickname = new SpannableString(name);
            // The span covers the whole name from 0 to its length and opens that liker's profile
            // through openUserDetail.
            nickname.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openUserDetail(user);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overrides the link style to blue without underline, after the default state
                    // is applied.
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.text_color_blue));
                    ds.setUnderlineText(false);
                }
            }, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            likesText.append(nickname);

            // The separator is added only between names, never after the last one.
            if (i < zans.size() - 1) {
                likesText.append("，");
            }
        }
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        likesText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Routes a tap on a user to a screen; the target depends on whether the host is
     * UserCircleActivity, whether the user is the current user, and whether a relation to them
     * exists.
     */
    private void openUserDetail(final User user) {
        // A user without an id cannot be looked up, so only a failure toast is shown.
        if (TextUtils.isEmpty(user.getId())) {
            ToastUtils.showToast(activity, R.string.activity_user_detail_to_user_detail_failed);
            return;
        }

        // Branch for when the list is shown inside UserCircleActivity.
        if (activity instanceof UserCircleActivity) {
            // There, tapping the current user does nothing.
            if (currentUserId.equals(user.getId())) {
                return;
            }
            // Compares with the author of the first post in the list; a different user opens a new
            // UserCircleActivity for that user. The list is non-empty here because the tap comes
            // from a bound row.
            if (!circles.get(0).getUser().getId().equals(user.getId())) {
                Intent intent = new Intent(activity, UserCircleActivity.class);
                intent.putExtra("intent_key_user", user);
                activity.startActivity(intent);
                return;
            }
            // Asynchronous relation lookup: a non-null relation opens UserDetailActivity, a null
            // one tries the IM user-info screen.
            MLHermes.getRelationManager().getRelation(currentUserId, user.getId(), new DataHandler<Relation>() {
                @Override
                public void onSuccess(Relation relation) {
                    if (relation != null) {
                        Intent intent = new Intent(activity, UserDetailActivity.class);
                        intent.putExtra("intent_key_user", user);
                        activity.startActivity(intent);
                    } else {
                        // When the im resource integer is 1001 or more, the IM route is not
                        // attempted and a toast is shown.
                        if (activity.getResources().getInteger(R.integer.im) >= 1001) {
                            ToastUtils.showToast(activity, R.string.fragment_circle_no_im_module);
                        } else {
                            // Builds an implicit intent with a custom action and a URI of app_id
                            // plus "://module.im.userinfo"; a JSONException from put or an
                            // ActivityNotFoundException from startActivity both end in the catch
                            // below.
                            try {
                                Intent intent = new Intent();
                                intent.setAction("ixdelin.action.goto");
                                intent.setData(Uri.parse(activity.getString(R.string.app_id) + "://module.im.userinfo"));
                                // The user's profile fields are sent as one JSON string under the
                                // "member_gson" extra.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("id", user.getId());
                                jsonObject.put("background", user.getBackground());
                                jsonObject.put("icon", user.getIcon());
                                jsonObject.put("nickName", user.getTrueNickName());
                                jsonObject.put("signature", user.getSignature());
                                jsonObject.put("remarkName", user.getRemarkname());
                                intent.putExtra("member_gson", jsonObject.toString());
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                ToastUtils.showToast(activity, R.string.fragment_circle_no_im_module);
                            }
                        }
                    }
                }

                @Override
                public void onError(HermsException e) {
                    // A lookup failure only shows a toast; no screen is opened.
                    ToastUtils.showToast(activity, R.string.fragment_circle_response_error);
                }
            });
        } else {
            // Outside UserCircleActivity, tapping the current user opens their own
            // UserCircleActivity directly, with no relation lookup.
            if (currentUserId.equals(user.getId())) {
                Intent intent = new Intent(activity, UserCircleActivity.class);
                intent.putExtra("intent_key_user", user);
                activity.startActivity(intent);
                return;
            }
            // Same lookup as above, but a non-null relation opens UserCircleActivity rather than
            // UserDetailActivity; the null-relation IM route is identical.
            MLHermes.getRelationManager().getRelation(currentUserId, user.getId(), new DataHandler<Relation>() {
                @Override
                public void onSuccess(Relation relation) {
                    if (relation != null) {
                        Intent intent = new Intent(activity, UserCircleActivity.class);
                        intent.putExtra("intent_key_user", user);
                        activity.startActivity(intent);
                    } else {
                        if (activity.getResources().getInteger(R.integer.im) >= 1001) {
                            ToastUtils.showToast(activity, R.string.fragment_circle_no_im_module);
                        } else {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("ixdelin.action.goto");
                                intent.setData(Uri.parse(activity.getString(R.string.app_id) + "://module.im.userinfo"));
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("id", user.getId());
                                jsonObject.put("background", user.getBackground());
                                jsonObject.put("icon", user.getIcon());
                                jsonObject.put("nickName", user.getTrueNickName());
                                jsonObject.put("signature", user.getSignature());
                                jsonObject.put("remarkName", user.getRemarkname());
                                intent.putExtra("member_gson", jsonObject.toString());
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                ToastUtils.showToast(activity, R.string.fragment_circle_no_im_module);
                            }
                        }
                    }
                }

                @Override
                public void onError(HermsException e) {
                    ToastUtils.showToast(activity, R.string.fragment_circle_response_error);
                }
            });
        }

    }

    /**
     * Only reached from the report dialog's single item.
     */
    private void onReportConfirmed() {
        ReportUtils.report(activity);
    }

    /**
     * Reads the live list size, so changes to circles show after the next notify.
     */
    @Override
    public int getCount() {
        return circles.size();
    }

    @Override
    public Object getItem(int position) {
        return circles.get(position);
    }

    /**
     * Ids are just positions, so they do not stay attached to a post when items are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one post into a row; every view whose state depends on the post is set on each call,
     * because convertView may still show another post.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Inflates and caches all child lookups in a ViewHolder only for a new row; recycled rows
        // get the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.mcircle_item_circle, parent, false);

            holder = new ViewHolder();
            holder.itemView = convertView;
            holder.userIcon = (ImageView) convertView.findViewById(R.id.circle_item_user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.circle_item_user_name);
            holder.contentText = (TextView) convertView.findViewById(R.id.circle_item_content);
            holder.imageGrid = (NoScrollGridView) convertView.findViewById(R.id.circle_item_images);
            holder.shareArea = convertView.findViewById(R.id.circle_item_share_area);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.circle_item_share_img);
            holder.shareTitle = (TextView) convertView.findViewById(R.id.circle_item_share_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.circle_item_time);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.circle_item_delete);
            holder.commentButton = (ImageView) convertView.findViewById(R.id.circle_item_comment_btn);
            holder.commentArea = convertView.findViewById(R.id.circle_item_comment_area);
            holder.likeButton = (TextView) convertView.findViewById(R.id.circle_item_like);
            holder.commentTextButton = (TextView) convertView.findViewById(R.id.circle_item_comment);
            holder.zansArea = convertView.findViewById(R.id.circle_item_zans_area);
            holder.zansText = (TextView) convertView.findViewById(R.id.circle_item_zans);
            holder.zansCommentsLine = convertView.findViewById(R.id.circle_item_zans_comments_line);
            holder.commentsList = (ListView) convertView.findViewById(R.id.circle_item_comments);
            holder.urlArea = convertView.findViewById(R.id.circle_item_url);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Held final so the many listeners below capture this exact post, not a position that may
        // shift after removals.
        final Circle circle = circles.get(position);

        // The delete action is offered only on the current user's own posts; the else branch hides
        // it so a recycled row cannot keep it.
        if (currentUserId.equals(circle.getUser().getId())) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.activity_circle_del_dialog_message))
                            .setPositiveButton(activity.getString(R.string.activity_circle_del_dialog_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is dismissed right away without waiting for the
                                    // request; on success the post is removed from the shared list
                                    // by object and the fragment redraws the list.
                                    MLHermes.getShuoShuoManager().deleteShuoShuo(currentUserId, circle.getObjectId(), new DataHandler<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            circles.remove(circle);
                                            fragment.refreshList();
                                        }

                                        @Override
                                        public void onError(HermsException e) {
                                            ToastUtils.showToast(activity, R.string.activity_circle_delete_failed);
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(activity.getString(R.string.activity_circle_del_dialog_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // Loads the author avatar at 45 by 45 through ImageUrlBuilder, cropped to a circle, with
        // the default head image as placeholder and on error.
        ImageLoader.with(activity)
                .load(ImageUrlBuilder.build(activity, circle.getUser().getIcon(), 45, 45))
                .placeholder(R.drawable.ic_timeline_head)
                .error(R.drawable.ic_timeline_head)
                .circleCrop()
                .build()
                .into(holder.userIcon);

        // An empty nickname falls back to the no-name string, the same rule bindLikes uses.
        holder.userName.setText(TextUtils.isEmpty(circle.getUser().getNickname()) ? activity.getString(R.string.activity_circle_no_name) : circle.getUser().getNickname());

        // One listener is shared by avatar and name so both open the author through
        // openUserDetail.
        View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserDetail(circle.getUser());
            }
        };
        holder.userIcon.setOnClickListener(userClickListener);
        holder.userName.setOnClickListener(userClickListener);

        // Turns the two-character text backslash plus n into the platform line separator; e.g.
        // stored "a\nb" with a literal backslash shows as two lines. A null content is passed to
        // setText unchanged.
        String content = circle.getContent();
        if (content != null) {
            content = content.replace("\\n", System.getProperty("line.separator"));
        }
        holder.contentText.setText(content);

        // Measured against lastRenderTime rather than the current clock, so a row that stays on
        // screen keeps its label until the next notify.
        holder.timeText.setText(TimeFormatter.getTimeAgo(activity, lastRenderTime, circle.getCreatedAt()));

        // Any touch on the row or its images hides the like and comment popup; returning false
        // lets the touch continue to clicks and scrolling.
        final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d("itemView onTouch");
                holder.commentArea.setVisibility(View.GONE);
                return false;
            }
        };

        // A post with no share data is a plain post: URL and share areas are hidden and only the
        // image grid may show.
        if (TextUtils.isEmpty(circle.getShare())) {
            holder.urlArea.setVisibility(View.GONE);
            holder.shareArea.setVisibility(View.GONE);
            if (circle.getUrls() != null && circle.getUrls().size() > 0) {
                // One image gets a single column; two or more use three columns.
                if(circle.getUrls().size() == 1){
                    holder.imageGrid.setNumColumns(1);
                }else{
                    holder.imageGrid.setNumColumns(3);
                }
                holder.imageGrid.setVisibility(View.VISIBLE);
                // A new ImageGridAdapter is set on every bind, since the recycled grid may still
                // hold another post's images.
                holder.imageGrid.setAdapter(new ImageGridAdapter(activity, circle.getUrls()));
                holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the slideshow with all image URLs at the tapped index; this
                        // position is the image index, shadowing the row position.
                        Intent intent = new Intent(activity, ImageSlideViewerActivity.class);
                        intent.putExtra("pics", circle.getUrls());
                        intent.putExtra("position", position);
                        activity.startActivity(intent);
                    }
                });
                // The grid gets the same touch listener so touching images also hides the popup.
                holder.imageGrid.setOnTouchListener(onTouchListener);
            } else {
                holder.imageGrid.setVisibility(View.GONE);
            }
        } else {
            // Share data is parsed as JSON; any failure in this block goes to the catch below.
            try {
                final JSONObject object = new JSONObject(circle.getShare());
                // optInt gives 0 when "type" is missing, which takes the share-card branch and
                // does nothing in the click switch.
                final int type = object.optInt("type");
                // Type 9 shows the URL area, which opens the "url" field, and keeps the image grid
                // exactly as a plain post does.
                if (9 == type) {
                    holder.urlArea.setVisibility(View.VISIBLE);
                    holder.urlArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinkRouter.openUrl(activity, object.optString("url"));
                        }
                    });
                    holder.shareArea.setVisibility(View.GONE);
                    if (circle.getUrls() != null && circle.getUrls().size() > 0) {
                        if(circle.getUrls().size() == 1){
                            holder.imageGrid.setNumColumns(1);
                        }else{
                            holder.imageGrid.setNumColumns(3);
                        }
                        holder.imageGrid.setVisibility(View.VISIBLE);
                        holder.imageGrid.setAdapter(new ImageGridAdapter(activity, circle.getUrls()));
                        holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(activity, ImageSlideViewerActivity.class);
                                intent.putExtra("pics", circle.getUrls());
                                intent.putExtra("position", position);
                                activity.startActivity(intent);
                            }
                        });
                        holder.imageGrid.setOnTouchListener(onTouchListener);
                    } else {
                        holder.imageGrid.setVisibility(View.GONE);
                    }
                } else {
                    // Every other type shows a share card in place of the image grid.
                    holder.urlArea.setVisibility(View.GONE);
                    holder.shareArea.setVisibility(View.VISIBLE);
                    holder.imageGrid.setVisibility(View.GONE);

                    // Type 11 uses a fixed drawable; other types load "cover" at 60 by 60.
                    // getString throws when "cover" or "title" is missing, which skips to the
                    // catch.
                    if (11 == type) {
                        holder.shareImage.setImageResource(R.drawable.ic_voucher_given);
                    } else {
                        ImageLoader.with(activity)
                                .load(ImageUrlBuilder.build(activity, object.getString("cover"), 60, 60))
                                .circleCrop()
                                .placeholder(R.drawable.def_item)
                                .error(R.drawable.def_item)
                                .into(holder.shareImage);
                    }
                    holder.shareTitle.setText(object.getString("title"));

                    // The card's click target is chosen by type; for most types, when the matching
                    // resource integer is below 1001 ItemRouter opens an in-app screen, and
                    // otherwise a web URL is built from the base URL.
                    holder.shareArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (type) {
                                // E.g. id "p1" with user "u9" gives base + "/product/p1?uid=u9";
                                // with an empty user id the uid query is left off.
                                case 1:
                                    if (activity.getResources().getInteger(R.integer.product) < 1001) {
                                        ItemRouter.openProduct(activity, object.optString("id"));
                                    } else {
                                        String url = UrlUtils.getBaseUrl(activity) + "/product/" + object.optString("id") + (TextUtils.isEmpty(currentUserId) ? "" : "?uid=" + currentUserId);
                                        LinkRouter.openUrl(activity, url);
                                    }
                                    break;
                                // Uses "&uid=" because the URL already has the gambleId query
                                // parameter.
                                case 2:
                                    if (activity.getResources().getInteger(R.integer.gamble) < 1001) {
                                        ItemRouter.openGamble(activity, object.optString("id"));
                                    } else {
                                        String url = UrlUtils.getBaseUrl(activity) + "/gamble.html?gambleId=" + object.optString("id") + (TextUtils.isEmpty(currentUserId) ? "" : "&uid=" + currentUserId);
                                        LinkRouter.openUrl(activity, url);
                                    }
                                    break;
                                // Articles open in-app only when CMS is enabled and at least one
                                // module has an order below 1001; otherwise the article URL is
                                // used.
                                case 3:
                                    boolean isCms = false;
                                    if (CmsModuleUtils.isEnabled(activity)) {
                                        ArrayList<Module> moduleArrayList = CmsModuleUtils.getModules(activity);
                                        for (int j = 0; j < moduleArrayList.size(); j++) {
                                            if (moduleArrayList.get(j).getOrder() < 1001) {
                                                isCms = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isCms) {
                                        ItemRouter.openArticle(activity, object.optString("id"), object.optString("title"));
                                    } else {
                                        String url = UrlUtils.getBaseUrl(activity) + "/article/" + object.optString("id") + (TextUtils.isEmpty(currentUserId) ? "" : "?uid=" + currentUserId);
                                        LinkRouter.openUrl(activity, url);
                                    }
                                    break;
                                // Types 4 and 5 check the business integer, for mall product and
                                // mall pages.
                                case 4:
                                    if (activity.getResources().getInteger(R.integer.business) < 1001) {
                                        ItemRouter.openMallProduct(activity, object.optString("id"));
                                    } else {
                                        String url = UrlUtils.getBaseUrl(activity) + "/mall/product/" + object.optString("id") + (TextUtils.isEmpty(currentUserId) ? "" : "?uid=" + currentUserId);
                                        LinkRouter.openUrl(activity, url);
                                    }
                                    break;
                                case 5:
                                    if (activity.getResources().getInteger(R.integer.business) < 1001) {
                                        ItemRouter.openMall(activity, object.optString("id"));
                                    } else {
                                        String url = UrlUtils.getBaseUrl(activity) + "/mall/" + object.optString("id") + (TextUtils.isEmpty(currentUserId) ? "" : "?uid=" + currentUserId);
                                        LinkRouter.openUrl(activity, url);
                                    }
                                    break;
                                // Types 6 and 7 add the "groupId" field as a "/group/" path
                                // segment, checking the product and business integers.
                                case 6:
                                    if (activity.getResources().getInteger(R.integer.product) < 1001) {
                                        ItemRouter.openProductGroup(activity, object.optString("id"), object.optString("groupId"));
                                    } else {
                                        String url = UrlUtils.getBaseUrl(activity) + "/product/" + object.optString("id") + "/group/" + object.optString("groupId") + (TextUtils.isEmpty(currentUserId) ? "" : "?uid=" + currentUserId);
                                        LinkRouter.openUrl(activity, url);
                                    }
                                    break;
                                case 7:
                                    if (activity.getResources().getInteger(R.integer.business) < 1001) {
                                        ItemRouter.openMallProductGroup(activity, object.optString("id"), object.optString("groupId"));
                                    } else {
                                        String url = UrlUtils.getBaseUrl(activity) + "/mall/product/" + object.optString("id") + "/group/" + object.optString("groupId") + (TextUtils.isEmpty(currentUserId) ? "" : "?uid=" + currentUserId);
                                        LinkRouter.openUrl(activity, url);
                                    }
                                    break;
                                // For type 11 the "id" field itself is opened as a URL.
                                case 11:
                                    LinkRouter.openUrl(activity, object.optString("id"));
                                    break;
                                // Unknown types ignore the click.
                                default:
                                    break;
                            }

                        }
                    });
                }
            } catch (Exception e) {
                // Any parse error or missing key ends here, and only the share card is hidden.
                Logger.d("circlr item adapter share json format error");
                holder.shareArea.setVisibility(View.GONE);
            }
        }

        // Reveals the like and comment popup for this row; the touch listener and the actions
        // below hide it again.
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.commentArea.setVisibility(View.VISIBLE);
            }
        });
        holder.itemView.setOnTouchListener(onTouchListener);

        // Hides the popup and asks the fragment for a comment dialog on this row's position, with
        // null as the reply target for a top-level comment.
        holder.commentTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.commentArea.setVisibility(View.GONE);
                fragment.showCommentDialog(position, null);
            }
        });

        // Reset to the not-liked state before the scan below, so a recycled row never keeps
        // another post's liked label or icon.
        holder.commentArea.setVisibility(View.GONE);
        holder.likeButton.setText(R.string.activity_circle_like);
        holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Marks the button liked when any like belongs to the current user, stopping at the first
        // match.
        for (int i = 0; i < circle.getZans().size(); i++) {
            if (currentUserId.equals(circle.getZans().get(i).getUser().getId())) {
                holder.likeButton.setText(R.string.activity_circle_like_cancel);
                holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timeline_like, 0, 0, 0);
                break;
            }
        }
        // Shown by default; the like and comment checks below hide it, so it stays only when the
        // post has both likes and comments.
        holder.zansCommentsLine.setVisibility(View.VISIBLE);
        // The button's own text is the like state: the cancel text means liked. The label flips
        // before the request and is restored in onError.
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hint = holder.likeButton.getText().toString();
                if (hint.equals(activity.getString(R.string.activity_circle_like_cancel))) {
                    holder.likeButton.setText(R.string.activity_circle_like);
                    holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // Only the current user's first like is deleted, and return stops the loop so
                    // one request is sent per tap.
                    for (int i = 0; i < circle.getZans().size(); i++) {
                        if (currentUserId.equals(circle.getZans().get(i).getUser().getId())) {
                            final Zan zan = circle.getZans().get(i);
                            MLHermes.getCommentManager().deleteComment(zan.getObjectId(), new DataHandler<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // On success the like leaves the post's list and the names are
                                    // redrawn; an empty list hides the likes area and the
                                    // separator.
                                    circle.getZans().remove(zan);
                                    if (circle.getZans() != null && circle.getZans().size() > 0) {
                                        holder.zansArea.setVisibility(View.VISIBLE);
                                        bindLikes(holder.zansText, circle.getZans());
                                    } else {
                                        holder.zansArea.setVisibility(View.GONE);
                                        holder.zansCommentsLine.setVisibility(View.GONE);
                                    }
                                    holder.commentArea.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(HermsException e) {
                                    holder.likeButton.setText(R.string.activity_circle_like_cancel);
                                    holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timeline_like, 0, 0, 0);
                                    holder.commentArea.setVisibility(View.GONE);
                                }
                            });
                            return;
                        }
                    }
                } else if (hint.equals(activity.getString(R.string.activity_circle_like))) {
                    holder.likeButton.setText(R.string.activity_circle_like_cancel);
                    holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timeline_like, 0, 0, 0);
                    // True only when hosted by CircleTimelineFragment or CircleFriendFragment, and
                    // sent with the like request.
                    boolean friendCircle = fragment instanceof CircleTimelineFragment || fragment instanceof CircleFriendFragment;
                    MLHermes.getCommentManager().favoriteComment(currentUserId, circle.getObjectId(), friendCircle, circle.getUser().getId(), circle.getUser().getId(),
                            new DataHandler<String>() {
                                @Override
                                public void onSuccess(String zanId) {
                                    // Builds a local Zan from the returned id and the cached user
                                    // details, so the likes line updates without a reload.
                                    User user = new User();
                                    user.setId(currentUserId);
                                    user.setNickname(currentUserNickname);
                                    Zan zan = new Zan();
                                    zan.setObjectId(zanId);
                                    zan.setShuoId(circle.getObjectId());
                                    zan.setUser(user);
                                    circle.getZans().add(zan);
                                    // After the add the list holds at least one like, so the likes
                                    // area is shown.
                                    if (circle.getZans() != null && circle.getZans().size() > 0) {
                                        holder.zansArea.setVisibility(View.VISIBLE);
                                        bindLikes(holder.zansText, circle.getZans());
                                    } else {
                                        holder.zansArea.setVisibility(View.GONE);
                                        holder.zansCommentsLine.setVisibility(View.GONE);
                                    }
                                    holder.commentArea.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(HermsException e) {
                                    holder.likeButton.setText(R.string.activity_circle_like);
                                    holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    holder.commentArea.setVisibility(View.GONE);
                                }
                            });
                }
            }
        });
        // Shows the likes line when the post has any likes; otherwise hides it and the separator.
        if (circle.getZans() != null && circle.getZans().size() > 0) {
            holder.zansArea.setVisibility(View.VISIBLE);
            bindLikes(holder.zansText, circle.getZans());
        } else {
            holder.zansArea.setVisibility(View.GONE);
            holder.zansCommentsLine.setVisibility(View.GONE);
        }
        // A new CommentAdapter is set on each bind with the post author passed along; an empty or
        // null comment list hides the list and the separator.
        if (circle.getComments() != null && circle.getComments().size() > 0) {
            holder.commentsList.setVisibility(View.VISIBLE);
            holder.commentsList.setAdapter(new CommentAdapter(activity, circle.getComments(), circle.getUser()));
            holder.commentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
                    // Tapping one's own comment offers a one-item delete dialog; tapping anyone
                    // else's opens a reply dialog aimed at that comment's author. The user id is
                    // read fresh here, not from currentUserId.
                    if (UserManager.getInstance().getUserId(activity).equals(circle.getComments().get(index).getUser().getId())) {
                        new AlertDialog.Builder(activity).setItems(new String[]
                                {activity.getString(R.string.activity_circle_delete)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final Comment comment = circle.getComments().get(index);
                                MLHermes.getCommentManager().deleteComment(comment.getObjectId(), new DataHandler<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Removing the comment and notifying rebinds all rows,
                                        // which also resets lastRenderTime.
                                        circle.getComments().remove(comment);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(HermsException e) {
                                        ToastUtils.showToast(activity, R.string.activity_circle_delete_failed);
                                    }
                                });
                            }
                        }).show();
                    } else {
                        fragment.showCommentDialog(position, circle.getComments().get(index).getUser());
                    }
                }
            });
        } else {
            holder.commentsList.setVisibility(View.GONE);
            holder.zansCommentsLine.setVisibility(View.GONE);
        }

        // Long presses on the text or on an image item both open the report dialog through the
        // shared listeners.
        holder.contentText.setOnLongClickListener(itemLongClickListener);
        holder.imageGrid.setOnItemLongClickListener(onItemLongClickListener);

        return convertView;
    }

    /**
     * Resets the time reference before rebinding, so the relative times refresh on each notify.
     */
    @Override
    public void notifyDataSetChanged() {
        lastRenderTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    /**
     * Caches one row's child views, stored as the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView contentText;
        NoScrollGridView imageGrid;
        View shareArea;
        ImageView shareImage;
        TextView shareTitle;
        TextView timeText;
        TextView deleteButton;
        ImageView commentButton;
        View commentArea;
        TextView likeButton;
        TextView commentTextButton;
        View zansArea;
        TextView zansText;
        View zansCommentsLine;
        ListView commentsList;
        View itemView;
        View urlArea;
    }


}
