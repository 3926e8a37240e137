/*
 * Backs a ListView of contacts with alphabetical letter headers and a section index for jumping to
 * a letter. Members are sorted with MemberNameComparator on construction and on every setMembers.
 * Each row takes its header letter from the first pinyin letter of the nickname, using "#" for
 * empty names and for anything outside A to Z, and shows the header only when it differs from the
 * previous row's. getPositionForSection repeats the same letter rule, so a jump lands on the row
 * where that header appears.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.ixdelin.mobile.module.circle.util.ViewHolderUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.models.Member;
import com.ixdelin.mobile.module.im.utils.MemberNameComparator;

import java.util.Collections;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<Member> members;

    public ContactAdapter(Context context, List<Member> members) {
        this.context = context;
        this.members = members;
        sortMembers();
    }

    /**
     * Empties the list object itself, so a list the caller still holds is emptied too; nothing
     * happens when no list was ever set.
     */
    public void clear() {
        if (members != null) {
            members.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The new list is sorted in place, which also reorders the caller's copy of the reference, and
     * is then redrawn.
     */
    public void setMembers(List<Member> members) {
        this.members = members;
        sortMembers();
        notifyDataSetChanged();
    }

    /**
     * Collections.sort throws on a null list, so the constructor and setMembers need a non-null
     * list even though getCount and isEmpty accept null.
     */
    public void sortMembers() {
        Collections.sort(members, new MemberNameComparator());
        notifyDataSetChanged();
    }

    public List<Member> getMembers() {
        return members;
    }

    @Override
    public boolean isEmpty() {
        return members == null || members.size() == 0;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // first member whose pinyin initial matches the section letter
        for (int i = 0; i < members.size(); i++) {
            Member member = members.get(i);
            // Empty nicknames fall under "#", the same as in getView.
            String letter = "#";
            if (!TextUtils.isEmpty(member.getNickName())) {
                letter = Pinyin.toPinyin(member.getNickName(), "").substring(0, 1);
            }
            char initial = letter.toUpperCase().charAt(0);
            // The section is compared as a character code, so section 'B' (66) matches the first
            // member whose initial is B, and '#' matches the first name without a latin initial.
            // When nothing matches, the result is 0, the top of the list.
            if ((initial < 'A' || initial > 'Z' ? '#' : initial) == section) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Member member = members.get(position);
        if (convertView == null) {
            // Views are reused when the ListView hands one back, so every field below is set on
            // each call, header visibility included.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.mim_item_contract, null);
        }
        ImageView avatar = (ImageView) ViewHolderUtils.findCachedView(convertView, R.id.contactitem_avatar_iv);
        TextView preLetter = (TextView) ViewHolderUtils.findCachedView(convertView, R.id.contactitem_catalog);
        TextView nickName = (TextView) ViewHolderUtils.findCachedView(convertView, R.id.contactitem_nick);

        // names that do not start with a latin letter are grouped under "#"
        String header = "#";
        if (!TextUtils.isEmpty(member.getNickName())) {
            // A nickname whose pinyin starts "zhang" gets header "Z"; one starting with a digit or
            // symbol ends up as "#".
            header = Pinyin.toPinyin(member.getNickName(), "").substring(0, 1).toUpperCase();
            char headerChar = header.toUpperCase().charAt(0);
            if (headerChar < 'A' || headerChar > 'Z') {
                header = "#";
            }
        }

        // the letter header is only shown on the first member of each group
        if (position != 0) {
            // For a sorted list Anna, Alex, Bo, the headers show A on row 0, nothing on row 1 and
            // B on row 2. Equal initials must sit next to each other, or the same letter shows
            // again further down.
            Member pre_member = members.get(position - 1);
            String pre = "#";
            if (!TextUtils.isEmpty(pre_member.getNickName())) {
                pre = Pinyin.toPinyin(pre_member.getNickName(), "").substring(0, 1).toUpperCase();
                char preChar = pre.charAt(0);
                if (preChar < 'A' || preChar > 'Z') {
                    pre = "#";
                }
            }
            if (header.equals(pre)) {
                preLetter.setVisibility(View.GONE);
            } else {
                preLetter.setVisibility(View.VISIBLE);
                preLetter.setText(header);
            }
        } else {
            preLetter.setVisibility(View.VISIBLE);
            preLetter.setText(header);
        }
        ImageLoader.with(context).load(ImageUrlBuilder.build(context, member.getIcon(), 40, 40)).centerCrop().placeholder(R.mipmap.ic_user).into(avatar);
        nickName.setText(member.getNickName());

        return convertView;
    }
}
