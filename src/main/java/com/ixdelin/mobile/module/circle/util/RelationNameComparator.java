package com.ixdelin.mobile.module.circle.util;

import android.text.TextUtils;

import com.ixdelin.mobile.module.circle.models.Relation;

import java.util.Comparator;

/**
 * Orders followers by the pinyin of their names: empty names, then names not starting with a letter, then A to Z.
 */
public class RelationNameComparator implements Comparator<Relation> {

    @Override
    public int compare(Relation a, Relation b) {
        String nameA = key(a);
        String nameB = key(b);
        if (nameA.isEmpty() || nameB.isEmpty()) {
            return nameA.isEmpty() ? (nameB.isEmpty() ? 0 : -1) : 1;
        }
        boolean letterA = nameA.charAt(0) >= 'A' && nameA.charAt(0) <= 'Z';
        boolean letterB = nameB.charAt(0) >= 'A' && nameB.charAt(0) <= 'Z';
        if (letterA && letterB) {
            return nameA.compareTo(nameB);
        }
        return letterA == letterB ? 0 : (letterA ? 1 : -1);
    }

    private String key(Relation relation) {
        String nickname = relation.getFollowerUser().getNickname();
        return TextUtils.isEmpty(nickname) ? "" : ChineseToPinyin.toPinyin(nickname).toUpperCase();
    }
}
