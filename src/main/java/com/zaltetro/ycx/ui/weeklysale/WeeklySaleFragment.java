/*
 * Shows a two-column, paged grid of weekly sale goods for one first-level type and address, both
 * read from the arguments bundle. onCreate builds a WeeklySalePresenter, whose constructor hands
 * itself back through setPresenter, so mPresenter is set before onViewCreated starts the first
 * load. Pull-to-refresh, scrolling to the end and tapping an item call into the presenter or open
 * GoodsDetailsActivity. The presenter answers through the Succeed and Failure callbacks, which
 * fill or replace the adapter and switch its footer between loading more, no more, paused and
 * error. The adapter is created once per fragment in onCreate, while the bound views are cleared
 * in onDestroyView.
 */
package com.zaltetro.ycx.ui.weeklysale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.ui.gooddetails.GoodsDetailsActivity;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.easyrecyclerview.EasyRecyclerView;
import com.zaltetro.ycx.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.zaltetro.ycx.widget.easyrecyclerview.decoration.SpaceDecoration;

import java.util.List;

/**
 * 商城-每周团购
 */

public class WeeklySaleFragment extends BaseFragment implements WeeklySaleContract.View,
        SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Argument key for the first-level type id; the address params travel under the separate
     * literal key "address_params".
     */
    public static final String WEEKLY_SALE_ID = "weekly_sale_id";
    private String firstTypeId;

    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;
    @Bind(R.id.recyclerView)
    EasyRecyclerView recyclerView;
    private WeeklySaleAdapter2 mAdapter;

    private WeeklySaleContract.Presenter mPresenter;
    private AddressParams mAddressParams;
    private TextView mTvEmpty;

    private TextView mErrorTextView;
    private View viewNoDate;

    /**
     * Stores both values in the arguments bundle, which is read back in onCreate, so they are
     * available again when the fragment is recreated.
     */
    public static WeeklySaleFragment newInstance(String firstTypeId, AddressParams mAddressParams) {
        WeeklySaleFragment fragment = new WeeklySaleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEEKLY_SALE_ID, firstTypeId);
        bundle.putSerializable("address_params", mAddressParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is not kept here; its constructor calls setPresenter(this), which fills
        // mPresenter.
        new WeeklySalePresenter(this);

        // Without arguments both fields stay null and are handed to the presenter as they are.
        if (getArguments() != null) {
            mAddressParams = (AddressParams) getArguments()
                    .getSerializable("address_params");
            firstTypeId = getArguments().getString(WEEKLY_SALE_ID);
        }

        // Created before the view exists, because onViewCreated needs it for the span lookup and
        // the footer views.
        mAdapter = new WeeklySaleAdapter2(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weekly_sale, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //设置头部
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        recyclerView.setRefreshingColorResources(R.color.theme_color, R.color.theme_color, R.color.theme_color, R.color.theme_color);

        // Shared message view: it gets one text when the first load is empty and another when it
        // fails.
        mTvEmpty = (TextView) getView().findViewById(R.id.tv_empty);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        // The span lookup comes from the adapter, given the same column count of 2, so the two
        // numbers must stay in step.
        manager.setSpanSizeLookup(mAdapter.obtainGridSpanSizeLookUp(2));

        SpaceDecoration itemDecoration = new SpaceDecoration(EUtils.dip2px(getActivity(), 4));
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(true);
        itemDecoration.setPaddingHeaderFooter(false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        // The recycler shows its progress state until the first load answers with data or
        // showEmpty.
        recyclerView.showProgress();
        recyclerView.setRefreshListener(this);

        //设置加载更新失败的view
        View errorView = getActivity().getLayoutInflater().inflate(R.layout.view_load_error, null);
        mErrorTextView = (TextView) errorView.findViewById(R.id.tv_error);
        // Tapping the error footer calls resumeMore, which lets paging continue after
        // loadMoreFailure has paused it.
        mErrorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.resumeMore();
            }
        });
        mAdapter.setError(errorView);

        //设置加载更新没数据的view
        View viewNoData = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_load_no_data, null);
        // Inner layout of the no-more footer; firstLoadSucceed and refreshSucceed show or hide it
        // by list size.
        viewNoDate = viewNoData.findViewById(R.id.rl_loding_for_more);
        mAdapter.setNoMore(viewNoData);

        //设置加载更多的view
        mAdapter.setMore(R.layout.view_progress, this);

        // showProgress is empty in this class, so the visible loading state is the recycler's own
        // progress view set above.
        showProgress("加载中..");
        mPresenter.firstLoad(mAddressParams, firstTypeId);

        /**
         * 每一项都要点击事件
         */
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Combines the current address with the tapped item's fields and passes them under
                // the key "getProductParams", which the detail screen has to read under the same
                // name.
                SaleGoods mSaleGoods = mAdapter.getItem(position);
                GetProductParams getProductParams = new GetProductParams();
                getProductParams.setCity(mAddressParams.getCity());
                getProductParams.setProvince(mAddressParams.getProvince());
                getProductParams.setArea(mAddressParams.getArea());
                getProductParams.setFirstTypeId(mSaleGoods.getFirstTypeId());
                getProductParams.setTypeId(mSaleGoods.getTypeId());
                getProductParams.setProductId(mSaleGoods.getProductId());
                getProductParams.setProductAttrId(mSaleGoods.getProductAttrId());
                getProductParams.setProductName(mSaleGoods.getProductName());
                getProductParams.setOriginal(mSaleGoods.getOriginal());
                getProductParams.setDiscount(mSaleGoods.getDiscount());
                getProductParams.setSales(mSaleGoods.getSales());
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("getProductParams", getProductParams);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // An empty adapter means the first load failed or returned nothing, so a pull retries
        // firstLoad and its result goes through firstLoadSucceed; otherwise refresh replaces the
        // list.
        if (mAdapter.getCount() == 0) {
            mPresenter.firstLoad(mAddressParams, firstTypeId);
        } else {
            mPresenter.refresh(mAddressParams, firstTypeId);
        }
    }

    @Override
    public void onLoadMore() {
        // The loaded item count, not a page index, goes in as page: with 20 items shown the
        // request carries 20.
        mPresenter.loadMore(mAddressParams, mAdapter.getCount(), firstTypeId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean viewIsVisible() {

        // The presenter checks this before each callback, so answers that arrive after the
        // fragment is detached, hidden or without a view are dropped.
        return isAdded() && !isHidden() && getView() != null;
    }


    @Override
    public void hideProgress() {
        recyclerView.setRefreshing(false);
        releaseScreen();
    }

    @Override
    public void firstLoadSucceed(List<SaleGoods> list) {
        hideProgress();
        // Null or empty results show the empty view with its message instead of the grid.
        if (list == null || list.isEmpty()) {
            mTvEmpty.setText("没有什么可以推荐的");
            recyclerView.showEmpty();
        } else {
            mAdapter.addAll(list);
            // The threshold matches the presenter's PAGE_SIZE of 10: a short first page such as 7
            // items means there is nothing further, so stopMore shows the no-more footer; a full
            // 10 keeps paging on.
            if (list.size() < 10) {
                mAdapter.stopMore();
            } else {
                mAdapter.resumeMore();
            }
            // The no-more footer's content is hidden for very short lists: 7 items hide it, while
            // 9 items stop paging and also show it.
            if(list.size()<8){
                viewNoDate.setVisibility(View.GONE);
            }else{
                viewNoDate.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void firstLoadFailure(int errorCode, String errorMsg) {
        hideProgress();
        mTvEmpty.setText("好像出了点问题，下拉刷新试试?");
        recyclerView.showEmpty();
    }

    @Override
    public void refreshSucceed(List<SaleGoods> list) {
        recyclerView.setRefreshing(false);
        // A null or empty refresh leaves the current list untouched and only stops the spinner.
        if (list != null && !list.isEmpty()) {
            // Clears before adding, so a refresh replaces the list instead of appending to it.
            mAdapter.clear();
            mAdapter.addAll(list);

            if (list.size() < 10) {
                mAdapter.stopMore();
            } else {
                mAdapter.resumeMore();
            }

            if(list.size()<8){
                viewNoDate.setVisibility(View.GONE);
            }else{
                viewNoDate.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void refreshFailure(int errorCode, String errorMsg) {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void loadMoreSucceed(List<SaleGoods> list) {
        mAdapter.addAll(list);
        // Only an empty page stops paging; a partial page such as 5 items keeps load-more active.
        if (list == null || list.isEmpty()) {
            mAdapter.stopMore();
        }
    }

    @Override
    public void loadMoreFailure(int errorCode, String errorMsg) {
        // The presenter passes a fixed retry prompt here, and pauseMore shows the error footer
        // until it is tapped.
        mErrorTextView.setText(errorMsg);
        mAdapter.pauseMore();
    }

    @Override
    public void setPresenter(WeeklySaleContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    @Override
    public void showProgress(String tip) {

    }
}
