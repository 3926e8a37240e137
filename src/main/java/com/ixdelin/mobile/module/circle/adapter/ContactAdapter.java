/*
 * Shows a contact list sorted once in the constructor, with an alphabet header above the first
 * contact of each letter group. A contact's letter is the uppercased first character of the pinyin
 * of the follower's nickname, and becomes "#" when the nickname is empty or the character is
 * outside A–Z. getView recomputes the letters for the current and previous rows to decide whether
 * to show a header, and getPositionForSection repeats the same computation to find the first row
 * for a letter.
 */
package com.ixdelin.mobile.module.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.models.Relation;
import com.ixdelin.mobile.module.circle.util.ChineseToPinyin;
import com.ixdelin.mobile.module.circle.util.RelationNameComparator;
import com.ixdelin.mobile.module.circle.util.ViewHolderUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;

import java.util.Collections;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    private List<Relation> relations;
    private Context context;

    /**
     * Sorts the caller's list in place, and header visibility depends on this order because it
     * compares only adjacent rows.
     */
    public ContactAdapter(Context context, List<Relation> data) {
        this.context = context;
        this.relations = data;
        Collections.sort(relations, new RelationNameComparator());
    }

    @Override
    public int getCount() {
        return relations.size();
    }

    @Override
    public Object getItem(int position) {
        return relations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Relation contact = relations.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mcircle_item_contract, null);
        }
        ImageView contactAvatar = (ImageView) ViewHolderUtils.findCachedView(convertView,
                R.id.contactitem_avatar_iv);
        TextView catalog = (TextView) ViewHolderUtils.findCachedView(convertView,
                R.id.contactitem_catalog);
        TextView contactName = (TextView) ViewHolderUtils.findCachedView(convertView,
                                                              R.id.contactitem_nick);
        ImageView forbid = (ImageView) ViewHolderUtils.findCachedView(convertView, R.id.contactitem_forbid);
        // For example, a nickname "alice" gives "A", "3rd" gives "#", and an empty nickname stays
        // "#".
        String catalogName = "#";
        if (!TextUtils.isEmpty(contact.getFollowerUser().getNickname())) {
            catalogName = ChineseToPinyin.toPinyin(contact.getFollowerUser().getNickname()).substring(0, 1).toUpperCase();
            char firstChar = catalogName.charAt(0);
            if (firstChar < 'A' || firstChar > 'Z') {
                catalogName = "#";
            }
        }
        // The header is hidden when the previous row has the same letter; row 0 always shows its
        // header.
        if (position != 0) {
            Relation pre = relations.get(position - 1);
            String preCatalog = "#";
            if (!TextUtils.isEmpty(pre.getFollowerUser().getNickname())) {
                preCatalog = ChineseToPinyin.toPinyin(pre.getFollowerUser().getNickname()).substring(0, 1).toUpperCase();
                if (preCatalog.charAt(0) < 'A' || preCatalog.charAt(0) > 'Z') {
                    preCatalog = "#";
                }
            }
            if (catalogName.equals(preCatalog)) {
                catalog.setVisibility(View.GONE);
            } else {
                catalog.setVisibility(View.VISIBLE);
                catalog.setText(catalogName);
            }
        } else {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(catalogName);
        }
        // Toggled in both directions because recycled rows may still show the icon from an earlier
        // contact.
        if (contact.isBlack()) {
            forbid.setVisibility(View.VISIBLE);
        } else {
            forbid.setVisibility(View.GONE);
        }
        // Requests a 40×40 avatar URL and shows a placeholder head image until it loads.
        ImageLoader.with(context).load(ImageUrlBuilder.build(context,
                contact.getFollowerUser().getIcon(), 40, 40)).centerCrop().setCache(true)
                .placeholder(R.drawable.ic_timeline_head).into(contactAvatar);
        String contactNick = contact.getFollowerUser().getNickname();
        contactName.setText(contactNick);
        return convertView;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < relations.size(); i++) {
            Relation relation = relations.get(i);
            String nickname = "#";
            if (!TextUtils.isEmpty(relation.getFollowerUser().getNickname())) {
                nickname = ChineseToPinyin.toPinyin(relation.getFollowerUser().getNickname()).substring(0, 1);
            }
            String catalog = nickname.toUpperCase();
            char firstChar = catalog.charAt(0);
            if (firstChar < 'A' || firstChar > 'Z') {
                firstChar = '#';
            }
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always maps a position to section 0, so section lookups work in one direction only.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Returning null gives the list no section labels.
        return null;
    }

    @Override
    public boolean isEmpty() {
        // A null list counts as empty here, while getCount would dereference it.
        return relations == null || relations.size() == 0;
    }

}
