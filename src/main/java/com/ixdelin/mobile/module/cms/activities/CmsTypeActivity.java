/*
 * Shows one page of up to 20 articles of a column in a ListView. For a root column it first asks
 * for banners and, if any come back, puts them above the list in a swipeable pager. The column id
 * and the secondary flag are read once in onCreate and kept in fields. loadArticles reuses them on
 * the first load and again after a successful sign-in. Tapping a row that links to a secondary
 * column opens another instance of this screen for that column.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapter.BannerPagerAdapter;
import com.ixdelin.mobile.module.cms.adapter.CmsListAdapter;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.models.CmsBanner;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of the column of the extra "id" (the root column when "is_secondary" is false, with its banners
 * above), titled by "title"; a secondary-column row opens that column.
 */
public class CmsTypeActivity extends BaseActivity {

    /**
     * Kept so the banner callback can add its header and each article load can swap in a new
     * adapter.
     */
    private ListView listView;
    private String id;
    private boolean isSecondary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_cms_type);
        setTitle(getIntent().getStringExtra("title"));
        id = getIntent().getStringExtra("id");
        // Defaults to false, so a launch without the extra is treated as a root column and fetches
        // banners.
        isSecondary = getIntent().getBooleanExtra("is_secondary", false);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // getItemAtPosition counts any banner header, so the header row never shifts which
                // article a position maps to; it can return null, hence the check.
                Cms cms = (Cms) parent.getItemAtPosition(position);
                // Only rows that carry a secondary column react to a tap; plain article rows do
                // nothing here.
                if (cms != null && cms.getCmsSecondary() != null) {
                    Intent intent = new Intent(CmsTypeActivity.this, CmsTypeActivity.class);
                    intent.putExtra("title", cms.getCmsSecondary().getName());
                    intent.putExtra("id", cms.getCmsSecondary().getObjectId());
                    intent.putExtra("is_secondary", true);
                    startActivity(intent);
                }
            }
        });
        // Only root columns have banners; a secondary column opened from a row skips this request
        // entirely.
        if (!isSecondary) {
            CmsApi.getInstance().getBanners(id, new ApiCallbacks.ApiCallback<List<CmsBanner>>() {
                @Override
                public void onSuccess(List<CmsBanner> banners) {
                    // An empty or null banner list adds no header, so the list starts directly
                    // with articles.
                    if (banners != null && !banners.isEmpty()) {
                        ViewPager pager = new ViewPager(CmsTypeActivity.this);
                        pager.setId(R.id.banner_pager);
                        // AbsListView.LayoutParams is the type a ListView header expects. The
                        // height is a fixed 160 dp converted to pixels.
                        pager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                PriceTextUtils.dpToPx(CmsTypeActivity.this, 160)));
                        pager.setAdapter(new BannerPagerAdapter(CmsTypeActivity.this, banners));
                        // The header is added with no data and as not selectable, so tapping the
                        // banner area does not trigger the row listener.
                        listView.addHeaderView(pager, null, false);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    ToastUtils.showToast(CmsTypeActivity.this, throwable.getMessage());
                }
            });
        }
        loadArticles();
    }

    /** The pay check's sign-in (request 10): the articles again, as the signed-in user sees them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginNavigator.DEFAULT_REQUEST_CODE && resultCode == RESULT_OK) {
            loadArticles();
        }
    }

    private void loadArticles() {
        // Always asks for the first page, skip 0 and limit 20; there is no paging beyond it.
        CmsApi.getInstance().getArticles(id, isSecondary, 0, 20, new ApiCallbacks.ApiCallback<MaxResponse<Cms>>() {
            @Override
            public void onSuccess(MaxResponse<Cms> response) {
                // Each load builds a new adapter over a copy of the results, replacing whatever
                // list was shown before.
                listView.setAdapter(new CmsListAdapter(CmsTypeActivity.this, new ArrayList<Cms>(response.getResults())));
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(CmsTypeActivity.this, throwable.getMessage());
            }
        });
    }
}
