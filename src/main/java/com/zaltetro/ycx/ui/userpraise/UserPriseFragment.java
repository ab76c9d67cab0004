/*
 * Shows the older paged praise list of GSRateInfo items. The presenter arrives through
 * setPresenter from the hosting activity, and onViewCreated sets up the title bar, swipe refresh
 * and PagingListView before calling firstLoad. Progress locks and releases the screen. A refresh
 * replaces the list only when its first item differs from the one on top, and load-more appends
 * results, with a page shorter than PAGE_SIZE ending paging.
 */
package com.zaltetro.ycx.ui.userpraise;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.entity.GSRateInfo;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.ui.adapter.UserPriseAdapter;
import com.zaltetro.ycx.widget.PagingListView;

import java.util.List;

@Deprecated
public class UserPriseFragment extends BaseFragment implements UserPriseContract.View, SwipeRefreshLayout.OnRefreshListener, PagingListView.OnLoadMoreListener {

    @Bind(R.id.home_rate_title_bar)
    EaseTitleBar homeRateTitleBar;
    @Bind(R.id.listView)
    PagingListView listView;
    @Bind(android.R.id.empty)
    TextView empty;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * This field is set only through setPresenter. onViewCreated calls it, so a presenter must be
     * registered before the views are created.
     */
    private UserPriseContract.Presenter mPresenter;
    private UserPriseAdapter mAdapter;

    public static UserPriseFragment newInstance() {
        return new UserPriseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_prise, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeRateTitleBar.setLeftLayoutClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getActivity().finish();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, R.color.theme_color, R.color.theme_color);
        refreshLayout.setOnRefreshListener(this);


        listView.setLoaderMoreListener(this);

        listView.setPageSize(UserPriseContract.Presenter.PAGE_SIZE);

        listView.setEmptyView(empty);
        listView.setVisibility(View.VISIBLE);
        mAdapter = new UserPriseAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setVisibility(View.VISIBLE);
        mPresenter.firstLoad();
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh();
    }

    @Override
    public void onLoadMoreItems() {
        mPresenter.loadMore(mAdapter.getCount(), mAdapter.getQueryId());
    }

    @Override
    public void showProgress(String message) {
        // The message is ignored, and the screen is locked with a null argument.
        lockScreen(null);
    }

    @Override
    public void hideProgress() {
        releaseScreen();
    }

    @Override
    public void firstLoadSucceed(List<GSRateInfo> xRateInfos) {
        hideProgress();
        mAdapter.addRefresh(xRateInfos);
        // Load-more is turned on only for a full page, for example 20 items with PAGE_SIZE 20.
        // Fewer items, an empty list or null turn it off.
        if (xRateInfos != null && !xRateInfos.isEmpty() && xRateInfos.size() >= UserPriseContract.Presenter.PAGE_SIZE) {
            listView.setHasMoreItems(true);
        } else {
            listView.setHasMoreItems(false);
        }
    }

    // True when the given item differs from the first item currently shown
    private boolean isRefresh(GSRateInfo rateInfo) {
        if (rateInfo == null) return false;
        GSRateInfo lastRateInfo = mAdapter.getItem(0);
        // If the adapter gives null for position 0, any non-null item counts as new, so a refresh
        // can fill an empty list.
        if (lastRateInfo == null) return true;
        // TextUtils.equals treats two null rate ids as equal, so such a pair counts as unchanged.
        return !TextUtils.equals(rateInfo.getRateId(), lastRateInfo.getRateId());
    }

    @Override
    public void refreshSucceed(List<GSRateInfo> xRateInfos) {
        // If the new first item has the same rate id as the current top item, the list and the
        // has-more flag stay as they are. The spinner is stopped in both cases.
        if (xRateInfos != null && !xRateInfos.isEmpty() && isRefresh(xRateInfos.get(0))) {
            mAdapter.addRefresh(xRateInfos);
            if (xRateInfos != null && !xRateInfos.isEmpty() && xRateInfos.size() >= UserPriseContract.Presenter.PAGE_SIZE) {
                listView.setHasMoreItems(true);
            } else {
                listView.setHasMoreItems(false);
            }
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void refreshFailure(int errorCode, String msg) {
        refreshLayout.setRefreshing(false);
        // Shows the msg received as it is.
        showToast(msg);
    }

    @Override
    public void loadMoreSucceed(List<GSRateInfo> xExtendRateInfos) {
        // Results are dropped once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        mAdapter.addAll(xExtendRateInfos);
        // For example, a page of 7 items ends paging through loadFinish, while a page of 20 calls
        // loadSucceed.
        if (xExtendRateInfos.size() < UserPriseContract.Presenter.PAGE_SIZE) {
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
            listView.loadError(msg);
        }
    }

    @Override
    public void setPresenter(UserPriseContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        return "用户口碑";
    }

    @Override
    public void onDestroyView() {
        // The views are unbound before the presenter is told to stop.
        super.onDestroyView();
        ButterKnife.unbind(this);
        mPresenter.onDestroy();
    }
}
