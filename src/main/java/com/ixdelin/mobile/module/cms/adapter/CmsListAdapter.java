/*
 * Backs a ListView of articles with six row kinds. One is a title row for entries that carry a
 * secondary category; the other five are article layouts chosen by the entry's type and how many
 * images it has. getItemViewType picks the kind. getView inflates the matching layout, stores a
 * CmsViewHolder under a per-kind tag key, and then fills the title, counts, time, pin marker and
 * price labels. Tapping an article row hands the entry to ArticlePayGuard, which refreshes the
 * whole list after a successful payment.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.pay.ArticlePayGuard;
import com.ixdelin.mobile.module.common.util.CardViewStyle;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.TimeFormatter;

import java.util.ArrayList;

public class CmsListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, not copied. It may be null, in which case getCount reports no
     * rows.
     */
    private ArrayList<Cms> cmsList;

    public CmsListAdapter(Context context, ArrayList<Cms> cmsList) {
        this.context = context;
        this.cmsList = cmsList;
    }

    @Override
    public int getCount() {
        return cmsList == null ? 0 : cmsList.size();
    }

    @Override
    public Object getItem(int position) {
        return cmsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This count must exceed the largest value getItemViewType returns, which is 5. ListView
        // recycles views per type index from 0 up to this count minus one.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order and the first match wins. A secondary category gives 1, type 2 gives
        // 3, type 3 gives 4, three or more images gives 2, no images gives 5, and one or two
        // images gives 0. For example, an entry of another type with two images and no secondary
        // category gets 0.
        if (cmsList.get(position).getCmsSecondary() != null) {
            return 1;
        } else if (cmsList.get(position).getType() == 2) {
            return 3;
        } else if (cmsList.get(position).getType() == 3) {
            return 4;
        } else if (cmsList.get(position).getImages() != null && cmsList.get(position).getImages().size() >= 3) {
            return 2;
        } else if (cmsList.get(position).getImages() == null || cmsList.get(position).getImages().size() <= 0) {
            return 5;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Type 1 rows use a separate holder and layout in the else branch below; every other kind
        // shares CmsViewHolder.
        int type = getItemViewType(position);
        if (type != 1) {
            View view;
            final CmsViewHolder holder;
            if (convertView == null) {
                holder = new CmsViewHolder();
                // Type 5 falls to the default no-picture layout.
                switch (type) {
                    case 3: {
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_pic_type, parent, false);
                        break;
                    }
                    case 0: {
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, parent, false);
                        break;
                    }
                    case 2: {
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_more_pic, parent, false);
                        // Only the multi-picture layout looks up the two extra image slots. For
                        // other kinds, image1 and image2 stay null and are not used below.
                        holder.image1 = (ImageView) view.findViewById(R.id.cms_image1);
                        holder.image2 = (ImageView) view.findViewById(R.id.cms_image2);
                        break;
                    }
                    case 4: {
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_video_type, parent, false);
                        break;
                    }
                    default: {
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_no_pic, parent, false);
                        break;
                    }
                }

                CardViewStyle.resetCardStyle(view);

                holder.image = (ImageView) view.findViewById(R.id.cms_image);
                holder.title = (TextView) view.findViewById(R.id.cms_title);
                holder.like = (TextView) view.findViewById(R.id.cms_like);
                holder.comment = (TextView) view.findViewById(R.id.cms_comment);
                holder.payBefore = (TextView) view.findViewById(R.id.cms_pay_befor);
                holder.time = (TextView) view.findViewById(R.id.cms_time);
                holder.top = (TextView) view.findViewById(R.id.cms_top);
                holder.integralLayout = view.findViewById(R.id.cms_integral_layout);
                holder.realIntegral = (TextView) view.findViewById(R.id.cms_real_integral);
                holder.originalIntegral = (TextView) view.findViewById(R.id.cms_original_integral);

                // The holder is tagged under an id that depends on the row kind. The same mapping
                // is repeated in the else branch, and both copies must match, or a recycled view's
                // getTag returns null and the later holder use throws.
                int key = R.id.cms_item_no_pic;
                switch (type) {
                    case 3: {
                        key = R.id.cms_item_pic_type;
                        break;
                    }
                    case 0: {
                        key = R.id.cms_item;
                        break;
                    }
                    case 2: {
                        key = R.id.cms_item_more_pic;
                        break;
                    }
                    case 4: {
                        key = R.id.cms_item_video_type;
                        break;
                    }
                }
                view.setTag(key, holder);
            } else {
                int key = R.id.cms_item_no_pic;
                switch (type) {
                    case 3: {
                        key = R.id.cms_item_pic_type;
                        break;
                    }
                    case 0: {
                        key = R.id.cms_item;
                        break;
                    }
                    case 2: {
                        key = R.id.cms_item_more_pic;
                        break;
                    }
                    case 4: {
                        key = R.id.cms_item_video_type;
                        break;
                    }
                }
                // ListView passes only a convertView created for the same view type, so the holder
                // stored under this type's key is found here.
                holder = (CmsViewHolder) convertView.getTag(key);
                view = convertView;
            }

            // The entry is captured as final so the click listener, created anew on every bind,
            // acts on the entry shown now rather than the one the recycled view first held.
            final Cms cms = cmsList.get(position);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cms.getCmsSecondary() == null) {
                        // The cast requires the adapter's context to be an Activity. After a
                        // successful payment the whole list is refreshed, so this row's price
                        // labels are redrawn.
                        ArticlePayGuard guard = new ArticlePayGuard((Activity) context);
                        guard.openIfAccessible(cms);
                        guard.setPayCallback(new ArticlePayGuard.PayCallback() {
                            @Override
                            public void onPaySuccess() {
                                notifyDataSetChanged();
                            }
                        });
                    } else {

                        Intent intent = new Intent(context, CmsTypeActivity.class);
                        intent.putExtra("title", cms.getCmsSecondary().getName());
                        intent.putExtra("id", cms.getCmsSecondary().getObjectId());
                        intent.putExtra("is_secondary", true);
                        context.startActivity(intent);
                    }
                }
            });

            //send the thumbnail request
            switch (type) {
                // Thumbnails depend on the row kind. Types 3 and 4 take the first image, or null
                // when there are none. Type 0 is certain to have one or two images and uses the
                // first. Type 2 puts the third image in the main slot and the first two in image1
                // and image2. Type 5 loads nothing.
                case 3:
                case 4: {
                    String image = ImageUrlBuilder.build(context, cms.getImages() != null && !cms.getImages().isEmpty() ? cms.getImages().get(0) : null, -1, 150);
                    ImageLoader.with(context).load(image).setCache(true).placeholder(R.drawable.def_item).into(holder.image);
                    break;
                }
                case 0: {
                    String image = ImageUrlBuilder.build(context, cms.getImages().get(0), 96, 60);
                    ImageLoader.with(context).load(image).setCache(true).placeholder(R.drawable.def_item).into(holder.image);
                    break;
                }
                case 2: {
                    String image = ImageUrlBuilder.build(context, cms.getImages().get(2), 96, 60);
                    ImageLoader.with(context).load(image).setCache(true).placeholder(R.drawable.def_item).into(holder.image);
                    image = ImageUrlBuilder.build(context, cms.getImages().get(0), 96, 60);
                    ImageLoader.with(context).load(image).setCache(true).placeholder(R.drawable.def_item).into(holder.image1);
                    image = ImageUrlBuilder.build(context, cms.getImages().get(1), 96, 60);
                    ImageLoader.with(context).load(image).setCache(true).placeholder(R.drawable.def_item).into(holder.image2);
                    break;
                }
            }
            holder.title.setText(cms.getTitle());
            holder.like.setText(String.valueOf(cms.getClickNumber()));
            // Visibility is reset to VISIBLE first because a recycled row may have hidden it for a
            // previous entry.
            holder.comment.setVisibility(View.VISIBLE);
            // The count shows when comments are supported or replies already exist, so an
            // unsupported entry with 2 replies still shows 2. Only an unsupported entry with 0
            // replies hides it.
            if (cms.isSupportComment() || 0 < cms.getReplyEnableCount()) {
                holder.comment.setText(String.valueOf(cms.getReplyEnableCount()));
            } else {
                holder.comment.setVisibility(View.GONE);
            }
            // Shows how long ago getBegin() was, measured against the current clock.
            holder.time.setText(TimeFormatter.getTimeAgo(context, System.currentTimeMillis(), cms.getBegin()));

            if (cms.isTop()) {
                holder.top.setVisibility(View.VISIBLE);
            } else {
                holder.top.setVisibility(View.GONE);
            }

            final boolean isPay = cms.getIsPay();
            // The price label is hidden when getPay() is true or getIsPay() is false. Otherwise it
            // shows either a purchase tag with prices or a free notice.
            if (cms.getPay() || !isPay) {
                holder.payBefore.setVisibility(View.GONE);
            } else {
                long xIntegral = cms.getXIntegral();
                long yIntegral = cms.getYIntegral();
                holder.payBefore.setVisibility(View.VISIBLE);
                // With a positive xIntegral, the real price is shown, and yIntegral, when
                // positive, is shown struck through; x=50 and y=80 show 50 and a crossed-out 80.
                // This path returns early so integralLayout stays visible.
                if (xIntegral > 0) {
                    //设置文字内容
                    holder.payBefore.setText(R.string.cms_purchase_tag);
                    holder.integralLayout.setVisibility(View.VISIBLE);
                    holder.realIntegral.setText(String.format(context.getString(R.string.cms_item_pay_integral)
                            , xIntegral));
                    if (yIntegral > 0) {
                        holder.originalIntegral.setVisibility(View.VISIBLE);
                        holder.originalIntegral.setText(String.format(context.getString(R.string.cms_item_pay_integral)
                                , yIntegral));
                        holder.originalIntegral.setPaintFlags(holder.originalIntegral.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        holder.originalIntegral.setVisibility(View.GONE);
                    }
                    return view;
                } else {
                    //设置文字提示内容
                    holder.payBefore.setText(R.string.cms_pay_free);
                }

            }
            // This line is reached when the label is hidden or the entry is free. The price block
            // is therefore hidden for each such row, including recycled rows that showed prices
            // before.
            holder.integralLayout.setVisibility(View.GONE);
            return view;

        } else {
            final SecondaryViewHolder holder;
            View view;
            if (convertView == null) {
                // The row is inflated with a null parent, so the root's layout parameters from XML
                // are not applied.
                view = View.inflate(context, R.layout.mcms_item_secondary_title, null);
                holder = new SecondaryViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
                holder.title = (TextView) view.findViewById(R.id.tv_secondary_title);
                // Unlike article rows, this holder is stored as the plain tag rather than under a
                // keyed tag.
                view.setTag(holder);
            } else {
                holder = (SecondaryViewHolder) convertView.getTag();
                view = convertView;
            }
            holder.title.setText(cmsList.get(position).getCmsSecondary().getName());
            return view;
        }
    }

    /**
     * One field set serves all five article layouts. A view that a layout lacks leaves its field
     * null from findViewById.
     */
    static class CmsViewHolder {
        ImageView image;
        ImageView image1;
        ImageView image2;
        TextView title;
        TextView like;
        TextView comment;
        TextView payBefore;
        TextView time;
        TextView top;
        View integralLayout;
        TextView realIntegral;
        TextView originalIntegral;
    }

    static class SecondaryViewHolder {
        ImageView icon;
        TextView title;
    }
}
