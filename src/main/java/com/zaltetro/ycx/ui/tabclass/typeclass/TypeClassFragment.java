/*
 * Shows the product types under one top-level type id, which is given to newInstance. On the first
 * view creation it builds the adapter and presenter and requests the list for that id and the
 * stored address. The View callbacks then switch the MultiStateView between its states and fill
 * the adapter. Tapping an item row builds GetProductParams from the address, the top-level id and
 * the item's type, product and spec ids, and opens GoodsDetailsActivity. A retry button in the
 * error state repeats the request.
 */
package com.zaltetro.ycx.ui.tabclass.typeclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.classtype.TypeEntity;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.ui.gooddetails.GoodsDetailsActivity;
import com.zaltetro.ycx.ui.homepage.HomepageFragment;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * 产品分类详情
 *
 */

public class TypeClassFragment extends BaseFragment implements TypeClassContract.View{

    /**
     * Argument key for the top-level type id; newInstance writes it and onCreate reads it.
     */
    public static final String FIRST_TYPE_ID = "firstTypeId";

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;
    TextView tvErrorText;
    Button btnError;

    private TypeClassAdapter mAdapter;
    private TypeClassContract.Presenter mPresenter;

    private List<TypeEntity> mEntityList;
    private String firstTypeId;

    private AddressParams mAddressParams;

    public static TypeClassFragment newInstance(String typeId){
        Bundle bundle = new Bundle();
        bundle.putSerializable(FIRST_TYPE_ID,typeId);

        TypeClassFragment fragment = new TypeClassFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取当前地址
        mAddressParams = HomepageFragment.addressParams;
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        firstTypeId = getArguments().getString(FIRST_TYPE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_type_classs,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初始化多状态布局
        tvErrorText = (TextView) multiStateView.findViewById(R.id.tv_text_error);
        btnError = (Button) multiStateView.findViewById(R.id.btn_error);
        // Retry sends the same request again, with the same id and address.
        btnError.setText("重试");
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getTypeList(firstTypeId,mAddressParams);
            }
        });

        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // When the view is recreated after a successful load, the old adapter and its rows are
        // reused and no new request is sent.
        if(mEntityList==null || mEntityList.isEmpty()) {
            mAdapter = new TypeClassAdapter(this);
            // mPresenter is only assigned in setPresenter, so the next line relies on this
            // constructor having called it with itself.
            new TypeClassPresenter(this);
            mPresenter.getTypeList(firstTypeId, mAddressParams);
        }
        recyclerView.setAdapter(mAdapter);


        // Set on every view creation, replacing the previous listener with one that uses the
        // current activity.
        mAdapter.setOnTypeSelectListener(new TypeClassAdapter.OnTypeSelectListener() {
            @Override
            public void select(TypeItemEntity entity) {
                GetProductParams params = new GetProductParams();
                params.setProvince(mAddressParams.getProvince());
                params.setCity(mAddressParams.getCity());
                params.setArea(mAddressParams.getArea());

                // Both the top-level id and the row's own type id are sent; for a product without
                // specs, the spec id is left unset on the item.
                params.setFirstTypeId(firstTypeId);
                params.setTypeId(entity.getTypeId());
                params.setProductId(entity.getProductId());
                params.setProductAttrId(entity.getAttrId());

                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("getProductParams",params);
                intent.putExtra("come_from_class",true);
                startActivity(intent);


            }
        });
    }

    @Override
    protected String getTAG() {
        return firstTypeId;
    }

    @Override
    public void showProgress() {
        multiStateView.setViewState(3);
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void getTypeListSucced(List<TypeEntity> list) {
        // A null or empty list shows state 2 and leaves the adapter unchanged; otherwise state 0
        // is shown and the list replaces the adapter's rows.
        if(list==null || list.isEmpty()){
            multiStateView.setViewState(2);
        } else {
            multiStateView.setViewState(0);
            mEntityList = list;
            mAdapter.setTypeEntityList(mEntityList);
        }
    }

    @Override
    public void getTypeListFailure(int errCode, String errorMsg) {
        multiStateView.setViewState(1);
        // The message goes into the error text view that onViewCreated looked up.
        tvErrorText.setText(errorMsg);
    }

    @Override
    public void navigationToGoodsDes() {

    }

    @Override
    public void setPresenter(TypeClassContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. mAdapter and mEntityList outlive the view, which is what lets
        // onViewCreated reuse them.
        ButterKnife.unbind(this);
    }
}
