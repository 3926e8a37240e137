/*
 * Drives the forum home screen inside a given root view: a toolbar with a search button, a
 * pull-to-refresh list whose single adapter shows banners and boards, and an empty-state view.
 * initView must be called first; it wires the views, creates the handler and both lists once, and
 * fetches whichever list is still empty. fetchBanners and fetchBoards fill the shared lists from
 * ForumApi and notify the adapter, and fetchBoards either replaces the boards or, during a
 * scroll-triggered load, appends the next page. The page, totalCount, loading and noMoreShown
 * fields carry paging state between the scroll listener, the callbacks and onRefresh, which resets
 * them.
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.util.NavTitleHelper;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.ForumActivity;
import com.ixdelin.mobile.module.forum.activities.SearchActivity;
import com.ixdelin.mobile.module.forum.adapter.BannerBoardAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.BannerResponse;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ForumHomeController implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    private View rootView;
    private View emptyView;
    /**
     * Offset passed to getBoards; after each non-empty load it becomes boards.size(), so 0 means
     * the first page.
     */
    private int page;
    /**
     * Total board count reported by the server, taken from the first response after initView or a
     * refresh; 0 means not yet known.
     */
    private int totalCount;
    /**
     * True while a scroll-triggered load-more request is pending; it blocks further triggers and
     * tells fetchBoards to append instead of replace.
     */
    private boolean loading;
    /**
     * Makes the no-more-data toast appear once per refresh cycle.
     */
    private boolean noMoreShown;
    private SwipeRefreshLayout refreshLayout;
    private Handler handler;
    private ArrayList<Banner> banners;
    private ArrayList<Board> boards;
    private RecyclerView recyclerView;
    private BannerBoardAdapter boardAdapter;
    /**
     * Shows the refresh spinner. It is posted with a 100 ms delay on first load and removed when
     * fetchBoards finishes, so a response that arrives within 100 ms never shows the spinner.
     */
    private Runnable showRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(true);
        }
    };

    /**
     * Only stores the arguments; initView must run before any other method, because the views,
     * handler and lists are created there.
     */
    public ForumHomeController(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    private void initToolbar(View rootView) {
        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        NavTitleHelper.setupNavTitle(context, title, R.bool.hidden_nav_title_forum,
                R.string.activity_main_tab_forum, R.string.activity_main_nav_forum);
        View search = toolbar.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SearchActivity.class));

            }
        });
        // Deferred through a handler on the current thread's looper. Only when the context is a
        // ForumActivity does the toolbar become its action bar, with an up arrow that finishes the
        // activity.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof ForumActivity) {
                    final ForumActivity activity = (ForumActivity) context;
                    activity.setSupportActionBar(toolbar);
                    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    });
                }
            }
        });
    }

    public void initView() {
        handler = new Handler();
        page = 0;
        totalCount = 0;
        loading = false;
        noMoreShown = false;
        initToolbar(rootView);
        emptyView = rootView.findViewById(R.id.empty);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);

        // The lists are created only on the first call; a later call keeps them, so loaded data is
        // reused and only an empty list is fetched again.
        if (banners == null) {
            banners = new ArrayList<>();
            boards = new ArrayList<>();
            handler.postDelayed(showRefreshRunnable, 100);
        }
        boardAdapter = new BannerBoardAdapter(context, banners, boards);
        if (banners.isEmpty()) {
            fetchBanners();
        }
        if (boards.isEmpty()) {
            fetchBoards();
        }
        recyclerView.setAdapter(boardAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(PriceTextUtils.dpToPx(context, 12)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls with no load-more already pending are checked.
                if (dy > 0 && !loading) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // Holds once the last item is on screen. Example: first visible position 95,
                    // 10 children and 105 items gives 95 + 10 = 105 >= 105.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {//引发loadMore动作
                        // More boards remain on the server, so fetch from offset page and let
                        // fetchBoards append. Example: totalCount 1500 after a first page of 1000
                        // gives a second request at offset 1000.
                        if (totalCount > boards.size()) {
                            loading = true;
                            refreshLayout.setRefreshing(true);
                            fetchBoards();
                        } else if (!noMoreShown) {
                            noMoreShown = true;
                            ToastUtils.showToast(context, R.string.forum_fragment_forum_no_more_data);
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the banners with at most the first five returned; an empty result or a failure
     * leaves the current banners untouched. Example: 8 banners returned keeps positions 0 to 4.
     */
    private void fetchBanners() {
        ForumApi.getInstance().getBanners(new ApiCallbacks.ApiCallback<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse bannerResponse) {
                List<Banner> temp = bannerResponse.convertToBannerList();
                Logger.d("fetchBannerData banners: " + temp);
                if (temp.size() > 0) {
                    banners.clear();
                    if (temp.size() >= 5) {
                        banners.addAll(temp.subList(0, 5));
                    } else {
                        banners.addAll(temp);
                    }
                    boardAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * Each outcome clears the pending spinner start, the spinner and the loading flag, then shows
     * the empty view only when no boards are held at all; a failure does this without touching the
     * list.
     */
    private void fetchBoards() {
        // page holds the offset of the next request: the number of boards already loaded
        ForumApi.getInstance().getBoards(null, page, 1000, "", new ApiCallbacks.ApiCallback<MaxResponse<Board>>() {
            @Override
            public void onSuccess(MaxResponse<Board> response) {
                // totalCount is read only from the first response after a reset, so later pages
                // cannot change it.
                if (totalCount == 0) {
                    totalCount = response.getCount();
                }
                // A null or empty result leaves the current list as it is, so a refresh that
                // returns nothing keeps the old boards.
                if (response.getResults() != null && response.getResults().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    // A plain load (initial or pull-to-refresh) replaces the list; a load-more
                    // appends to it.
                    if (!loading) {
                        boards.clear();
                    } else {
                        loading = false;
                    }
                    boards.addAll(response.getResults());
                    // Next offset is the number of boards now held, e.g. 1000 after the first page
                    // and 1500 after the second.
                    page = boards.size();
                    boardAdapter.notifyDataSetChanged();
                }
                loading = false;
                handler.removeCallbacks(showRefreshRunnable);
                refreshLayout.setRefreshing(false);
                if (boards.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                loading = false;
                handler.removeCallbacks(showRefreshRunnable);
                refreshLayout.setRefreshing(false);
                if (boards.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stops turning the banners; the screen is going.
     */
    public void stopBanners() {
        boardAdapter.stopTimer();
    }

    /**
     * Resetting the paging state with loading false makes fetchBoards replace the boards and
     * re-read totalCount, and lets the no-more toast show again.
     */
    @Override
    public void onRefresh() {
        page = 0;
        totalCount = 0;
        loading = false;
        noMoreShown = false;
        fetchBanners();
        fetchBoards();
    }
}
