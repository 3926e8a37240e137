/*
 * Loads the province, city and district tree from a raw JSON resource and finds the city whose
 * name matches the extra "city". It lists that city's districts with a letter bar and returns the
 * tapped district's name as the result.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapter.DistrictAdapter;
import com.ixdelin.mobile.module.common.util.StreamUtils;
import com.ixdelin.mobile.module.common.widget.LetterBar;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelCity;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelDistrict;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelProvince;

import java.util.List;

/**
 * Picks a district of the city of the extra "city" (the first city where none is given); returns RESULT_OK
 * with its name as "district".
 */
public class DistrictSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_index_list);
        List<WheelProvince> provinces = new Gson().fromJson(
                StreamUtils.readToString(getResources().openRawResource(R.raw.area)),
                new TypeToken<List<WheelProvince>>() {
                }.getType());
        String cityName = getIntent().getStringExtra("city");
        // Default used when no city matches, including when the extra is absent; equals with a
        // null name is false, so this city stays.
        WheelCity city = provinces.get(0).cities.get(0);
        // Every city is checked with no early exit, so if two provinces hold cities of the same
        // name, the last one found wins.
        for (WheelProvince province : provinces) {
            for (WheelCity each : province.cities) {
                if (each.name.equals(cityName)) {
                    city = each;
                }
            }
        }
        // Final so the click listener can map a tapped position to a district.
        final List<WheelDistrict> districts = city.districts;
        ListView listView = (ListView) findViewById(R.id.list_view);
        DistrictAdapter adapter = new DistrictAdapter(this, districts);
        listView.setAdapter(adapter);
        ((LetterBar) findViewById(R.id.letter_bar)).attach(listView, adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same districts list given to the adapter.
                setResult(RESULT_OK, new Intent().putExtra("district", districts.get(position).name));
                finish();
            }
        });
    }
}
