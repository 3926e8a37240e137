/*
 * Robolectric tests for forum posts, run signed in: the board post list with an admin's pin and
 * delete, vote limits and results, reply floors and deleting one's own storey, the messages
 * screen, and the user's own replies, votes and posts. Screens are reached either through the home
 * and a board, with board, or built directly from a postId extra, with detail. Each change is
 * checked both on screen and in the forum data BackendServer stores, read through stored.
 */
package com.ixdelin.mobile.module.forum;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.home.ImUserInfoLauncher;
import com.ixdelin.mobile.module.forum.models.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;

public class PostTest extends ForumTesting {

    @Before
    public void signInFirst() throws Exception {
        signIn();
    }

    /** 综合讨论's posts: pinned p1, then p4, p3, p2, p5. */
    private static ListView board() throws Exception {
        // Opens the list home, taps "综合讨论", builds the board screen from the recorded intent and
        // returns its content ListView.
        Activity home = LauncherEntry.<Activity>open("论坛");
        item((RecyclerView) home.findViewById(R.id.recycle_view), "综合讨论").performClick();
        return content(next(home));
    }

    private static Activity detail(String postId) throws Exception {
        Activity detail = Robolectric.buildActivity(PostDetailActivity.class, new Intent().putExtra("postId", postId)).setup().get();
        settle();
        return detail;
    }

    private static View option(Activity detail, int position) {
        RecyclerView options = (RecyclerView) detail.findViewById(R.id.vote_list);
        // Measuring and laying out the list by hand at 1000 by 5000 gives every option a holder;
        // without it findViewHolderForAdapterPosition can return null.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 5000);
        return options.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean checked(Activity detail, int position) {
        return ((CheckBox) option(detail, position).findViewById(R.id.vote_checkbox)).isChecked();
    }

    /** Tab 1 replies, 2 likes. */
    private static ListView tab(AppCompatActivity messages, int type) {
        // The fragment index is type - 1, so this relies on the manager listing the tab fragments
        // in tab order.
        return (ListView) messages.getSupportFragmentManager().getFragments().get(type - 1).getView();
    }

    @Test
    public void boardShowsPostsAndAdminPinsAndDeletes() throws Exception {
        ListView posts = board();
        Activity board = (Activity) posts.getContext();
        // The count goes from 1 + 4 to 1 + 3 after p2 is pinned, and to 1 + 2 after p5 is deleted.
        rows(posts, 1 + 4);
        assertTrue(texts(row(posts, "欢迎来到论坛")).contains("精"));
        assertTrue(texts(row(posts, "[投票]周末去哪玩")).containsAll(Arrays.asList("爬山(2)", "共4个选项 · 进行中")));
        see(row(posts, "[投票]年货选什么"), "共2个选项 · 已结束");
        row(posts, "周末出游照片").findViewById(R.id.board_post_image2).performClick();
        assertEquals(3, started(board).getStringArrayListExtra("pics").size());
        // Row 3's view is reused as the convertView for row 1; tapping image1 on it must start
        // nothing, so no listener from the earlier row may carry over.
        View recycled = posts.getAdapter().getView(3, null, posts);
        posts.getAdapter().getView(1, recycled, posts).findViewById(R.id.board_post_image1).performClick();
        assertNull(started(board));

        row(posts, "周末出游照片").findViewById(R.id.board_post_action).performClick();
        dialog().findViewById(R.id.top).performClick();
        settle();
        assertEquals(1 + 3, posts.getAdapter().getCount());
        // Matches when the p2 object has "top":true before its next closing brace.
        assertTrue(stored("posts").matches(".*\"p2\"[^}]*\"top\":true.*"));
        row(posts, "[投票]年货选什么").findViewById(R.id.board_post_action).performClick();
        dialog().findViewById(R.id.del).performClick();
        assertEquals("确定删除该帖子吗？", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1 + 2, posts.getAdapter().getCount());
        assertFalse(stored("posts").contains("\"p5\""));
    }

    @Test
    public void voteKeepsToItsLimitThenShowsResults() throws Exception {
        ListView posts = board();
        // Position 2 is "周末去哪玩", which allows two choices: options 0 and 3 are accepted, option 1
        // is refused with a toast, and the stored vote lists p3o1 and p3o4.
        posts.performItemClick(null, 2, 2);
        Activity detail = next((Activity) posts.getContext());
        see(detail.findViewById(R.id.post_title), "周末去哪玩");
        // The result bar of the vote options is already shown before the user votes.
        assertEquals(View.VISIBLE, option(detail, 3).findViewById(R.id.vote_progress).getVisibility());
        option(detail, 0).performClick();
        option(detail, 3).performClick();
        option(detail, 1).performClick();
        assertEquals("最多只能选择2项", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(detail, 1));
        assertTrue(checked(detail, 3));
        detail.findViewById(R.id.vote_submit).performClick();
        settle();
        assertTrue(stored("votes").contains("\"u1\":[\"p3o1\",\"p3o4\"]"));
        assertEquals(View.GONE, option(detail, 0).findViewById(R.id.vote_checkbox).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.vote_submit).getVisibility());
    }

