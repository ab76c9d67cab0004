/*
 * Shows luxury categories as a pull-to-refresh list inside a multi-state container, and opens
 * goods details when a row is tapped. onCreate builds the adapter and a presenter, and the
 * presenter registers itself through setPresenter. onViewCreated binds the views and starts the
 * first fetch. The presenter's callbacks stop the spinners, feed data to the adapter and switch
 * the container's state. The address from the arguments is copied into the product query on each
 * tap.
 */
package com.zaltetro.ycx.ui.luxury;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.LuxuryInfo;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.ui.gooddetails.GoodsDetailsActivity;
import com.zaltetro.ycx.widget.MultiStateView;

public class Luxury2Fragment extends BaseFragment implements Luxury2Contract.View, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.title_bar)
    EaseTitleBar titleBar;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;

    private TextView mTvEmpty;
    private TextView mTvError;
    private Button mBtnError;

    private Luxury2Contract.Presenter mPresenter;
    private Luxury2Adapter mAdapter;
    private AddressParams mAddressParams;

    /**
     * The address travels in the arguments bundle, which the fragment manager keeps across
     * recreation.
     */
    public static Luxury2Fragment newInstance(AddressParams addressParams) {
        Luxury2Fragment fragment = new Luxury2Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Luxury2Activity.ADDRESS_PARAMS, addressParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new Luxury2Adapter(this);
        // The result is discarded because the presenter's constructor calls setPresenter. That
        // sets mPresenter here, before onViewCreated uses it to fetch.
        new Luxury2Presenter(this);
        // This holds whatever the activity passed, which is null if the intent lacked the extra.
        mAddressParams = (AddressParams) getArguments().getSerializable(Luxury2Activity.ADDRESS_PARAMS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_luxury2, container, false);

        // Fills the @Bind fields from this view; they stay set until onDestroyView unbinds them.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // These widgets live inside the multi-state view's own layouts, so they are looked up
        // there rather than bound.
        mTvEmpty = (TextView) multiStateView.findViewById(R.id.tv_empty);
        mTvError = (TextView) multiStateView.findViewById(R.id.tv_text_error);
        mBtnError = (Button) multiStateView.findViewById(R.id.btn_error);

        mBtnError.setText("刷新");
        // Retry puts the container back into the same state used before the first fetch, then
        // fetches again. The result arrives through getLuxurySucceed or getLuxuryFailure.
        mBtnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(3);
                mPresenter.getLuxury();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, R.color.theme_color, R.color.theme_color);
        refreshLayout.setOnRefreshListener(this);

        listView.setAdapter(mAdapter);

        multiStateView.setViewState(3);

        mPresenter.getLuxury();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The query combines the fragment's address with the tapped row's id as the first
                // type id, so mAddressParams must be non-null here.
                Luxury2Adapter.LuxuryItem luxuryParams = mAdapter.getItem(position);

                GetProductParams getProductParams = new GetProductParams();

                getProductParams.setArea(mAddressParams.getArea());
                getProductParams.setProvince(mAddressParams.getProvince());
                getProductParams.setCity(mAddressParams.getCity());
                getProductParams.setFirstTypeId(luxuryParams.getId());

                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("getProductParams", getProductParams);
                startActivity(intent);

            }
        });

    }

    @Override
    public void showProgress(String msg) {
        // msg is not passed on; lockScreen gets null.
        lockScreen(null);
    }

    @Override
    public void hideProgress() {
        releaseScreen();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches again without changing the container state; either callback
        // stops the spinner.
        mPresenter.getLuxury();
    }

    @Override
    public void getLuxurySucceed(LuxuryInfo luxuryInfo) {
        hideProgress();
        multiStateView.setViewState(0);
        refreshLayout.setRefreshing(false);
        mAdapter.setLuxuryInfo(luxuryInfo);
        if (mAdapter.isEmpty()) {
            mTvEmpty.setText("还没有产品上架");
            multiStateView.setViewState(2);
        }
    }

    @Override
    public void getLuxuryFailure(int errorCode, String msg) {
        hideProgress();
        refreshLayout.setRefreshing(false);
        if (mAdapter.isEmpty()) {
            multiStateView.setViewState(1);
            mTvError.setText("好像出现点状况，刷新试试");
        } else {
            showToast(msg);
        }
    }

    @Override
    public boolean viewIsVisible() {
        // All three conditions must hold: the fragment is attached, it is not hidden, and its view
        // exists. This keeps presenter callbacks away from fields cleared by unbind.
        return isAdded() && !isHidden() && getView() != null;
    }

    @Override
    public void setPresenter(Luxury2Contract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }
}
