package com.ixdelin.mobile.module.common;

import android.widget.ListView;

import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.common.activities.AddressListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("demo", "123456");
    }

    @Test
    public void listsTheUsersAddresses() throws Exception {
        AddressListActivity activity = Robolectric.setupActivity(AddressListActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.list_view);
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(2, list.getAdapter().getCount());
    }
}
