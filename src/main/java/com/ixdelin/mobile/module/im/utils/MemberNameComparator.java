/*
 * Orders group members by nickname converted to upper-case pinyin. Members with no nickname come
 * first, then names starting with a character outside A to Z, then names starting with A to Z in
 * string order.
 */
package com.ixdelin.mobile.module.im.utils;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.ixdelin.mobile.module.im.models.Member;

import java.util.Comparator;

/**
 * Implements the raw Comparator, so compare casts both arguments to Member and throws
 * ClassCastException for any other type.
 */
public class MemberNameComparator implements Comparator {

    public int compareNicknames(Member a, Member b) {
        String nicknameA = "";
        String nicknameB = "";
        if (a != null && a.getNickName() != null && a.getNickName().length() >= 1) {
            // Using an empty separator joins the syllables into one upper-case Latin string; null
            // members and null or empty nicknames stay as empty strings.
            nicknameA = Pinyin.toPinyin(a.getNickName(), "").toUpperCase();
        }
        if (b != null && b.getNickName() != null && b.getNickName().length() >= 1) {
            nicknameB = Pinyin.toPinyin(b.getNickName(), "").toUpperCase();
        }

        if (TextUtils.isEmpty(nicknameA) && TextUtils.isEmpty(nicknameB)) {
            return 0;
        }
        if (TextUtils.isEmpty(nicknameA)) {
            return -1;
        }
        if (TextUtils.isEmpty(nicknameB)) {
            return 1;
        }

        char i = nicknameA.charAt(0);
        char j = nicknameB.charAt(0);

        // Only the first character picks the group, and two names both outside A to Z compare
        // equal, so the sort decides their relative order.
        if (i >= 'A' && i <= 'Z' ) {
            if (j >= 'A' && j <= 'Z')
                return nicknameA.compareTo(nicknameB);
            else return 1;
        } else if (j >= 'A' && j <= 'Z') {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object object, Object object1) {
        return this.compareNicknames((Member) object, (Member) object1);
    }
}