    @Test
    public void pictureVoteShowsResultsOnceVotedAndEndedVoteIsClosed() throws Exception {
        Activity detail = detail("p4");
        // The p4 picture vote allows one choice; view_bg is hidden until the vote is cast, after
        // which option 1 shows "2票" and option 0 "0票".
        assertEquals(View.GONE, option(detail, 1).findViewById(R.id.view_bg).getVisibility());
        option(detail, 1).performClick();
        option(detail, 2).performClick();
        assertEquals("最多只能选择1项", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.vote_submit).performClick();
        settle();
        assertEquals(View.VISIBLE, option(detail, 1).findViewById(R.id.view_bg).getVisibility());
        see(option(detail, 1), "2票");
        see(option(detail, 0), "0票");

        // p5 has ended, so a tap leaves the option unchecked and the submit button stays hidden.
        detail = detail("p5");
        option(detail, 1).performClick();
        assertFalse(checked(detail, 1));
        assertEquals(View.GONE, detail.findViewById(R.id.vote_submit).getVisibility());
    }

    @Test
    public void repliesShowAllAndDeleteOwnOnes() throws Exception {
        ListView floors = (ListView) detail("p1").findViewById(R.id.reply_list);
        rows(floors, 2);
        // The "王五: 沙发" floor shows 2 storeys until show-all expands it to 3; only the user's own
        // storey, at index 0, keeps its delete button.
        View floor = row(floors, "王五: 沙发");
        ListView storeys = (ListView) floor.findViewById(R.id.reply_storeys);
        assertEquals(2, storeys.getAdapter().getCount());
        floor.findViewById(R.id.reply_show_all).performClick();
        assertEquals(3, storeys.getAdapter().getCount());
        assertEquals(View.GONE, storeys.getAdapter().getView(1, null, storeys).findViewById(R.id.forward_post_delete).getVisibility());
        View mine = storeys.getAdapter().getView(0, null, storeys);
        Spanned text = (Spanned) ((TextView) mine.findViewById(R.id.forward_post_content)).getText();
        // The second clickable span runs from the first "2024" in the text to its end.
        ClickableSpan time = text.getSpans(0, text.length(), ClickableSpan.class)[1];
        assertEquals(text.toString().indexOf("2024"), text.getSpanStart(time));
        assertEquals(text.length(), text.getSpanEnd(time));
        mine.findViewById(R.id.forward_post_delete).performClick();
        settle();
        assertEquals(2, storeys.getAdapter().getCount());
        // Deleting the user's own storey removes s1 from the stored replies and leaves 2 shown.
        assertFalse(stored("replies").contains("\"s1\""));
    }

    @Test
    public void myMessagesShowRepliesLikesAndProfiles() throws Exception {
        AppCompatActivity messages = (AppCompatActivity) LauncherEntry.<Activity>open("论坛消息");
        ListView replies = tab(messages, 1);
        rows(replies, 3);
        see(row(replies, "照片真好看"), "回复了你的帖子：周末出游照片");
        see(row(replies, "谢谢"), "回复了你的评论：欢迎");
        see(row(replies, "哈哈"), "回复了莉莉的评论：谢谢");
        row(replies, "照片真好看").findViewById(R.id.my_message_user_icon).performClick();
        Intent profile = started(messages);
        assertEquals("ixdelin.action.goto", profile.getAction());
        assertEquals("ixdelin://module.im.userinfo", profile.getDataString());
        assertEquals(2, profile.getIntExtra("formType", 0));
        assertTrue(profile.getStringExtra("member_gson").contains("\"nickName\":\"莉莉\""));
        // Through a context whose resources return 1001 for every integer, opening an empty User
        // shows "暂无聊天功能" and starts no activity.
        ImUserInfoLauncher.openUserInfo(new ContextWrapper(messages) {
            @Override
            public Resources getResources() {
                Resources resources = getBaseContext().getResources();
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public int getInteger(int id) {
                        return 1001;
                    }
                };
            }
        }, new Gson().fromJson("{}", User.class));
        assertEquals("暂无聊天功能", ShadowToast.getTextOfLatestToast());
        assertNull(started(messages));
        row(replies, "谢谢").findViewById(R.id.my_message_comment_no).performClick();
        ((EditText) ((ViewGroup) dialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText("不客气");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("已回复", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("replies").contains("不客气"));

        // Tab 2, the likes tab, holds two rows, one of them a like by 莉莉 on "周末出游照片".
        rows(tab(messages, 2), 2);
        see(row(tab(messages, 2), "莉莉"), "帖子：周末出游照片");
    }

    @Test
    public void myRepliesVotesAndPosts() throws Exception {
        ListView replies = content(LauncherEntry.<Activity>open("我的回复"));
        rows(replies, 2);
        ListView mine = (ListView) row(replies, "原帖：欢迎来到论坛").findViewById(R.id.my_reply_list);
        see(mine.getAdapter().getView(1, null, mine), "我的回复：我来报到");
        // Row 1 of the nested list shows "我的回复：我来报到", and tapping row 0 opens post p1.
        mine.performItemClick(null, 0, 0);
        assertEquals("p1", started((Activity) replies.getContext()).getStringExtra("postId"));

        ListView votes = content(LauncherEntry.<Activity>open("我的投票"));
        rows(votes, 1);
        // The vote row's text ends right after "共2个选项 · ", with no state after it.
        assertTrue(texts(row(votes, "投票：年货选什么")).contains("共2个选项 · "));

        ListView posts = content(LauncherEntry.<Activity>open("我的帖子"));
        rows(posts, 2);
        see(row(posts, "无标题"), "美食");
        // The untitled post shows board "美食"; after confirming the delete, one row is left and p9
        // is gone from the stored posts.
        row(posts, "无标题").findViewById(R.id.board_post_del).performClick();
        assertEquals("确定删除该帖子吗？", message());
        press(DialogInterface.BUTTON_POSITIVE);
        rows(posts, 1);
        assertFalse(stored("posts").contains("\"p9\""));
    }
}
