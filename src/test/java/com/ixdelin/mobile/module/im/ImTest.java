package com.ixdelin.mobile.module.im;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelectorActivity;
import com.ixdelin.mobile.module.common.util.FileUtils;
import com.ixdelin.mobile.module.im.activities.*;
import com.ixdelin.mobile.module.im.adapter.ContactAdapter;
import com.ixdelin.mobile.module.im.models.*;
import com.ixdelin.mobile.module.im.utils.*;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Callable;

import static com.ixdelin.mobile.module.im.utils.RedPacketMessageUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat screens, contacts, groups, pictures and the chat's helper classes, each run against a
 * freshly started backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ImTest {

    /**
     * Written by picture() wherever a file must exist with image content.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGM4c+bMfwAIMANkhLK+mwAAAABJRU5ErkJggg==");
    /** 1 pixel wide, 2 high: unlike the stand-in's square placeholder. */
    private static final byte[] TALL_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAACCAIAAAAW4yFwAAAADUlEQVR4nGP4zwAC/wEIAAH/2ZC7NQAAAABJRU5ErkJggg==");
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("demo", "123456");
        // Granting these lets the camera and gallery flows run without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // FileProvider caches the folders of earlier tests
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void recentChats() throws Exception {
        // Four sessions, with a friend first and a group second. Long-pressing the fourth and
        // confirming removes it, and reopening the screen still shows 3, so the removal reached
        // the backend.
        Activity recent = LauncherEntry.open("最近会话");
        final RecyclerView list = loaded(recent, R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        View friend = list.getChildAt(0), group = list.getChildAt(1);
        assertEquals("莉莉同学", text(friend, R.id.commu_name));
        // SimpleDateFormat uses the default time zone, so the expected text follows whatever zone
        // the tests run in.
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm").format(1700001100000L), text(friend, R.id.commu_date));
        assertEquals(View.GONE, friend.findViewById(R.id.commu_indicator).getVisibility());
        assertEquals("到了吗？", text(group, R.id.commu_message));
        assertEquals(View.VISIBLE, group.findViewById(R.id.commu_indicator).getVisibility());
        group.performClick();
        assertEquals("g1", ((Group) shadowOf(recent).getNextStartedActivity().getSerializableExtra("group")).getId());

        list.getChildAt(3).performLongClick();
        confirm(dialog());
        TestBackend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals(3, loaded(LauncherEntry.open("最近会话"), R.id.recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void contactsByInitialUnderNewRequestCount() throws Exception {
        Activity contacts = LauncherEntry.open("联系人");
        ListView list = listed(contacts, R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        // Row 0 shows the count of new friend requests. Contacts follow, with a letter header only
        // on the first contact of each letter: "#" first, and 李雷 and 莉莉 share L.
        assertEquals("新的朋友（2）", ((TextView) adapter.getView(0, null, list)).getText().toString());
        String[] rows = {"#123木头人", "AAlice", "L李雷", "莉莉", "Z张三"};
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i + 1, null, list);
            TextView header = (TextView) row.findViewById(R.id.contactitem_catalog);
            // A hidden header adds nothing to the compared text.
            assertEquals(rows[i], (header.getVisibility() == View.VISIBLE ? header.getText() : "") + text(row, R.id.contactitem_nick));
        }
    }

    @Test
    public void groupMembersWithOwnersTilesAndUserInfoResult() throws Exception {
        // The owner sees 3 members plus two tiles, for add and remove.
        Activity info = groupInfo(0);
        final RecyclerView members = loaded(info, R.id.member_grid);
        assertEquals(5, members.getAdapter().getItemCount());
        assertEquals("发起群聊 删除群成员", text(members.getChildAt(3), R.id.group_user_name) + " "
                + text(members.getChildAt(4), R.id.group_user_name));
        // Tile images load asynchronously, so the click waits until the add tile has its bitmap.
        TestBackend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) members.getChildAt(3).findViewById(R.id.group_user_avatar)).getDrawable() instanceof BitmapDrawable;
            }
        });
        members.getChildAt(3).performClick();
        Intent add = shadowOf(info).getNextStartedActivity();
        assertEquals("g1", add.getStringExtra("group_id"));
        members.getChildAt(4).performClick();
        Intent minus = shadowOf(info).getNextStartedActivity();
        assertEquals(MinusGroupChatActivity.class.getName(), minus.getComponent().getClassName());
        // The remove screen gets the 3 members.
        assertEquals(3, ((List<?>) minus.getSerializableExtra("member")).size());
        members.getChildAt(0).performClick();
        IntentForResult user = shadowOf(info).getNextStartedActivityForResult();
        // Tapping a member asks for their info with request code 22. An OK result from it closes
        // the group info screen.
        assertEquals(22, user.requestCode);
        shadowOf(info).receiveResult(user.intent, Activity.RESULT_OK, null);
        assertTrue(info.isFinishing());

        Activity notOwned = groupInfo(1);
        // A group the user does not own shows only its 3 members and no avatar setting.
        assertEquals(3, loaded(notOwned, R.id.member_grid).getAdapter().getItemCount());
        assertEquals(View.GONE, notOwned.findViewById(R.id.group_avatar).getVisibility());
    }

    @Test
    public void redPacketNoticesAndReceivers() throws Exception {
        Activity chat = groupChat(0).get();
        GridView actions = (GridView) chat.findViewById(R.id.action_grid);
        // A group chat offers 3 actions; "more" shows them.
        assertEquals(3, actions.getAdapter().getCount());
        chat.findViewById(R.id.more).performClick();
        assertTrue(actions.isShown());
        ListView list = listed(chat, R.id.message_list);
        // Messages 2 and 3 are a red packet sent and a red packet received. Tapping the sent one
        // lists its 2 receivers with amount and time.
        View send = list.getAdapter().getView(2, null, list), get = list.getAdapter().getView(3, null, list);
        assertEquals("[红包] 100积分，点击查看领取详情", text(send, R.id.text));
        assertEquals("莉莉领取了红包", text(get, R.id.text));
        list.performItemClick(null, 2, 2);
        ListView receivers = dialog().getListView();
        assertEquals(2, receivers.getAdapter().getCount());
        View first = receivers.getAdapter().getView(0, null, receivers);
        assertEquals("莉莉", text(first, R.id.tv_name));
        assertEquals("40积分", text(first, R.id.tv_integral));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1700000300000L), text(first, R.id.tv_time));
    }

    @Test
    public void sentPictureLoadsBackInTheViewerWhichSwipesAndSaves() throws Exception {
        Activity chat = groupChat(0).get();
        final ListView messages = listed(chat, R.id.message_list);
        final int count = messages.getAdapter().getCount();
        ((GridView) chat.findViewById(R.id.action_grid)).performItemClick(null, 1, 1);
        IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        File sent = new File(app.getCacheDir(), "sent.png");
        java.nio.file.Files.write(sent.toPath(), TALL_PNG);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(sent.getPath()))));
        TestBackend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return messages.getAdapter().getCount() == count + 1;
            }
        });
        messages.performItemClick(null, 1, 1);
        AlertDialog viewer = dialog();
        // The viewer's custom view holds the pager as its first child. There are 3 pages, and page
        // 2 is reached without animation.
        final ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        final View[] shown = new View[1];
        TestBackend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                shown[0] = null;
                for (int i = 0; i < pager.getChildCount(); i++) {
                    // The child whose left edge equals the pager's scroll position is the page on
                    // screen.
                    if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                        shown[0] = pager.getChildAt(i);
                    }
                }
                if (shown[0] == null || !(((ImageView) shown[0]).getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap bitmap = ((BitmapDrawable) ((ImageView) shown[0]).getDrawable()).getBitmap();
                // The shown page is ready only once it holds the sent picture, which is twice as
                // tall as wide.
                return bitmap.getHeight() == 2 * bitmap.getWidth();
            }
        });
        File folder = new File(Environment.getExternalStorageDirectory(), "IM");
        shown[0].performLongClick();
        confirm(dialog());
        // The first save goes to IM/pic_0.jpg under external storage.
        assertTrue(new File(folder, "pic_0.jpg").length() > 0);
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        // A plain file now takes the folder's path, so the next save cannot create the folder and
        // must report failure.
        new File(folder, "pic_0.jpg").delete();
        folder.delete();
        folder.createNewFile();
        shown[0].performLongClick();
        confirm(dialog());
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        // Tapping the page closes the viewer.
        shown[0].performClick();
        assertFalse(viewer.isShowing());
    }

    @Test
    public void savingAPictureThatFailedToLoadSaysSo() throws Exception {
        // Points message 1's image at a file the test server lacks. The viewer then holds no
        // bitmap, and saving must report failure.
        BackendServer.data("im").getAsJsonObject("messages").getAsJsonArray("g1").get(1).getAsJsonObject()
                .addProperty("image", System.getProperty("ixdelin.base.url") + "/gone.png");
        listed(groupChat(0).get(), R.id.message_list).performItemClick(null, 1, 1);
        ViewGroup pager = (ViewGroup) ((ViewGroup) dialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // Whichever child sits at the scroll position is the page on screen.
        View shown = pager.getChildAt(pager.getChildAt(0).getLeft() == pager.getScrollX() ? 0 : 1);
        shown.performLongClick();
        confirm(dialog());
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatBackgroundFromGalleryUntilReset() throws Exception {
        Activity recent = LauncherEntry.open("最近会话");
        // Row 0 is the friend chat, which offers only 2 actions.
        loaded(recent, R.id.recycler_view).getChildAt(0).performClick();
        ActivityController<? extends Activity> chat = next(recent);
        View root = chat.get().findViewById(R.id.chat_root);
        assertEquals(2, ((GridView) chat.get().findViewById(R.id.action_grid)).getAdapter().getCount());
        chat.get().findViewById(R.id.info).performClick();
        Activity info = next(chat.get()).get();
        info.findViewById(R.id.chat_background).performClick();
        dialog().findViewById(R.id.dialog_pick_pic).performClick();
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // Inserting a MediaStore row yields a DATA path. The picture is written there so the
        // selector lists it first.
        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.Media.DISPLAY_NAME, "p.png");
        Cursor gallery = app.getContentResolver().query(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        gallery.moveToFirst();
        picture(new File(gallery.getString(0)));
        Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        ((GridView) content(selector)).performItemClick(null, 0, 0);
        // The selector's own result is passed back to the info screen, as the platform would.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        TestBackend.waitUntilFinishing(info);
        // The background is applied on resume. It is stored under the friend chat, so g1 has none.
        chat.pause().resume();
        assertTrue(root.getBackground() instanceof BitmapDrawable);
        assertNull(ImPreferences.getChatBackgroundPath(app, "g1"));

        chat.get().findViewById(R.id.info).performClick();
        info = next(chat.get()).get();
        info.findViewById(R.id.chat_background).performClick();
        // The default choice clears the background at once and closes the info screen.
        dialog().findViewById(R.id.dialog_pick_def).performClick();
        assertTrue(info.isFinishing());
        chat.pause().resume();
        assertNull(root.getBackground());
    }

    @Test
    public void groupAvatarFromCameraThroughCrop() throws Exception {
        Activity info = groupInfo(0);
        loaded(info, R.id.member_grid);
        info.findViewById(R.id.group_avatar).performClick();
        AlertDialog pickDialog = dialog();
        // The group avatar dialog has no "default" choice.
        assertFalse(pickDialog.findViewById(R.id.dialog_pick_def).isShown());
        pickDialog.findViewById(R.id.dialog_take_pic).performClick();
        shadowOf(info).receiveResult(cameraShot(info), Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is started with request code 6709 and writes to its EXTRA_OUTPUT file.
        assertEquals(6709, crop.requestCode);
        File cropped = picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload is done once g1's stored avatar no longer ends with /g1.png. The cropped file
        // is deleted afterwards.
        TestBackend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !BackendServer.find(BackendServer.data("im").getAsJsonArray("groups"), "id", "g1")
                        .get("avatar").getAsString().endsWith("/g1.png");
            }
        });
        assertFalse(cropped.exists());
    }

    @Test
    public void pickerIgnoresCancelsAndSavesCameraBackgroundUncropped() throws Exception {
        // A one-to-one chat info screen. Child 1 of its grid opens u2's info, and a cancelled
        // result from child 0 is ignored.
        Activity info = Robolectric.buildActivity(ChatInfoActivity.class, new Intent().putExtra("member", member("u2", "莉莉"))).setup().get();
        RecyclerView members = (RecyclerView) info.findViewById(R.id.member_grid);
        layout(members);
        members.getChildAt(1).performClick();
        assertEquals("u2", shadowOf(info).getNextStartedActivityForResult().intent.getStringExtra("member_id"));
        members.getChildAt(0).performClick();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        info.findViewById(R.id.chat_background).performClick();
        dialog().findViewById(R.id.dialog_take_pic).performClick();
        Intent camera = cameraShot(info);
        // A cancelled camera result leaves the screen open. An OK result saves the shot as u2's
        // background without cropping and closes the screen.
        shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(info.isFinishing());
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        TestBackend.waitUntilFinishing(info);
        assertNull(shadowOf(info).getNextStartedActivityForResult());
        assertTrue(new File(ImPreferences.getChatBackgroundPath(app, "u2")).exists());
    }

    @Test
    public void redPacketMessageParsing() {
        // A "get" must have exactly three fields and "send" exactly four, with the
        // "redpacketmessage" prefix. Null is rejected.
        assertTrue(isRedPacketGet("redpacketmessage:r1:get"));
        assertFalse(isRedPacketGet("redpacketmessage:r1:get:x"));
        assertFalse(isRedPacketGet("redpacket:r1:get"));
        assertTrue(isRedPacketSend("redpacketmessage:r1:send:100"));
        assertFalse(isRedPacketSend("redpacketmessage:r1:send"));
        assertFalse(isRedPacketSend("redpacketmessage:r1:get:100"));
        assertFalse(isRedPacketSend(null));
    }

    @Test
    public void nameOrderAndSections() {
        ContactAdapter adapter = new ContactAdapter(app, new ArrayList<>(Arrays.asList(member("a", "张三"), member("b", "Bob"),
                member("c", "莉莉"), member("d", "李雷"), member("e", "#1"), member("f", null), member("g", "alice"))));
        StringBuilder order = new StringBuilder();
        for (Member member : adapter.getMembers()) {
            order.append(member.getId());
        }
        // A null name comes first, then "#1", then names by letter with case ignored, and 李雷
        // before 莉莉 before 张三.
        assertEquals("fegbdca", order.toString());
        // Two names that both start with a non-letter compare equal.
        assertEquals(0, new MemberNameComparator().compare(member("x", "1"), member("y", "★")));
        // Positions count only members. A letter with no members, like Q, gives 0.
        assertEquals(2, adapter.getPositionForSection('A'));
        assertEquals(4, adapter.getPositionForSection('L'));
        assertEquals(0, adapter.getPositionForSection('Q'));
    }

    @Test
    public void preferenceKeys() {
        // "chat_bg_path_" plus the chat id holds a key, and that key holds the path. Clearing
        // keeps the key and sets the path to "". A chat never set gives null.
        ImPreferences.setNewRequestCount(app, 5);
        ImPreferences.saveChatBackground(app, "c1", "k1", "/pics/a.jpg");
        SharedPreferences file = app.getSharedPreferences("im_file", Context.MODE_PRIVATE);
        assertEquals(5, file.getInt("key_new_req", 0));
        assertEquals("k1", file.getString("chat_bg_path_c1", null));
        assertEquals("/pics/a.jpg", file.getString("k1", null));
        assertNull(ImPreferences.getChatBackgroundPath(app, "c2"));
        ImPreferences.clearChatBackground(app, "c1");
        assertEquals("", ImPreferences.getChatBackgroundPath(app, "c1"));
        assertEquals("k1", ImPreferences.getChatBackgroundKey(app, "c1"));
    }

    @Test
    public void savedPicturesNeverOverwrite() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "IM");
        // pic_0 and pic_2 already exist. The new picture must take an unused name and leave pic_2
        // as written.
        File kept = picture(new File(folder, "pic_2.jpg"));
        picture(new File(folder, "pic_0.jpg"));
        assertTrue(ImageSaver.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals(PNG.length, kept.length());
        assertEquals(3, folder.list().length);
    }

    @Test
    public void userInfoLinkOfCircleAndForum() {
        // The link's scheme is the app_id string. It resolves to UserInfoActivity, which shows
        // nickname, remark in brackets, then the signature on a new line.
        Intent link = new Intent("ixdelin.action.goto", Uri.parse(app.getString(R.string.app_id) + "://module.im.userinfo"))
                .putExtra("member_gson", "{\"id\":\"u3\",\"nickName\":\"Alice\",\"remarkName\":\"小A\",\"signature\":\"Hi\"}");
        assertEquals(UserInfoActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity user = Robolectric.buildActivity(UserInfoActivity.class, link).setup().get();
        assertEquals("Alice（小A）\nHi", ((TextView) content(user)).getText().toString());
    }

    private static Member member(String id, String nickName) {
        Member member = new Member();
        member.setId(id);
        member.setNickName(nickName);
        return member;
    }

    /**
     * Returns the controller rather than the activity, so tests can drive its lifecycle later.
     */
    private static ActivityController<? extends Activity> next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    private static ActivityController<? extends Activity> groupChat(int row) throws Exception {
        Activity groups = LauncherEntry.open("群组");
        RecyclerView list = loaded(groups, R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(row).performClick();
        return next(groups);
    }

    private static Activity groupInfo(int row) throws Exception {
        Activity chat = groupChat(row).get();
        chat.findViewById(R.id.info).performClick();
        return next(chat).get();
    }

    /**
     * A RecyclerView creates no children until laid out. Laying out at 1080 by 1920 lets
     * getChildAt reach the rows.
     */
    private static RecyclerView loaded(Activity activity, int id) throws Exception {
        final RecyclerView view = (RecyclerView) activity.findViewById(id);
        TestBackend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter() != null;
            }
        });
        layout(view);
        return view;
    }

    /**
     * Returns only once the list has at least one row.
     */
    private static ListView listed(Activity activity, int id) throws Exception {
        final ListView list = (ListView) activity.findViewById(id);
        TestBackend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    private static void layout(View view) {
        int exactly = View.MeasureSpec.EXACTLY;
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() throws Exception {
        // Settling first lets a dialog opened by asynchronous work exist before it is read.
        TestBackend.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog) throws Exception {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.settle();
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Creates missing parent folders, then writes PNG.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(PNG);
        out.close();
        return file;
    }

    private Intent cameraShot(Activity activity) throws Exception {
        TestBackend.settle();
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera is asked for with request code 4. The shot is written to the image cache
        // folder under the name at the end of the output URI.
        assertEquals(4, camera.requestCode);
        picture(new File(FileUtils.getImageCacheDir(app), ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
        return camera.intent;
    }
}
