/*
 * Sets up the forum screen shown to signed-out users: a toolbar with the forum title and a search
 * button, and a sign-in button that starts the login flow. Nothing is wired until initViews is
 * called after construction.
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.NavTitleHelper;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.SearchActivity;

public class ForumSignInView {

    private View rootView;
    private Context context;

    public ForumSignInView(Context context, View view) {
        this.context = context;
        this.rootView = view;
    }

    /**
     * Sets only the title and search button; unlike the home view, it installs no action bar or
     * back arrow.
     */
    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        final TextView title = toolbar.findViewById(R.id.title);
        NavTitleHelper.setupNavTitle(context, title, R.bool.hidden_nav_title_forum,
                R.string.activity_main_tab_forum, R.string.activity_main_nav_forum);
        toolbar.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SearchActivity.class));
            }
        });
    }

    /**
     * Looks the views up under the root view, which must already contain the toolbar and the
     * do_sign_in button.
     */
    public void initViews() {
        setupToolbar(rootView);

        rootView.findViewById(R.id.do_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.startLoginWithDefaultCode(context);
            }
        });
    }

}
