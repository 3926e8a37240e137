/*
 * Builds the demo launcher screen. onCreate fills two parallel lists, one label and one Intent per
 * entry, in the order they are added. It binds the labels to a ListView and starts the Intent at
 * the tapped position. A header shows the sign-in state read from UserManager, and showUser
 * refreshes it on every onResume and right after a sign-out, so it updates on return from the
 * sign-in screen. The sign button opens sign-in or signs out, chosen by the same needsSignIn
 * check.
 */
package com.ixdelin.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.activities.HomeActivity;
import com.ixdelin.mobile.module.business.activities.OrderListActivity;
import com.ixdelin.mobile.module.business.activities.ShopCartActivity;
import com.ixdelin.mobile.module.circle.activities.CircleActivity;
import com.ixdelin.mobile.module.circle.activities.FollowerListActivity;
import com.ixdelin.mobile.module.circle.activities.MyMessageActivity;
import com.ixdelin.mobile.module.circle.activities.SendCircleActivity;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.common.activities.AddressListActivity;
import com.ixdelin.mobile.module.common.activities.CountrySelectActivity;
import com.ixdelin.mobile.module.common.activities.DistrictSelectActivity;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.coupon.activities.CouponCenterActivity;
import com.ixdelin.mobile.module.coupon.activities.CouponListActivity;
import com.ixdelin.mobile.module.formset.activities.FormsetListActivity;
import com.ixdelin.mobile.module.forum.activities.ForumActivity;
import com.ixdelin.mobile.module.forum.activities.MyFollowActivity;
import com.ixdelin.mobile.module.forum.activities.MyPostActivity;
import com.ixdelin.mobile.module.forum.activities.MyReplyActivity;
import com.ixdelin.mobile.module.forum.activities.MyVoteActivity;
import com.ixdelin.mobile.module.im.activities.CommuListActivity;
import com.ixdelin.mobile.module.im.activities.ContactListActivity;
import com.ixdelin.mobile.module.im.activities.GroupListActivity;
import com.ixdelin.mobile.module.store.activities.StoreListActivity;
import com.ixdelin.mobile.module.support.activities.CustomerServiceListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: who is signed in, with sign-in and sign-out, above a plain list of entries, each a label and
 * the Intent it starts.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Labels shown in the list; index i here names the Intent at index i in intents, and add keeps
     * the two in step.
     */
    private final List<String> labels = new ArrayList<>();
    /**
     * Intents built once in onCreate and reused on every tap, so the extras set there are the same
     * on each launch.
     */
    private final List<Intent> intents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The order of these calls is the order of the rows; inserting an entry shifts every later
        // position, which stays correct only because labels and intents are appended together.
        add("商城首页", new Intent(this, HomeActivity.class));
        add("购物车", new Intent(this, ShopCartActivity.class));
        add("我的订单", new Intent(this, OrderListActivity.class));
        add("朋友圈", new Intent(this, CircleActivity.class));
        add("发说说", new Intent(this, SendCircleActivity.class));
        add("朋友圈消息", new Intent(this, MyMessageActivity.class));
        add("粉丝", new Intent(this, FollowerListActivity.class));
        // The news entry opens with an empty id and is_secondary false, with the title passed
        // along for CmsTypeActivity.
        add("资讯", new Intent(this, CmsTypeActivity.class).putExtra("title", "资讯").putExtra("id", "")
                .putExtra("is_secondary", false));
        add("收货地址", new Intent(this, AddressListActivity.class));
        add("国家/地区", new Intent(this, CountrySelectActivity.class));
        add("区县", new Intent(this, DistrictSelectActivity.class));
        add("领券中心", new Intent(this, CouponCenterActivity.class));
        add("我的优惠券", new Intent(this, CouponListActivity.class));
        add("我的表单", new Intent(this, FormsetListActivity.class));
        // Both forum entries open ForumActivity and differ only in forum_home_style, 1 here and 2
        // in the next entry.
        add("论坛", new Intent(this, ForumActivity.class).putExtra("forum_home_style", 1));
        add("论坛（精简）", new Intent(this, ForumActivity.class).putExtra("forum_home_style", 2));
        add("我的关注", new Intent(this, MyFollowActivity.class));
        // Named in full because the circle module's MyMessageActivity is already imported under
        // the short name.
        add("论坛消息", new Intent(this, com.ixdelin.mobile.module.forum.activities.MyMessageActivity.class));
        add("我的回复", new Intent(this, MyReplyActivity.class));
        add("我的投票", new Intent(this, MyVoteActivity.class));
        add("我的帖子", new Intent(this, MyPostActivity.class));
        add("最近会话", new Intent(this, CommuListActivity.class));
        add("联系人", new Intent(this, ContactListActivity.class));
        add("群组", new Intent(this, GroupListActivity.class));
        add("门店", new Intent(this, StoreListActivity.class));
        add("客服", new Intent(this, CustomerServiceListActivity.class));
        ListView listView = (ListView) findViewById(R.id.list_view);
        // simple_list_item_1 shows each label as one text row; ArrayAdapter keeps the labels list
        // itself, so labels added after this would need notifyDataSetChanged.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index, which equals the index in intents because both lists
                // grow together in add.
                startActivity(intents.get(position));
            }
        });
        findViewById(R.id.sign_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // needsSignIn picks the branch, the same test showUser uses for the header and
                // button.
                if (UserManager.getInstance().needsSignIn(MainActivity.this)) {
                    LoginNavigator.startLoginWithDefaultCode(MainActivity.this);
                } else {
                    // Signing out does not pause the activity, so onResume will not run; showUser
                    // is called directly to refresh the header and button.
                    UserManager.getInstance().signOut(MainActivity.this);
                    showUser();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and whenever the user comes back, for example from the login screen
        // the sign button opened.
        showUser();
    }

    private void showUser() {
        // Read once so the header and the button agree: signed out gives the signed-out text with
        // a sign-in button, signed in gives the nickname in main_signed_in with a sign-out button.
        boolean signedOut = UserManager.getInstance().needsSignIn(this);
        ((TextView) findViewById(R.id.user_text)).setText(signedOut ? getString(R.string.main_signed_out)
                : getString(R.string.main_signed_in, UserManager.getInstance().getUserNickname(this)));
        ((Button) findViewById(R.id.sign_button)).setText(signedOut ? R.string.main_sign_in : R.string.main_sign_out);
    }

    /**
     * Appends to both lists together, keeping each label at the same index as its Intent.
     */
    private void add(String label, Intent intent) {
        labels.add(label);
        intents.add(intent);
    }
}
