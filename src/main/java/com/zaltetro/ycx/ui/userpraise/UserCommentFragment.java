/*
 * Shows a paged, pull-to-refresh list of buyer comments for one product, driven by a presenter.
 * onCreate reads the three ids from the arguments and builds UserCommentPresenter, which registers
 * itself through setPresenter. onCreateView binds the views, and onViewCreated sets up the list
 * and starts the first load. The contract callbacks switch the MultiStateView between loading,
 * content and error, feed the BuyerCommentAdapter and tell the PagingListView whether another page
 * exists.
 */
package com.zaltetro.ycx.ui.userpraise;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.RateInfo;
import com.zaltetro.ycx.ui.adapter.BuyerCommentAdapter;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.PagingListView;

import java.util.List;

public class UserCommentFragment extends BaseFragment implements UserCommentContract.View, SwipeRefreshLayout.OnRefreshListener, PagingListView.OnLoadMoreListener {

    @Bind(R.id.home_rate_title_bar)
    EaseTitleBar homeRateTitleBar;
    @Bind(R.id.home_rate_title_line)
    View homeRateTitleLine;
    @Bind(R.id.listView)
    PagingListView listView;
    @Bind(android.R.id.empty)
    TextView empty;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;

    /**
     * These are parts of the error layout inside multiStateView and are found by id in
     * onViewCreated instead of being bound.
     */
    Button btnError;
    TextView tvError;

    private UserCommentContract.Presenter mPresenter;
    private BuyerCommentAdapter mAdapter;

    /**
     * The ids are stored in the arguments bundle so onCreate can read them back, including when
     * the system recreates the fragment.
     */
    public static UserCommentFragment newInstance(String firstTypeId, String productId, String productAttrId) {
        UserCommentFragment userPraiseFragment = new UserCommentFragment();
        Bundle b = new Bundle();
        b.putString(UserCommentActivity.FIRST_TYPE_ID, firstTypeId);
        b.putString(UserCommentActivity.PRODUCT_ATTR_ID, productAttrId);
        b.putString(UserCommentActivity.PRODUCT_ID, productId);
        userPraiseFragment.setArguments(b);
        return userPraiseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String firstTypeId = bundle.getString(UserCommentActivity.FIRST_TYPE_ID);
        String productId = bundle.getString(UserCommentActivity.PRODUCT_ID);
        String productAttrId = bundle.getString(UserCommentActivity.PRODUCT_ATTR_ID);


        // The new presenter is not kept here because it reaches this fragment through
        // setPresenter. This has to happen before onViewCreated, which calls mPresenter.firstLoad.
        new UserCommentPresenter(this, firstTypeId, productId, productAttrId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_commentragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lookups search inside multiStateView, so its error layout must contain these ids.
        // The button and message texts are set once here.
        btnError = (Button) multiStateView.findViewById(R.id.btn_error);
        tvError = (TextView) multiStateView.findViewById(R.id.tv_text_error);
        btnError.setText("刷新");
        tvError.setText("好像出了点状况，点击刷新");


        homeRateTitleBar.setLeftLayoutClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getActivity().finish();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, R.color.theme_color, R.color.theme_color);
        refreshLayout.setOnRefreshListener(this);


        listView.setLoaderMoreListener(this);

        listView.setPageSize(PAGE_SIZE);

        listView.setEmptyView(empty);
        listView.setVisibility(View.VISIBLE);
        mAdapter = new BuyerCommentAdapter(UserCommentFragment.this);
        listView.setAdapter(mAdapter);
        listView.setVisibility(View.VISIBLE);
        mPresenter.firstLoad(PAGE_SIZE);
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh(PAGE_SIZE);
    }

    @Override
    public void onLoadMoreItems() {
        // Passes the adapter's current item count as the list size, together with the adapter's
        // query id.
        mPresenter.loadMore(PAGE_SIZE, mAdapter.getCount(), mAdapter.getQueryId());
    }

    @Override
    public void showProgress(String message) {
        // loading state
        multiStateView.setViewState(3);
    }

    @Override
    public void firstLoadSucceed(List<RateInfo> xRateInfos) {
        releaseScreen();
        // content state
        multiStateView.setViewState(0);
        mAdapter.addToFirst(xRateInfos);
        // Only a full page turns on load-more. With PAGE_SIZE 20, a page of 20 items sets the flag
        // to true, while 19 items, an empty list or null set it to false.
        if (xRateInfos != null && !xRateInfos.isEmpty() && xRateInfos.size() >= PAGE_SIZE) {
            listView.setHasMoreItems(true);
        } else {
            listView.setHasMoreItems(false);
        }
    }

    @Override
    public void firstLoadFailure(int errorCode, String msg) {
        releaseScreen();
        // error state
        multiStateView.setViewState(1);
        // A new listener is set on each failure and replaces the previous one. Clicking it repeats
        // the first load with the same page size.
        btnError.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mPresenter.firstLoad(PAGE_SIZE);
            }
        });
    }

    @Override
    public void refreshSucceed(List<RateInfo> xRateInfos) {
        // Unlike the first load, a refresh shows no progress state, so only the swipe spinner
        // needs stopping.
        refreshLayout.setRefreshing(false);
        mAdapter.addToFirst(xRateInfos);
        if (xRateInfos != null && !xRateInfos.isEmpty() && xRateInfos.size() >= PAGE_SIZE) {
            listView.setHasMoreItems(true);
        } else {
            listView.setHasMoreItems(false);
        }
    }

    @Override
    public void refreshFailure(int errorCode, String msg) {
        refreshLayout.setRefreshing(false);
        showToast("刷新失败");
    }

    @Override
    public void loadMoreSucceed(List<RateInfo> xRateInfos) {
        // A page that arrives after the activity is gone or finishing is ignored.
        if (getActivity() == null || getActivity().isFinishing()) return;
        mAdapter.addAll(xRateInfos);
        // A short page ends paging. For example, 12 items against a size of 20 calls loadFinish,
        // while exactly 20 calls loadSucceed.
        if (xRateInfos.size() < PAGE_SIZE) {
            listView.loadFinish();
        } else {
            listView.loadSucceed();
        }
    }

    @Override
    public void loadMoreFailure(int errorCode, String msg) {
        // -2: network unavailable
        if (errorCode == -2) {
            listView.loadNetworkError();
        } else {
            // Any other code shows a fixed text instead of the msg received.
            listView.loadError("加载失败");
        }
    }

    @Override
    public void setPresenter(UserCommentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    @Override
    public void onDestroyView() {
        // The views are unbound first, then the presenter clears its view reference so that later
        // results are discarded.
        super.onDestroyView();
        ButterKnife.unbind(this);
        mPresenter.onDestroy();
    }
}
