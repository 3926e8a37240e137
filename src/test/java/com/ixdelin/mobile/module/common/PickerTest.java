/*
 * Tests the country and district pickers, whose lists are grouped under letter headers, and how
 * their adapters head names that start outside A to Z. It also checks that a camera picture taken
 * from the image chooser is still returned after the chooser is recreated.
 */
package com.ixdelin.mobile.module.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.activities.CountrySelectActivity;
import com.ixdelin.mobile.module.common.activities.DistrictSelectActivity;
import com.ixdelin.mobile.module.common.adapter.CountryAdapter;
import com.ixdelin.mobile.module.common.adapter.DistrictAdapter;
import com.ixdelin.mobile.module.common.models.CountryArea;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelectorActivity;
import com.ixdelin.mobile.module.common.util.FileUtils;
import com.ixdelin.mobile.module.common.widget.LetterBar;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelDistrict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Builds the row view with a null parent. It returns the header text only when that view is
     * visible, so "" means the row continues the group above it.
     */
    private static String header(BaseAdapter adapter, int position, int headerId) {
        TextView header = (TextView) adapter.getView(position, null, null).findViewById(headerId);
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : "";
    }

    @Test
    public void countriesAreGroupedByLetterAndPickingReturnsCountryAndCode() {
        CountrySelectActivity activity = Robolectric.setupActivity(CountrySelectActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        // The first two countries share the A header and the third starts B.
        assertEquals("A", header(adapter, 0, R.id.item_country_select_title));
        assertEquals("", header(adapter, 1, R.id.item_country_select_title));
        assertEquals("B", header(adapter, 2, R.id.item_country_select_title));

        LetterBar bar = (LetterBar) activity.findViewById(R.id.letter_bar);
        // The letter bar has one child per letter from A, so 'Z' - 'A' = 25 picks the Z child,
        // which moves the selection to position 16.
        bar.getChildAt('Z' - 'A').performClick();
        assertEquals(16, list.getSelectedItemPosition());

        // Clicking position 16 finishes with RESULT_OK and puts the country name and dial code in
        // the result extras.
        list.performItemClick(null, 16, 16);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("中国", result.getStringExtra("country"));
        assertEquals("+86", result.getStringExtra("code"));
    }

    @Test
    public void districtsOfTheCityAreGroupedByPinyinInitial() {
        // The city extra chooses which districts load; this city has 11.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DistrictSelectActivity.class).putExtra("city", "广州市");
        DistrictSelectActivity activity = Robolectric.buildActivity(DistrictSelectActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        assertEquals(11, adapter.getCount());
        String headers = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            headers += header(adapter, i, R.id.district_catalog) + ",";
        }
        // Indices 3 to 5 share the H header and are followed by L, so every header appears only on
        // the first row of its group.
        assertEquals("B,C,F,H,,,L,N,T,Y,Z,", headers);

        // Position 8 falls in the T group, and its name comes back under "district".
        list.performItemClick(null, 8, 8);
        assertEquals("天河区", shadowOf(activity).getResultIntent().getStringExtra("district"));
    }

    @Test
    public void namesOutsideAToZShareOneHashHeader() {
        Gson gson = new Gson();
        List<CountryArea> countries = gson.fromJson("[{country:'1区'},{country:'2区'},{country:'阿根廷'}]",
                new TypeToken<List<CountryArea>>() {
                }.getType());
        // Names that start with a digit fall under one "#" header that the following such rows
        // share. The Chinese name after them gets A, from its pinyin initial.
        CountryAdapter countryAdapter = new CountryAdapter(RuntimeEnvironment.getApplication(), countries);
        assertEquals("#", header(countryAdapter, 0, R.id.item_country_select_title));
        assertEquals("", header(countryAdapter, 1, R.id.item_country_select_title));
        assertEquals("A", header(countryAdapter, 2, R.id.item_country_select_title));

        List<WheelDistrict> districts = gson.fromJson("[{name:'1区'},{name:'2区'}]",
                new TypeToken<List<WheelDistrict>>() {
                }.getType());
        DistrictAdapter districtAdapter = new DistrictAdapter(RuntimeEnvironment.getApplication(), districts);
        assertEquals("#", header(districtAdapter, 0, R.id.district_catalog));
        assertEquals("", header(districtAdapter, 1, R.id.district_catalog));
    }

    @Test
    public void cameraPictureIsPickedAfterTheChooserIsRecreated() throws Exception {
        // One picture at most; clicking the first grid cell starts the camera for result.
        ActivityController<MultiImageSelectorActivity> chooser = Robolectric.buildActivity(MultiImageSelectorActivity.class,
                new Intent().putExtra("max_select_count", 1)).setup();
        ((GridView) ((ViewGroup) chooser.get().findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        Intent camera = shadowOf(chooser.get()).getNextStartedActivityForResult().intent;
        // The expected file is the last segment of the camera's output Uri placed in the image
        // cache dir. Creating it stands for the camera having saved the picture.
        File photo = new File(FileUtils.getImageCacheDir(chooser.get()),
                ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        photo.createNewFile();
        // recreate destroys and rebuilds the activity, so the chooser must keep the pending photo
        // path across it to answer the result below.
        chooser.recreate();
        // Request code 1 with null data, so the returned path can come only from the path the
        // chooser kept.
        shadowOf(chooser.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser.get()).getResultCode());
        assertEquals(photo.getPath(), shadowOf(chooser.get()).getResultIntent()
                .getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT).get(0));
    }
}
