/*
 * Builds an index key from a string by replacing each non-ASCII character with the uppercase first
 * letter of its first pinyin reading, ignoring tones. Null or empty input gives "#".
 */
package com.ixdelin.mobile.module.circle.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class ChineseToPinyin {


    public static String toPinyin (String source) {
        if (TextUtils.isEmpty(source)) return "#";
        char[] arr = source.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        String result = "";
        for (int i = 0; i < arr.length; i++) {
            // Characters up to 128 are copied as is, keeping ASCII case. A lookup that fails or
            // returns no reading keeps the original character, so "张a" gives "Za".
            if (arr[i] > 128) {
                try {
                    result += PinyinHelper.toHanyuPinyinStringArray(arr[i], format)[0].charAt(0);
                } catch (Exception e) {
                    result += arr[i];
                }
            } else {
                result += arr[i];
            }
        }
        return result;
    }
}
