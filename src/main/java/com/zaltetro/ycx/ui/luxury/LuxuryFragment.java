/*
 * Shows a title bar and three buttons whose visibility comes from boolean flags in the fragment
 * arguments. Tapping a visible button starts ProductAttributeActivity with that button's list-type
 * flag and IS_LUXURY set to true, and the back arrow finishes the host activity. The navigation
 * methods of LuxuryContract.View are carried out here directly, by starting activities.
 */
package com.zaltetro.ycx.ui.luxury;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.ui.product.ProductAttributeActivity;

/**
 * 奢侈品护理：鞋、包、皮衣三个入口，只显示开放的入口，点开进入该类奢侈品的服务选择
 */
@Deprecated
@InjectLayout(id = R.layout.fragment_luxury)
public class LuxuryFragment extends BaseFragment implements LuxuryContract.View {

    @InjectView(id = R.id.luxury_title_bar)
    EaseTitleBar luxuryTitleBar;
    @InjectView(id = R.id.btn_luxury_shoe)
    Button btnLuxuryShoe;
    @InjectView(id = R.id.btn_luxury_bag)
    Button btnLuxuryBag;
    @InjectView(id = R.id.btn_luxury_fur)
    Button btnLuxuryFur;

    private LuxuryContract.Presenter mPresenter;

    /**
     * The three flags say which entries are open; they go in the arguments so they survive
     * recreation.
     */
    public static LuxuryFragment newInstance(boolean shoe, boolean bag, boolean clothes) {
        // Use this instead of the constructor: a fragment made with new has no arguments, and
        // getArguments().getBoolean in onViewCreated would then throw.
        LuxuryFragment fragment = new LuxuryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(LuxuryActivity.LUXURY_SHOE, shoe);
        bundle.putBoolean(LuxuryActivity.LUXURY_BAG, bag);
        bundle.putBoolean(LuxuryActivity.LUXURY_CLOTHES, clothes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        luxuryTitleBar.setTitle(getString(R.string.luxury_title));
        luxuryTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationToBack();
            }
        });
        // A false flag sets GONE rather than INVISIBLE, so a closed entry takes up no room in the
        // layout.
        btnLuxuryShoe.setVisibility(getArguments().getBoolean(LuxuryActivity.LUXURY_SHOE) ? View.VISIBLE : View.GONE);
        btnLuxuryBag.setVisibility(getArguments().getBoolean(LuxuryActivity.LUXURY_BAG) ? View.VISIBLE : View.GONE);
        btnLuxuryFur.setVisibility(getArguments().getBoolean(LuxuryActivity.LUXURY_CLOTHES) ? View.VISIBLE : View.GONE);
    }

    @InjectListener(ids = {R.id.btn_luxury_shoe, R.id.btn_luxury_bag, R.id.btn_luxury_fur}, isClick = true)
    private void onLuxuryClick(View view) {
        // Any id other than shoe and bag is treated as the fur button; only these three ids are
        // wired to this listener.
        if (view.getId() == R.id.btn_luxury_shoe) {
            navigationToShoe();
        } else if (view.getId() == R.id.btn_luxury_bag) {
            navigationToBag();
        } else {
            navigationToFur();
        }
    }

    @Override
    public void navigationToShoe() {
        navigationToProduct(ProductAttributeActivity.FLAG_LUXURY_SHOE);
    }

    @Override
    public void navigationToBag() {
        navigationToProduct(ProductAttributeActivity.FLAG_LUXURY_BAG);
    }

    @Override
    public void navigationToFur() {
        navigationToProduct(ProductAttributeActivity.FLAG_LUXURY_FUR);
    }

    @Override
    public void navigationToBack() {
        // Back closes the whole host activity instead of popping this fragment.
        getActivity().finish();
    }

    /**
     * The bag button, for example, sends PRODUCT_LIST_TYPE = FLAG_LUXURY_BAG with IS_LUXURY =
     * true. The new screen is started without waiting for a result.
     */
    private void navigationToProduct(int productListType) {
        Intent intent = new Intent(getActivity(), ProductAttributeActivity.class);
        intent.putExtra(ProductAttributeActivity.PRODUCT_LIST_TYPE, productListType);
        intent.putExtra(ProductAttributeActivity.IS_LUXURY, true);
        startActivity(intent);
    }

    @Override
    public void setPresenter(LuxuryContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }
}
