/*
 * Lists CountryArea entries with name and code, showing a letter header above the first row of
 * each run that shares the same leading letter. The letter is the uppercased first character of
 * the name after Pinyin.toPinyin conversion; an empty name or a first character outside A to Z
 * falls under "#". Headers compare each row with the one before it, so one header per letter
 * appears only when the list is sorted by that letter. getPositionForSection lets the list jump to
 * the first row of a letter.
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

import com.ixdelin.mobile.module.common.R;
import com.github.promeg.pinyinhelper.Pinyin;
import com.ixdelin.mobile.module.common.models.CountryArea;

import java.util.List;

public class CountryAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<CountryArea> countries;

    public CountryAdapter(Context context, List<CountryArea> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * section is compared as a character code, e.g. 'C' (67) returns the first row whose letter is
     * C; with no match, 0 is returned, the same as a match on the first row.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < countries.size(); i++) {
            CountryArea country = countries.get(i);
            String letter = "#";
            if (!TextUtils.isEmpty(country.getCountry())) {
                letter = Pinyin.toPinyin(country.getCountry(), "").substring(0, 1).toUpperCase();
                if (letter.charAt(0) < 'A' || letter.charAt(0) > 'Z') {
                    letter = "#";
                }
            }
            // letter is already uppercase, so this compares its first character directly with
            // section.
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
        CountryArea countryArea = countries.get(position);
        CountryHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so root layout params from the item layout are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_country_select, null);
            holder = new CountryHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_country_select_name);
            holder.codeView = (TextView) convertView.findViewById(R.id.item_country_select_no);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_country_select_title);
            convertView.setTag(holder);
        } else {
            holder = (CountryHolder) convertView.getTag();
        }

        String letter = "#";
        if (!TextUtils.isEmpty(countryArea.getCountry())) {
            letter = Pinyin.toPinyin(countryArea.getCountry(), "").substring(0, 1).toUpperCase();
            char first = letter.charAt(0);
            if (first < 'A' || first > 'Z') {
                letter = "#";
            }
        }

        // Example: "Aland", "Albania", "Brazil" gives an A header on row 0, none on row 1 and a B
        // header on row 2; row 0 always gets a header.
        if (position != 0) {
            String preLetter;
            CountryArea preCountryArea = countries.get(position - 1);
            if (!TextUtils.isEmpty(preCountryArea.getCountry())) {
                preLetter = Pinyin.toPinyin(preCountryArea.getCountry(), "").substring(0, 1).toUpperCase();
                if (preLetter.charAt(0) < 'A' || preLetter.charAt(0) > 'Z') {
                    preLetter = "#";
                }
            } else {
                preLetter = "#";
            }
            if (letter.equals(preLetter)) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(letter);
            }
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(letter);
        }
        holder.nameView.setText(countryArea.getCountry());
        holder.codeView.setText(countryArea.getCode());
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Also reports empty for a null list.
        return countries == null || countries.size() == 0;
    }

    static class CountryHolder {
        TextView nameView;
        TextView codeView;
        TextView titleView;
    }
}
