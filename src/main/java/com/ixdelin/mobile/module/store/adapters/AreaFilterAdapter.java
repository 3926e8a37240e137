/*
 * Backs a list that drills down through provinces, cities and districts for the store filter,
 * showing one level at a time. Callers move down with showCities or showDistricts, passing the
 * children of a chosen entry, and move back up with showProvinces. Each of these sets level and
 * refreshes, and getCount, getItem and getView all branch on that level to pick the list. The
 * selection mark comes from the fragment's selectedProvince, selectedCity and selectedDistrict
 * fields, read at bind time, so the fragment must update them before asking for a refresh.
 */
package com.ixdelin.mobile.module.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.widget.wheel.model.WheelCity;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelDistrict;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelProvince;
import com.ixdelin.mobile.module.store.R;
import com.ixdelin.mobile.module.store.fragments.StoreFilterFragment;

import java.util.ArrayList;
import java.util.List;

public class AreaFilterAdapter extends BaseAdapter {

    /**
     * Taken from the fragment's activity at construction and used to inflate rows and read
     * colours.
     */
    private Context context;
    /**
     * Read in getView to find the current selection; the adapter never writes to it.
     */
    private StoreFilterFragment fragment;

    private List<WheelProvince> provinces = new ArrayList<>();
    /**
     * Stays empty until showCities or showDistricts supplies a list; the caller's list is stored
     * as is, not copied.
     */
    private List<WheelCity> cities = new ArrayList<>();
    private List<WheelDistrict> districts = new ArrayList<>();
    // 0 = provinces, 1 = cities, 2 = districts
    private int level;

    /**
     * Starts at the province level; getActivity() is read once here, so the fragment should
     * already be attached when the adapter is built.
     */
    public AreaFilterAdapter(StoreFilterFragment fragment, List<WheelProvince> provinces) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.provinces = provinces;
        level = 0;
    }

    /**
     * Goes back to the province list kept since construction; the city and district lists are left
     * as they were.
     */
    public void showProvinces() {
        level = 0;
        notifyDataSetChanged();
    }

    /**
     * Replaces the city list and switches to level 1 in one refresh; later changes the caller
     * makes to the same list appear on the next refresh.
     */
    public void showCities(List<WheelCity> cities) {
        level = 1;
        this.cities = cities;
        notifyDataSetChanged();
    }

    public int getLevel() {
        return level;
    }

    public void showDistricts(List<WheelDistrict> districts) {
        level = 2;
        this.districts = districts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Any level other than 0, 1 or 2 yields an empty list.
        switch (level) {
            case 0:
                return provinces.size();
            case 1:
                return cities.size();
            case 2:
                return districts.size();
            default:
                return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        switch (level) {
            case 0:
                return provinces.get(position);
            case 1:
                return cities.get(position);
            case 2:
                return districts.get(position);
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so the same id means different entries on different levels.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaFilterViewHolder holder;
        // Recycled rows carry their holder as the view tag, so the two findViewById lookups run
        // once per inflated row.
        if (convertView == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.mstore_item_area_filter, parent, false);
            holder = new AreaFilterViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.selectedIcon = (ImageView) view.findViewById(R.id.iv_selected);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (AreaFilterViewHolder) convertView.getTag();
        }
        switch (level) {
            case 0:
                String provinceName = provinces.get(position).name;
                holder.nameView.setText(provinceName);
                // A row is marked when its name equals the selected province's name, or, when
                // nothing is selected yet, when it is row 0. For example, with selectedProvince
                // null the first row gets the icon and highlight colour, and every other row is
                // reset to the plain colour, which also clears marks left on recycled rows.
                if ((fragment.selectedProvince == null && position == 0)
                        || (fragment.selectedProvince != null && fragment.selectedProvince.name.equals(provinceName))) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                } else {
                    holder.selectedIcon.setVisibility(View.GONE);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_major));
                }
                break;
            case 1:
                String cityName = cities.get(position).name;
                holder.nameView.setText(cityName);
                // Same rule one level down: with selectedCity null row 0 is marked; otherwise the
                // match is by name, so two cities with the same name would both be marked.
                if ((fragment.selectedCity == null && position == 0)
                        || (fragment.selectedCity != null && fragment.selectedCity.name.equals(cityName))) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                } else {
                    holder.selectedIcon.setVisibility(View.GONE);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_major));
                }
                break;
            case 2:
                String districtName = districts.get(position).name;
                holder.nameView.setText(districtName);
                // Districts follow the same name-or-first-row rule against selectedDistrict.
                if ((fragment.selectedDistrict == null && position == 0)
                        || (fragment.selectedDistrict != null && fragment.selectedDistrict.name.equals(districtName))) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                } else {
                    holder.selectedIcon.setVisibility(View.GONE);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_major));
                }
                break;
        }
        return convertView;
    }

    static class AreaFilterViewHolder {
        ImageView selectedIcon;
        TextView nameView;
    }
}
