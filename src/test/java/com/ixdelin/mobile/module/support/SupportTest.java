package com.ixdelin.mobile.module.support;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.support.activities.ChatActivity;
import com.ixdelin.mobile.module.support.activities.CustomerServiceListActivity;
import com.ixdelin.mobile.module.support.models.Member;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private CustomerServiceListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("demo", "123456");
        activity = LauncherEntry.open("客服");
        list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollBy(0, 0);
                return list.getChildCount() == 3;
            }
        });
    }

    private View view(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) view(position, id)).getText().toString();
    }

    private ChatActivity chat(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static String lines(ChatActivity chat) {
        ListView messages = (ListView) chat.findViewById(R.id.message_list);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < messages.getCount(); i++) {
            lines.append(messages.getItemAtPosition(i)).append('|');
        }
        return lines.toString();
    }

    @Test
    public void servicesShowHotlineStateAndTimeAndOpenTheirChat() throws Exception {
        assertEquals("400-800-1234", text(0, R.id.commu_tel));
        assertEquals(View.GONE, view(0, R.id.commu_name).getVisibility());
        view(0, R.id.commu_tel_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        assertEquals("售前客服", text(1, R.id.commu_name));
        assertEquals("[在线]商品咨询", text(1, R.id.commu_message));
        assertEquals(View.VISIBLE, view(1, R.id.commu_indicator).getVisibility());
        assertEquals(new java.text.SimpleDateFormat("MM月dd日 HH:mm").format(1714560000000L), text(1, R.id.commu_date));
        assertEquals("[离线]退换货", text(2, R.id.commu_message));
        assertEquals(View.GONE, view(2, R.id.commu_indicator).getVisibility());
        assertEquals("03月01日 12:30", text(2, R.id.commu_date));
        assertEquals(View.VISIBLE, view(2, R.id.commu_date).getVisibility());

        ChatActivity chat = chat(1);
        Member member = (Member) chat.getIntent().getSerializableExtra("member");
        assertEquals("cs1", member.getId());
        assertEquals("", chat.getIntent().getStringExtra("mall_id"));
        TestBackend.settle();
        assertEquals("您好，有什么可以帮您？|新品上架啦|[图片]|[图片]|", lines(chat));
        ((EditText) chat.findViewById(R.id.input)).setText("在吗");
        chat.findViewById(R.id.send).performClick();
        TestBackend.settle();
        assertEquals("您好，有什么可以帮您？|新品上架啦|[图片]|[图片]|在吗|", lines(chat));

        assertEquals("客服已下班，请留言|", lines(chat(2)));
    }

    @Test
    public void updateTimeIsShownInTheLocalZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            list.getAdapter().notifyItemChanged(2);
            list.scrollBy(0, 0);
            assertEquals("03月01日 20:30", text(2, R.id.commu_date));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void hotlineRowDropsARecycledRowsChat() throws Exception {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 1);
        list.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pictureViewerSwipesAndSavesOnLongPress() throws Exception {
        ChatActivity chat = chat(1);
        TestBackend.settle();
        ((ListView) chat.findViewById(R.id.message_list)).performItemClick(null, 3, 3);
        AlertDialog viewer = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        TestBackend.settle();
        assertEquals(0, pager.getCurrentItem());

        final ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        image.performLongClick();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.settle();
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Support").list().length);
        assertTrue(viewer.isShowing());
        image.performClick();
        assertTrue(!viewer.isShowing());
    }

    @Test
    public void savingAPictureThatFailedToLoadOrCouldNotBeWrittenSaysSo() throws Exception {
        BackendServer.data("support").getAsJsonObject("messages").getAsJsonArray("cs1").get(2).getAsJsonObject()
                .addProperty("image", System.getProperty("ixdelin.base.url") + "/gone.png");
        ChatActivity chat = chat(1);
        TestBackend.settle();
        ((ListView) chat.findViewById(R.id.message_list)).performItemClick(null, 3, 3);
        final ViewGroup pager = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        final ImageView[] images = new ImageView[2];
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.image);
                    if (image.getDrawable() != null) {
                        images[image.getDrawable() instanceof BitmapDrawable ? 0 : 1] = image;
                    }
                }
                return images[0] != null && images[1] != null;
            }
        });
        File folder = new File(Environment.getExternalStorageDirectory(), "Support");
        assertEquals("图片保存失败", save(images[1]));
        assertTrue(folder.createNewFile());
        assertEquals("图片保存失败", save(images[0]));
    }

    private static String save(ImageView image) throws Exception {
        image.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.settle();
        return ShadowToast.getTextOfLatestToast();
    }
}
