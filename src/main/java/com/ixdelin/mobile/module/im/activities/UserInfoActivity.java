/*
 * Shows one user's nickname, remark name and signature in a padded text view, titled with the
 * nickname.
 */
package com.ixdelin.mobile.module.im.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.im.models.Member;

/**
 * Shows the user of the extra "member", or of "member_gson" (its JSON, as the circle and forum modules send it).
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The serialized extra wins; the JSON one is parsed only when "member" is absent, with a
        // default Gson that maps keys to Member's field names.
        Member member = (Member) getIntent().getSerializableExtra("member");
        if (member == null) {
            member = new Gson().fromJson(getIntent().getStringExtra("member_gson"), Member.class);
        }
        setTitle(member.getNickName());
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        // The remark goes in full-width parentheses only when it is set, and the signature goes on
        // a second line or is left empty, so "Ann" with remark "A" and no signature gives "Ann（A）"
        // and a newline.
        text.setText(member.getNickName() + (member.getRemarkName() != null ? "（" + member.getRemarkName() + "）" : "")
                + "\n" + (member.getSignature() != null ? member.getSignature() : ""));
        setContentView(text);
    }
}
