/*
 * Loads the country and area list from a raw JSON resource each time the screen is created. It
 * shows the list with a letter bar attached and returns the tapped entry's country and code as the
 * result.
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
import com.ixdelin.mobile.module.common.adapter.CountryAdapter;
import com.ixdelin.mobile.module.common.models.CountryArea;
import com.ixdelin.mobile.module.common.util.StreamUtils;
import com.ixdelin.mobile.module.common.widget.LetterBar;

import java.util.List;

/**
 * Picks a country or area; returns RESULT_OK with its "country" and "code".
 */
public class CountrySelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_index_list);
        // Parsed once per creation; the list is final so the click listener can index it later.
        final List<CountryArea> countries = new Gson().fromJson(
                StreamUtils.readToString(getResources().openRawResource(R.raw.country_area)),
                new TypeToken<List<CountryArea>>() {
                }.getType());
        ListView listView = (ListView) findViewById(R.id.list_view);
        CountryAdapter adapter = new CountryAdapter(this, countries);
        listView.setAdapter(adapter);
        ((LetterBar) findViewById(R.id.letter_bar)).attach(listView, adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list given to the adapter, as the list has no
                // header rows to offset it.
                setResult(RESULT_OK, new Intent().putExtra("country", countries.get(position).getCountry())
                        .putExtra("code", countries.get(position).getCode()));
                // Closing right after setResult returns the choice to the caller at once.
                finish();
            }
        });
    }
}
