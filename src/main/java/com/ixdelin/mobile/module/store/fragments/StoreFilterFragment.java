/*
 * Area filter shown as one ListView whose AreaFilterAdapter moves through three levels: provinces
 * from the raw "area" JSON, then a province's cities, then a city's districts. Each level starts
 * with an "all" entry at position 0. Picking a real province or city goes down a level. Picking
 * "all" at any level, or any district, sends the names chosen so far (null for each unset level)
 * to the host's onAreaSelected and shows the provinces again. The host must be a
 * StoreListActivity, because of the cast.
 */
package com.ixdelin.mobile.module.store.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.util.StreamUtils;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelCity;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelDistrict;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelProvince;
import com.ixdelin.mobile.module.store.R;
import com.ixdelin.mobile.module.store.activities.StoreListActivity;
import com.ixdelin.mobile.module.store.adapters.AreaFilterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The area filter: province, then city, then district, each list led by "all"; a pick reloads the stores.
 */
public class StoreFilterFragment extends Fragment {

    /**
     * These selections are public state that the click handler builds up level by level; a
     * province pick clears the lower two.
     */
    public WheelProvince selectedProvince;
    public WheelCity selectedCity;
    public WheelDistrict selectedDistrict;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the name is set, so this entry has no cities; position 0 is never drilled into.
        WheelProvince all = new WheelProvince();
        all.name = getString(R.string.mstore_all);
        final List<WheelProvince> provinces = new ArrayList<>();
        provinces.add(all);
        // Parses the raw resource with Gson into provinces, each holding its cities and districts,
        // after the "all" entry.
        provinces.addAll(new Gson().<List<WheelProvince>>fromJson(
                StreamUtils.readToString(getResources().openRawResource(R.raw.area)),
                new TypeToken<List<WheelProvince>>() {
                }.getType()));
        ListView listView = new ListView(getActivity());
        final AreaFilterAdapter adapter = new AreaFilterAdapter(this, provinces);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                if (adapter.getLevel() == 0) {
                    // Position 0 is "all" and leaves the province null.
                    selectedProvince = position == 0 ? null : (WheelProvince) item;
                    // Clears the old city and district, so picks made under another province are
                    // never sent.
                    selectedCity = null;
                    selectedDistrict = null;
                    // A real province drills into its cities, and the return skips the reload;
                    // "all" falls through and reloads with no area, e.g. all three parts null.
                    if (position > 0) {
                        WheelCity all = new WheelCity();
                        all.name = getString(R.string.mstore_all);
                        List<WheelCity> cities = new ArrayList<>();
                        cities.add(all);
                        cities.addAll(selectedProvince.cities);
                        adapter.showCities(cities);
                        return;
                    }
                } else if (adapter.getLevel() == 1) {
                    // The district is not cleared here, because a province pick always cleared it
                    // just before.
                    selectedCity = position == 0 ? null : (WheelCity) item;
                    // A real city shows its districts with "all" first, while "all" sends the
                    // province alone.
                    if (position > 0) {
                        WheelDistrict all = new WheelDistrict();
                        all.name = getString(R.string.mstore_all);
                        List<WheelDistrict> districts = new ArrayList<>();
                        districts.add(all);
                        districts.addAll(selectedCity.districts);
                        adapter.showDistricts(districts);
                        return;
                    }
                } else {
                    // This level is the last one, so either choice, "all" or a district, falls
                    // through to the reload.
                    selectedDistrict = position == 0 ? null : (WheelDistrict) item;
                }
                // Going back to the province level means the next time the panel opens, it starts
                // from the top.
                adapter.showProvinces();
                ((StoreListActivity) getActivity()).onAreaSelected(selectedProvince == null ? null : selectedProvince.name,
                        selectedCity == null ? null : selectedCity.name, selectedDistrict == null ? null : selectedDistrict.name);
            }
        });
        return listView;
    }
}
