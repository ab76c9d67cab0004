/*
 * Shows the today-recommend screen: a header image over a paged product list inside a
 * pull-to-refresh layout, wrapped in a multi-state view that switches between loading, content,
 * empty and error. It serves as the view for TodayRecommendListPresenter, forwarding first load,
 * swipe refresh and the list's load-more callback to it and receiving the results through the
 * contract callbacks. The three paths share the adapter's item list and the PagingListView's
 * has-more state, which each success sets according to whether a full page of PAGE_SIZE came back.
 * Tapping a row opens the goods details screen with parameters built from the item and the saved
 * address.
 */
package com.zaltetro.ycx.ui.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.RespondToadyRecommend;
import com.zaltetro.ycx.entity.SaleGoods;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.ui.gooddetails.GoodsDetailsActivity;
import com.zaltetro.ycx.util.DensityUtil;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.PagingListView;

import java.util.List;

public class TodayRecommendListFragment extends BaseFragment implements TodayRecommendListContract.View,
SwipeRefreshLayout.OnRefreshListener, PagingListView.OnLoadMoreListener{

    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.listView)
    PagingListView listView;
    /**
     * Children of the multi-state view's empty and error layouts, looked up in onViewCreated
     * rather than bound, and used to set the message text and the retry action.
     */
    private TextView mTvEmpty;
    private TextView mTvError;
    private Button mBtnError;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;

    private RecommendListAdapter mAdapter;

    private TodayRecommendListContract.Presenter mPresenter;
    public static final String RECOMMEND_ID = "recommend_id";
    /**
     * Read from the arguments in onViewCreated and sent with every request; the retry button reads
     * it at click time, so it is already set before any click can happen.
     */
    private String firstTypeId;
    private AddressParams mAddressParams;

    private ImageView mHeadView;

    /**
     * The address key is written as a literal here and read with the same literal in onCreate, so
     * both must match. RECOMMEND_ID carries the id the activity takes from its product.
     */
    public static TodayRecommendListFragment newInstance(String id, AddressParams addressParams){
        Bundle bundle = new Bundle();
        bundle.putString(RECOMMEND_ID, id);
        bundle.putSerializable("address_params", addressParams);
        TodayRecommendListFragment fragment = new TodayRecommendListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructing the presenter is enough to wire it: its constructor calls setPresenter on
        // this fragment, so mPresenter is set before onViewCreated sends the first request.
        new TodayRecommendListPresenter(this);
        mAddressParams = (AddressParams) getArguments().getSerializable("address_params");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_recommend_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        mTvEmpty = (TextView) multiStateView.findViewById(R.id.tv_empty);
        mTvError = (TextView) multiStateView.findViewById(R.id.tv_text_error);
        mBtnError = (Button) multiStateView.findViewById(R.id.btn_error);
        mBtnError.setText("刷新");
        // Retry after a failed first load: the screen returns to the loading state and the whole
        // first load is repeated, which on success replaces the list contents.
        mBtnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3: loading state
                multiStateView.setViewState(3);
                mPresenter.firstLoad(mAddressParams, firstTypeId);
            }
        });
        firstTypeId = bundle.getString(RECOMMEND_ID);
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color,
                R.color.theme_color, R.color.theme_color);
        refreshLayout.setOnRefreshListener(this);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mAdapter = new RecommendListAdapter(this);
        listView.setLoaderMoreListener(this);
        listView.setPageSize(TodayRecommendListContract.View.PAGE_SIZE);
        listView.setAdapter(mAdapter);
        mHeadView = new ImageView(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(getActivity(), 235.0F));
        mHeadView.setLayoutParams(layoutParams);
        mHeadView.setScaleType(ImageView.ScaleType.FIT_XY);
        mHeadView.setBackgroundResource(R.drawable.image_background_fallback);
        listView.addHeaderView(mHeadView);

        // The loading state is shown before the first request so the list stays hidden until a
        // result arrives.
        multiStateView.setViewState(3);
        mPresenter.firstLoad(mAddressParams, firstTypeId);

        mAdapter.setOnItemClickListener(new RecommendListAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The position is the adapter's own row index, not the ListView's, so the header
                // row does not offset it and it indexes mAdapter directly.
                SaleGoods saleGoods = mAdapter.getItem(position);
                // Location fields come from the saved address and product fields from the tapped
                // item; the details screen receives them as one extra under the getProductParams
                // key.
                GetProductParams params = new GetProductParams();
                params.setCity(mAddressParams.getCity());
                params.setProvince(mAddressParams.getProvince());
                params.setArea(mAddressParams.getArea());
                params.setFirstTypeId(saleGoods.getFirstTypeId());
                params.setTypeId(saleGoods.getTypeId());
                params.setProductId(saleGoods.getProductId());
                params.setProductAttrId(saleGoods.getProductAttrId());
                params.setProductName(saleGoods.getProductName());
                params.setOriginal(saleGoods.getOriginal());
                params.setDiscount(saleGoods.getDiscount());
                params.setSales(saleGoods.getSales());
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("getProductParams", params);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean viewIsVisible() {
        // Presenter callbacks check this before touching views, so results that arrive after the
        // fragment is detached, hidden or has lost its view are dropped.
        return isAdded() && !isHidden() && getView() != null;
    }

    @Override
    public void showProgress(String title) {
        lockScreen(null);
    }

    @Override
    public void hildeProgress() {
        releaseScreen();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void firstLoadSucceed(RespondToadyRecommend todayRecommend) {
        hildeProgress();
        String url = EUtils.getImageUrl(todayRecommend.getImgUrl());
        Glide.with(this).load(url).into(mHeadView);
        List<SaleGoods> saleGoodsList = todayRecommend.getProductList();
        // A null or empty list shows the empty state with a message; otherwise the content state
        // is shown and the first page replaces the adapter's items.
        if(saleGoodsList == null || saleGoodsList.isEmpty()){
            mTvEmpty.setText("今天没有什么可推荐");
            // 2: empty state
            multiStateView.setViewState(2);
        }else {
            // 0: content state
            multiStateView.setViewState(0);
            mAdapter.addFirst(saleGoodsList);
            // A short page ends paging: with PAGE_SIZE 10, a page of 7 items calls loadFinish,
            // while 10 items leave more to load.
            if(saleGoodsList == null || saleGoodsList.size() < TodayRecommendListContract.View.PAGE_SIZE){
                listView.loadFinish();
            }else {
                listView.setHasMoreItems(true);
            }
        }
    }

    @Override
    public void firstLoadFailure(int code, String msg) {
        hildeProgress();
        mTvError.setText("出现了点问题，点击刷新试试");
        // 1: error state
        multiStateView.setViewState(1);
    }

    @Override
    public void refreshSucceed(RespondToadyRecommend todayRecommend) {
        refreshLayout.setRefreshing(false);
        String url = EUtils.getImageUrl(todayRecommend.getImgUrl());
        Glide.with(this).load(url)
                .placeholder(R.drawable.image_background_fallback)
                .fallback(R.drawable.image_background_fallback)
                .error(R.drawable.image_background_error)
                .into(mHeadView);
        List<SaleGoods> saleGoodsList = todayRecommend.getProductList();
        // A null list keeps the current items but still marks the list as finished below.
        if(saleGoodsList != null){
            mAdapter.addRefreshResult(saleGoodsList);
        }
        if(saleGoodsList == null || saleGoodsList.size() < TodayRecommendListContract.View.PAGE_SIZE){
            listView.loadFinish();
        }else {
            listView.setHasMoreItems(true);
        }
    }

    @Override
    public void refreshFailure(int code, String msg) {
        refreshLayout.setRefreshing(false);
        showToast("刷新失败");
    }

    @Override
    public void loadMoreSucceed(RespondToadyRecommend todayRecommend) {
        List<SaleGoods> saleGoodsList = todayRecommend.getProductList();
        // The has-more state is decided before the items are appended; a page of 10 keeps loading
        // enabled, and fewer ends it.
        if(saleGoodsList == null || saleGoodsList.size() < TodayRecommendListContract.View.PAGE_SIZE){
            listView.loadFinish();
        }else {
            listView.loadSucceed();
        }
        if(saleGoodsList != null){
            mAdapter.addLoadMore(saleGoodsList);
        }
    }

    @Override
    public void loadMoreFailure(int code, String msg) {
        // The list view is given the failure message, and the items already loaded stay in place.
        listView.loadError(msg);
    }

    @Override
    public void setPresenter(TodayRecommendListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh(mAddressParams, firstTypeId);
    }

    @Override
    public void onLoadMoreItems() {
        // The next page starts at the number of items already held, so after two full pages the
        // request asks from offset 20.
        mPresenter.loadMore(mAddressParams, mAdapter.getStart(), firstTypeId);
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }
}
