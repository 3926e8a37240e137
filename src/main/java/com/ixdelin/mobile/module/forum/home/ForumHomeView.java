/*
 * Builds the forum home screen inside a given root view: a toolbar, a banner carousel, a paged
 * grid of board shortcuts and three tabbed board lists, all under a pull-to-refresh layout.
 * initViews must run first. It looks up the views, creates the data lists and starts the banner
 * and board requests. Their success callbacks refill the shared lists and then rebuild the banner
 * pager or the board grid pager. onRefresh repeats those requests and refreshes every tab.
 * Pull-to-refresh is turned off while either pager is being dragged or the app bar is not fully
 * expanded, and stopBanners ends the auto-scroll timer.
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.NavTitleHelper;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.BannerPagerAdapter;
import com.ixdelin.mobile.module.forum.adapter.BoardGridAdapter;
import com.ixdelin.mobile.module.forum.adapter.BoardPagerAdapter;
import com.ixdelin.mobile.module.forum.activities.ForumActivity;
import com.ixdelin.mobile.module.forum.activities.MoreBoardActivity;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.activities.SearchActivity;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.fragments.BoardListFragment;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.BannerResponse;
import com.ixdelin.mobile.module.forum.models.Board;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForumHomeView implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Number of board cells per grid page. setupQuickPager resets it from the row count, and the
     * grid click handler reads it at click time to map a cell to its index in boards, so it must
     * match the size given to each BoardGridAdapter.
     */
    private int pageSize = 10;
    private View rootView;
    private Context context;
    private FragmentManager fragmentManager;
    private SwipeRefreshLayout swipeRefresh;
    private AppBarLayout appBarLayout;
    private ViewPager bannerPager;
    private Indicator bannerIndicator;
    private ViewPager quickPager;
    private Indicator quickIndicator;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Created once in initViews and refilled in place by the API callbacks; loadBanners keeps at
     * most five entries.
     */
    private ArrayList<Banner> banners;
    /**
     * The last entry may be a placeholder with an empty id that stands for a "more" cell;
     * setupQuickPager removes it when all boards fit on one page.
     */
    private ArrayList<Board> boards;
    /**
     * Index of the banner now shown. The page listener and the timer write it, and the tap handler
     * reads it to pick the banner to open.
     */
    private int bannerPosition;
    private Timer bannerTimer;
    private ArrayList<Fragment> fragments;
    /**
     * Tab last shown, starting at 0, so that switching to a different tab refreshes that tab's
     * list once.
     */
    private int currentTabPosition;

    public ForumHomeView(Context context, View view, FragmentManager fragmentManager) {
        this.context = context;
        this.rootView = view;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Sets the title and search button at once. The action-bar setup is posted to the current
     * thread's looper, so it runs after the calling code returns. Only when hosted by
     * ForumActivity does the toolbar become the support action bar, with an up arrow that finishes
     * that activity.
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
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof ForumActivity) {
                    final ForumActivity activity = ((ForumActivity) context);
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

    /**
     * 加载banner
     */
    private void loadBanners() {
        // An empty response keeps the banners already held; a non-empty one replaces them, capped
        // at the first five, e.g. seven returned banners leave entries 0 to 4. A failed request
        // changes nothing.
        ForumApi.getInstance().getBanners(new ApiCallbacks.ApiCallback<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse result) {
                List<Banner> tempBanners = result.convertToBannerList();
                if (tempBanners.size() > 0) {
                    banners.clear();
                    if (tempBanners.size() >= 5) {
                        tempBanners = tempBanners.subList(0, 5);
                        banners.addAll(tempBanners);
                    } else {
                        banners.addAll(tempBanners);
                    }
                }
                if (banners.isEmpty()) {
                    rootView.findViewById(R.id.banner_layout).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.banner_layout).setVisibility(View.VISIBLE);
                    setupBannerPager();
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * 加载boards
     */
    private void loadBoards() {
        ForumApi.getInstance().getBoards(new ApiCallbacks.ApiCallback<MaxResponse<Board>>() {
            @Override
            public void onSuccess(MaxResponse<Board> result) {
                // A null or empty result keeps the previous boards instead of emptying the grid;
                // failures are ignored the same way.
                if (result != null && result.getResults() != null && result.getResults().size() > 0) {
                    boards.clear();
                    boards.addAll(result.getResults());
                }
                if (boards.isEmpty()) {
                    quickPager.setVisibility(View.GONE);
                    quickIndicator.setVisibility(View.GONE);
                } else {
                    quickPager.setVisibility(View.VISIBLE);
                    quickIndicator.setVisibility(View.VISIBLE);
                    setupQuickPager();
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * Runs after each successful banner load. It sets a new adapter, resets the position to 0,
     * shows the indicator only for two or more banners, wires up taps and starts a fresh
     * auto-advance timer.
     */
    private void setupBannerPager() {
        // Banner pager
        BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(context, banners);
        bannerPager.setAdapter(bannerAdapter);
        bannerPosition = 0;

        bannerIndicator.setCount(banners.size());
        bannerIndicator.setCurrentPosition(bannerPosition);
        bannerIndicator.setVisibility((banners.size() > 1) ? View.VISIBLE : View.GONE);
        // Keeps bannerPosition and the indicator in step with swipes, and disables pull-to-refresh
        // until the pager is idle, so a sideways drag cannot start a refresh.
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bannerPosition = position;
                bannerIndicator.setCurrentPosition(bannerPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (swipeRefresh != null) {
                    swipeRefresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
        // A confirmed single tap on a post banner opens PostDetailActivity with its id. If the
        // post needs sign-in (isNotRegisterInPost is false) and no member id is stored, the login
        // prompt shows instead. Any other banner goes to BoardNavigator.
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (banners.get(bannerPosition).isPost()) {
                    if (!banners.get(bannerPosition).isNotRegisterInPost() && TextUtils.isEmpty(UserManager.getInstance().getMemberId(context))) {
                        LoginPromptDialog.showLoginPrompt(context);
                    } else {
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("postId", banners.get(bannerPosition).getId());
                        context.startActivity(intent);
                    }
                } else {
                    BoardNavigator.openBoard(context, banners.get(bannerPosition));
                }
                return true;
            }
        });
        // Returning false lets the pager still handle the event, so the detector only watches and
        // swiping keeps working.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // Cancelling first keeps a single timer running when banners are reloaded.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        bannerTimer = new Timer();
        // Timer tasks run on a background thread, so the page change is posted to the pager's UI
        // thread. It fires every 5000 ms after a first 5000 ms delay and wraps after the last
        // banner, e.g. with three banners it goes 1, 2, 0, 1.
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                bannerPager.post(new Runnable() {
                    @Override
                    public void run() {
                        bannerPosition = bannerPosition + 1;
                        if (bannerPosition > banners.size() - 1) {
                            bannerPosition = 0;
                        }
                        bannerPager.setCurrentItem(bannerPosition);
                    }
                });

            }
        }, 5000, 5000);
    }

    /**
     * Stops turning the banners; the screen is going.
     */
    public void stopBanners() {
        // A later successful banner load goes through setupBannerPager again, which starts a new
        // timer.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
    }

    /**
     * Lays out boards as pages of five-column grids with 90 dp rows. The row count, the page size
     * and whether the last cell is a "more" link are all chosen from the board count and the
     * trailing placeholder.
     */
    private void setupQuickPager() {
        quickIndicator.setBgDrawableId(R.drawable.ic_indicator_dot_primary_color);

        final List<GridView> gridViews = new ArrayList<>();
        final BoardPagerAdapter boardPagerAdapter = new BoardPagerAdapter(gridViews);
        quickPager.setAdapter(boardPagerAdapter);

        int pageNum = 2;
        // pageNum starts as rows per page: twice (forum_layoutLineNum + 1), e.g. 4 when that
        // integer is 1.
        pageNum = (context.getResources().getInteger(R.integer.forum_layoutLineNum) + 1) * pageNum;
        // haveMore means the list ends in a placeholder with an empty id. more additionally needs
        // more real boards than one page of pageNum * 5 cells holds, e.g. with 4 rows it needs at
        // least 22 entries, placeholder included.
        boolean haveMore = boards.size() > 0 && TextUtils.isEmpty(boards.get(boards.size() - 1).getId());
        boolean more = false;
        if (haveMore && boards.size() > pageNum * 5 + 1) {
            more = true;
        }
        // Without a placeholder, five or fewer boards get a single 90 dp row and pageSize is left
        // as it was. Larger lists shrink the rows to ceil(size / 5) when that is fewer, e.g. 12
        // boards with 4 rows give 3 rows, 270 dp and 15 cells per page.
        if (!haveMore) {
            if (boards.size() <= 5) {
                if (boards.size() > 0) {
                    final ViewGroup.LayoutParams layoutParams = quickPager.getLayoutParams();
                    layoutParams.height = PriceTextUtils.dpToPx(context, 90);
                    quickPager.setLayoutParams(layoutParams);
                }
            } else {
                if (boards.size() / 5 < pageNum) {
                    pageNum = boards.size() / 5 + (boards.size() % 5 > 0 ? 1 : 0);
                }
                final ViewGroup.LayoutParams layoutParams = quickPager.getLayoutParams();
                layoutParams.height = PriceTextUtils.dpToPx(context, pageNum * 90);
                quickPager.setLayoutParams(layoutParams);

                pageSize = pageNum * 5;
            }

        } else if (!more) {
            // The placeholder is present but everything fits, so it is dropped and the one page is
            // sized to the real boards, e.g. 8 left give 2 rows, 180 dp and pageSize 10. From here
            // on pageNum holds a cell count, not rows.
            boards.remove(boards.size() - 1);

            final ViewGroup.LayoutParams layoutParams = quickPager.getLayoutParams();
            pageNum = boards.size() / 5 + (boards.size() % 5 > 0 ? 1 : 0);
            layoutParams.height = PriceTextUtils.dpToPx(context, pageNum * 90);

            quickPager.setLayoutParams(layoutParams);
            pageNum = pageNum * 5;
            pageSize = pageNum;
        } else {

            // There are too many boards for one page, so the full row count is used and the
            // placeholder stays to serve as the final "more" cell.
            final ViewGroup.LayoutParams layoutParams = quickPager.getLayoutParams();
            layoutParams.height = PriceTextUtils.dpToPx(context, pageNum * 90);
            quickPager.setLayoutParams(layoutParams);
            pageSize = pageNum * 5;
        }
        quickPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                quickIndicator.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (swipeRefresh != null) {
                    swipeRefresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
        // The detector adds nothing beyond the default behaviour. Because the touch listener
        // returns false, the pager and its grids still get every event.
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return super.onSingleTapUp(e);
            }
        });
        quickPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // With a placeholder everything goes on one page. Otherwise the page count is ceil(size /
        // (pageNum * 5)), e.g. 30 boards at 4 rows make 2 pages of 20. The indicator only shows
        // for two or more pages.
        final int pageCount = haveMore ? 1 : (boards.size() / (pageNum * 5) + (boards.size() % (pageNum * 5) > 0 ? 1 : 0));
        if (pageCount > 1) {
            quickIndicator.setCount(pageCount);
            quickIndicator.setCurrentPosition(0);
            quickIndicator.setVisibility(View.VISIBLE);
        } else {
            quickIndicator.setVisibility(View.GONE);
        }
        // Builds one grid per page. Each adapter gets the whole list plus its page index and
        // pageSize, which it uses to pick its slice.
        for (int i = 0; i < pageCount; i++) {
            final GridView pageView = new GridView(context);
            final BoardGridAdapter boardGridAdapter = new BoardGridAdapter(context, boards, i, pageSize);
            // more and i are reassigned, so the click listener needs these final copies.
            final boolean showMoreFinal = more;
            boardGridAdapter.setMoreEnabled(showMoreFinal);
            pageView.setAdapter(boardGridAdapter);
            pageView.setGravity(Gravity.CENTER);
            pageView.setClickable(true);
            pageView.setFocusable(true);
            pageView.setNumColumns(5);
            pageView.setBackgroundColor(context.getResources().getColor(R.color.white));
            pageView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            final int page = i;
            pageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // In the "more" state, the cell at pageSize - 1 opens MoreBoardActivity with
                    // the whole list. Other cells map to boards[position + pageSize * page], e.g.
                    // page 1, cell 3 with pageSize 20 is boards[23].
                    if (showMoreFinal && position == pageSize - 1) {
                        Intent intent = new Intent(context, MoreBoardActivity.class);
                        intent.putExtra("intent_key_board_list", boards);
                        context.startActivity(intent);
                    } else {
                        BoardNavigator.openBoard(context, boards.get(position + pageSize * page));
                    }
                }
            });
            gridViews.add(pageView);
        }
        // The grids were added after the list was handed to the adapter, so the pager is told to
        // re-read it.
        boardPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Must run before any other method, because every view field is looked up here. The lists are
     * created only on the first call and reloaded only while empty, so a repeat call keeps data
     * already loaded.
     */
    public void initViews() {
        setupToolbar(this.rootView);

        swipeRefresh = rootView.findViewById(R.id.swipe_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setProgressViewOffset(true, PriceTextUtils.dpToPx(context, 56), PriceTextUtils.dpToPx(context, 56) + swipeRefresh.getProgressViewEndOffset());
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the app bar is fully expanded and negative as it collapses,
                // so a refresh can only start at the top.
                swipeRefresh.setEnabled(i >= 0);
            }
        });

        bannerPager = rootView.findViewById(R.id.banner_view_pager);
        bannerIndicator = rootView.findViewById(R.id.banner_indicator_layout);
        quickPager = rootView.findViewById(R.id.quick_view_pager);
        quickIndicator = rootView.findViewById(R.id.quick_indicator_layout);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);

        if (banners == null) {
            banners = new ArrayList<>();
            boards = new ArrayList<>();
        }
        if (banners.isEmpty()) {
            loadBanners();
        }
        if (boards.isEmpty()) {
            loadBoards();
        }

        fragments = new ArrayList<>();
        // If the manager already holds exactly three fragments, each is removed in its own
        // transaction. Then three new lists, with arguments 1, 2 and 3, are given to the adapter.
        if (fragmentManager != null && fragmentManager.getFragments() != null && fragmentManager.getFragments().size() == 3) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        }
        fragments.add(BoardListFragment.newInstance(1));
        fragments.add(BoardListFragment.newInstance(2));
        fragments.add(BoardListFragment.newInstance(3));
        final TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(context, fragmentManager, fragments);
        viewPager.setAdapter(tabPagerAdapter);
        // A limit of 3 keeps every tab's fragment alive while another tab is shown.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // Reaches into TabLayout's view tree, taking child 0 as the tab strip and child 1 of each
        // tab view as its text. It bolds the first tab, which is selected before the listener
        // below is added.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        LinearLayout linearLayout = (LinearLayout) tabStrip.getChildAt(0);
        TextView textView = (TextView) linearLayout.getChildAt(1);
        textView.setTypeface(null, Typeface.BOLD);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a change of tab refreshes the newly shown list; tab 0 counts as already
                // shown.
                if (position != currentTabPosition) {
                    BoardListFragment fragment = (BoardListFragment) fragments.get(position);
                    fragment.refresh();
                    currentTabPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Keeps only the selected tab's text bold, using the same view-tree lookup as above.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                LinearLayout linearLayout = (LinearLayout) tabStrip.getChildAt(tab.getPosition());
                TextView textView = (TextView) linearLayout.getChildAt(1);
                textView.setTypeface(null, Typeface.BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                LinearLayout linearLayout = (LinearLayout) tabStrip.getChildAt(tab.getPosition());
                TextView textView = (TextView) linearLayout.getChildAt(1);
                textView.setTypeface(null, Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    @Override
    public void onRefresh() {
        loadBanners();
        loadBoards();
        for (Fragment fragment : fragments) {
            BoardListFragment f = (BoardListFragment) fragment;
            f.refresh();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 500);
    }

    /**
     * Serves the given fragments by index, with fixed titles for positions 0 to 2 and an empty
     * title beyond that. The list is shared with ForumHomeView, which casts its entries to
     * BoardListFragment.
     */
    private static class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;
        private Context context;

        public TabPagerAdapter(Context context, FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.context = context;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return context.getString(R.string.forum_concise_tab_new);
                case 1:
                    return context.getString(R.string.forum_concise_tab_recommend);
                case 2:
                    return context.getString(R.string.forum_concise_tab_fire);
                default:
                    return "";
            }
        }
    }

}
