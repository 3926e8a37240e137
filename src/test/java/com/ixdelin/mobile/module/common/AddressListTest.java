/*
 * Exercises the address list screen and its add/edit form against the in-process test backend
 * under Robolectric. Robolectric does not run the request/result handshake between activities, so
 * each test does it by hand. A click on the list records a started-for-result intent. The test
 * builds the form from that intent, fills it and saves, then waits for the form to finish. It
 * hands the form's result back with receiveResult and polls until the reloaded adapter shows the
 * change. Backend calls finish later, so every check on loaded data sits behind
 * TestBackend.waitUntil or settle.
 */
package com.ixdelin.mobile.module.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.common.activities.AddAddressActivity;
import com.ixdelin.mobile.module.common.activities.AddressListActivity;
import com.ixdelin.mobile.module.common.models.Address;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    /**
     * Both fields are set in setUp before each test; list is the list view of the activity
     * launched there.
     */
    private AddressListActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The backend must be started before sign-in, and sign-in must come before the activity
        // launches, so that the activity's first load is made as that account.
        TestBackend.start();
        TestBackend.signIn("demo", "123456");
        activity = Robolectric.setupActivity(AddressListActivity.class);
        list = (ListView) activity.findViewById(R.id.list_view);
        // The adapter appears only after the first load, and until then getAdapter() is null and
        // row() would throw, so the tests wait for it here.
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
    }

    /**
     * A null convertView makes the adapter inflate a fresh row each call, so the result always
     * reflects the adapter's current data, including rows loaded since the last on-screen layout.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void editingAnAddressSavesItAndTheListReloads() throws Exception {
        // The first account starts with two addresses. The first row's street text begins with the
        // default label, and its selection icon stays GONE.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((TextView) row(0).findViewById(R.id.address_street)).getText().toString().startsWith(" 默认   广东省广州市"));
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_selected).getVisibility());

        // The edit button starts the form for result with request code 11 and the row's Address
        // under "intent_address_key"; id a2 shows the second row's address was passed.
        row(1).findViewById(R.id.address_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, edit.requestCode);
        assertEquals("a2", ((Address) edit.intent.getSerializableExtra("intent_address_key")).getId());

        // The form is built from the same intent, so it pre-fills from that extra, and its name
        // field starts with the stored name.
        final AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, edit.intent).setup().get();
        assertEquals("小明", ((EditText) form.findViewById(R.id.address_name)).getText().toString());
        ((EditText) form.findViewById(R.id.address_name)).setText("小红");
        form.findViewById(R.id.address_save).performClick();
        // Saving goes through the backend asynchronously, so the result code is read only after
        // the form is finishing.
        TestBackend.waitUntilFinishing(form);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // receiveResult matches the original intent to request code 11 and calls the list's
        // onActivityResult, which is what triggers the reload awaited below.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "小红".equals(((TextView) row(1).findViewById(R.id.address_name)).getText().toString());
            }
        });
        // The count is still two, so the edit replaced the row rather than adding one.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void addsNewAddressesFromTheList() throws Exception {
        // This switches to the second account, which has no addresses. The test opens its own list
        // through the launcher entry rather than using the activity from setUp.
        TestBackend.signIn("lily", "123456");
        final AddressListActivity addresses = LauncherEntry.open("收货地址");
        final ListView shown = (ListView) addresses.findViewById(R.id.list_view);
        // settle lets the pending load finish, so the empty view is showing before the first add.
        TestBackend.settle();
        assertEquals(View.VISIBLE, addresses.findViewById(R.id.empty).getVisibility());
        // Each round ends only when the new name is the last row, so the next add click starts
        // from a reloaded list.
        for (final String name : new String[]{"莉莉", "莉莉妈妈"}) {
            addresses.findViewById(R.id.address_add).performClick();
            ShadowActivity.IntentForResult add = shadowOf(addresses).getNextStartedActivityForResult();
            assertEquals(11, add.requestCode);
            final AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add.intent).setup().get();
            ((EditText) form.findViewById(R.id.address_name)).setText(name);
            ((EditText) form.findViewById(R.id.address_tel)).setText("13800000003");
            ((EditText) form.findViewById(R.id.address_street)).setText("人民路1号");
            form.findViewById(R.id.address_save).performClick();
            TestBackend.waitUntilFinishing(form);
            // The form's own result code is passed back, not a fixed RESULT_OK, so a failed save
            // would show up as no reload.
            shadowOf(addresses).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            TestBackend.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ListAdapter rows = shown.getAdapter();
                    // The count guard matters on the first round, when the list may still be empty
                    // before the reload lands.
                    return rows.getCount() > 0 && name.equals(((TextView) rows.getView(rows.getCount() - 1, null, shown).findViewById(R.id.address_name)).getText().toString());
                }
            });
        }
        // Two rows after two rounds means each save appended exactly one address.
        assertEquals(2, shown.getAdapter().getCount());
    }

    @Test
    public void formRefusesAnEmptyField() {
        // This extra switches the save button's label to the save-and-use text checked below.
        Intent intent = new Intent().putExtra("INTENT_KEY_SHOW_SAVE_AND_USE", true);
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        assertEquals("保存并使用", ((TextView) form.findViewById(R.id.address_save)).getText().toString());
        ((EditText) form.findViewById(R.id.address_name)).setText("小红");
        ((EditText) form.findViewById(R.id.address_tel)).setText("13800000002");
        // The street is left blank, so save shows the empty-field toast. The form does not finish,
        // so it sends no result.
        form.findViewById(R.id.address_save).performClick();
        assertEquals(form.getString(R.string.activity_address_empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
