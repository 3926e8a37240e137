/*
 * Lists WheelDistrict names with a letter header over the first row of each run sharing the same
 * leading letter, using the same rule as CountryAdapter: the uppercased first character of the
 * Pinyin.toPinyin conversion of the name, or "#" for empty names and characters outside A to Z.
 * Views inside a row are looked up through ViewHolderUtils.findCachedView instead of a holder
 * class. getPositionForSection maps a letter's character code to the first row carrying it, for
 * jumping through the list.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.circle.util.ViewHolderUtils;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelDistrict;

import java.util.List;

public class DistrictAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<WheelDistrict> districts;

    public DistrictAdapter(Context context, List<WheelDistrict> districts) {
        this.context = context;
        this.districts = districts;
    }

    @Override
    public int getCount() {
        return districts.size();
    }

    @Override
    public Object getItem(int position) {
        return districts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first index whose letter equals the character code section, e.g. 'B' (66)
        // finds the first district whose name starts with B; with no match it returns 0.
        for (int i = 0; i < districts.size(); i++) {
            WheelDistrict district = districts.get(i);
            String letter = "#";
            if (!TextUtils.isEmpty(district.name)) {
                letter = Pinyin.toPinyin(district.name, "").substring(0, 1).toUpperCase();
                if (letter.charAt(0) < 'A' || letter.charAt(0) > 'Z') {
                    letter = "#";
                }
            }
            if (letter.toUpperCase().charAt(0) == section) {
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
        WheelDistrict district = districts.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so root layout params from the item layout are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_district, null);
        }
        TextView titleTv = ViewHolderUtils.findCachedView(convertView, R.id.district_catalog);
        TextView nameTv = ViewHolderUtils.findCachedView(convertView, R.id.district_name);

        String letter = "#";
        if (!TextUtils.isEmpty(district.name)) {
            letter = Pinyin.toPinyin(district.name, "").substring(0, 1).toUpperCase();
            char first = letter.charAt(0);
            if (first < 'A' || first > 'Z') {
                letter = "#";
            }
        }

        // The header shows only when this row's letter differs from the previous row's, so the
        // list must be sorted by letter to get one header per letter; row 0 always shows one.
        if (position != 0) {
            String preLetter;
            WheelDistrict preDustrict = districts.get(position - 1);
            if (!TextUtils.isEmpty(preDustrict.name)) {
                preLetter = Pinyin.toPinyin(preDustrict.name, "").substring(0, 1).toUpperCase();
                if (preLetter.charAt(0) < 'A' || preLetter.charAt(0) > 'Z') {
                    preLetter = "#";
                }
            } else {
                preLetter = "#";
            }
            if (letter.equals(preLetter)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(letter);
            }
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(letter);
        }
        nameTv.setText(district.name);
        return convertView;
    }

    /**
     * Also reports empty for a null list.
     */
    public boolean isEmpty() {
        return districts == null || districts.size() == 0;
    }
}
