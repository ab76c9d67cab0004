/*
 * Builds and fills a product-detail header placed at the top of a ListView. The constructor
 * inflates and binds the layout, addToHeadView attaches it to the list, and fillDetailView writes
 * banner, name, discount, explanation, price, sales, freight and comments into it from a
 * GoodsDetailsStrategy and a RespondProductListV3. onStart and onStop run the banner loop in step
 * with the host. onDestroy detaches the header, so it must come after addToHeadView. Clicks leave
 * through an OnDetailClickListener, a View.OnClickListener for the choice row, or a started
 * FreightDescActivity.
 */
package com.zaltetro.ycx.ui.gooddetails;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.jaltatia.mobile.leviathan.widget.NetworkImageIndicatorView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.RateCount;
import com.zaltetro.ycx.entity.RespondProductListV3;
import com.zaltetro.ycx.entity.order.OrderUtils;
import com.zaltetro.ycx.model.goodsdetail.GoodsDetailsStrategy;
import com.zaltetro.ycx.ui.FreightDescActivity;
import com.zaltetro.ycx.ui.adapter.BuyerCommentAdapter;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;
import com.zaltetro.ycx.widget.MyListView;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情控制器
 */
class DetailsControl {
    /**
     * Set by the generated DetailsControl$$ViewBinder, which is why these fields are
     * package-private; its unbind sets them back to null.
     */
    @Bind(R.id.banner_item_view)
    NetworkImageIndicatorView bannerItemView;
    @Bind(R.id.tv_goods_name)
    TextView tvGoodsName;
    @Bind(R.id.tv_explain)
    TextView tvExplain;
    @Bind(R.id.tv_discount)
    TextView tvDiscount;
    @Bind(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @Bind(R.id.tv_goods_sale_num)
    TextView tvGoodsSaleNum;
    @Bind(R.id.tv_goods_freight)
    TextView tvGoodsFreight;
    @Bind(R.id.tv_no_comment)
    TextView tvNoComment;
    @Bind(R.id.tv_comment_num)
    TextView tvCommentNum;
    @Bind(R.id.listView_comment)
    MyListView listViewComment;
    @Bind(R.id.btn_comment_more)
    Button btnCommentMore;
    @Bind(R.id.layout_comments)
    LinearLayout layoutComments;
    @Bind(R.id.layout_first_page)
    LinearLayout layoutFirstPage;
    @Bind(R.id.tv_text_select)
    TextView tvTextSelect;
    @Bind(R.id.layout_choice)
    RelativeLayout layoutChoice;

    private Context mContext;
    private BuyerCommentAdapter mBuyerCommentAdapter;
    private GoodsDetailsStrategy mStrategy;
    private ListView mListView;
    private View mView;
    private int mTitleBarHeight;
    /**
     * Banner height less title-bar height in pixels; it stays 0 until fillDetailView runs.
     */
    private int mBigImageHeight;
    private Fragment mFragment;

    public DetailsControl(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        mFragment = fragment;
        mContext = fragment.getActivity();
        mView = inflater.inflate(R.layout.layout_product_detail_des, parent, false);
        ButterKnife.bind(this, mView);
    }

    public int getBigImageHeight() {
        return mBigImageHeight;
    }

    /**
     * Both read the inflated root's current layout, so they give 0 before the header is laid out
     * and throw once onDestroy has nulled mView.
     */
    public int getTop() {
        return mView.getTop();
    }

    public int getViewHeight() {
        return mView.getHeight();
    }

    /**
     * The list is kept so onDestroy can remove the header. A null listener makes the more-comments
     * button do nothing.
     */
    public void addToHeadView(ListView listView, final OnDetailClickListener listener) {
        mListView = listView;
        listView.addHeaderView(mView);

        btnCommentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void onStart() {
        if (bannerItemView != null) {
            bannerItemView.beginLoop();
        }
    }

    public void onStop() {
        if (bannerItemView != null) {
            bannerItemView.stopLoop();
        }
    }

    /**
     * Dereferences mListView and bannerItemView directly, so it must follow addToHeadView.
     */
    public void onDestroy() {
        mListView.removeHeaderView(mView);
        bannerItemView.stopLoop();
        mView = null;
    }

    /**
     * 商品详情页面填充数据
     */
    public void fillDetailView(GoodsDetailsStrategy strategy, RespondProductListV3 product, View.OnClickListener onClickListener) {
        //商品详情数据数据
        mStrategy = strategy;
        // The banner gets a fixed height of EUtils.dip2px(374), and mBigImageHeight is that value
        // minus dip2px(48). Starting the loop here, not only in onStart, makes the banner cycle as
        // soon as data arrives.
        mTitleBarHeight = EUtils.dip2px(mContext, 48);
        int bannerHeight = EUtils.dip2px(mContext, 374);
        mBigImageHeight = bannerHeight - mTitleBarHeight;
        bannerItemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
        List<PSBannerInfo> bannerInfoes = mStrategy.getBannerInfoes();
        bannerItemView.setupLayoutByImageUrl(bannerInfoes);
        bannerItemView.show();
        bannerItemView.beginLoop();

        //只使用商品名称
        String goodsName = mStrategy.getName();
        tvGoodsName.setText(goodsName);
        // The name is inserted into the choice_text_des format. A click on the choice row is
        // forwarded only when onClickListener is not null.
        tvTextSelect.setText(mFragment.getString(R.string.choice_text_des, goodsName));
        layoutChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });

        //折扣数据
        if (mStrategy.isDiscount()) {
            // The discount text passes through FormatUtils.getDiscountResult. GONE takes the view
            // out of the layout rather than leaving a blank gap.
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(mFragment.getString(R.string.text_discount, FormatUtils.getDiscountResult(mStrategy.getDiscount())));
        } else {
            tvDiscount.setVisibility(View.GONE);
        }

        //商品直播说明
        if (TextUtils.isEmpty(mStrategy.getExplain())) {
            tvExplain.setVisibility(View.GONE);
        } else {
            tvExplain.setVisibility(View.VISIBLE);
            tvExplain.setText(mStrategy.getExplain());
        }

        //商品价格数据
        tvGoodsPrice.setText(mStrategy.getPriceText(mContext));

        //销量数据
        int sales = mStrategy.getSales();
        tvGoodsSaleNum.setText(mFragment.getString(R.string.text_sales, String.valueOf(sales)));

        //运费数据
        List freights = product.getFreightList();
        // The freight text comes from OrderUtils.geTheMostCouPonFreightDes over the whole list. A
        // click hands that same list to FreightDescActivity under the key freight_list.
        tvGoodsFreight.setText(mFragment.getString(R.string.text_freight_the_most, OrderUtils.geTheMostCouPonFreightDes(freights)));
        tvGoodsFreight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mFragment.getActivity(), FreightDescActivity.class);
                // The cast to Serializable throws ClassCastException at click time if the list
                // from getFreightList is not serializable.
                intent.putExtra("freight_list", (Serializable) freights);
                mFragment.startActivity(intent);
            }
        });

        //评论数据
        RateCount reputationVo = product.getReputationVo();
        // A count of 0 after EUtils.checkIntValue hides the comment block and shows the no-comment
        // text. Otherwise each call creates a new BuyerCommentAdapter, sets it on the list, shows
        // the count and adds the reputation list.
        if (EUtils.checkIntValue(reputationVo.getCount()) == 0) {
            layoutComments.setVisibility(View.GONE);
            tvNoComment.setVisibility(View.VISIBLE);
        } else {
            layoutComments.setVisibility(View.VISIBLE);
            tvNoComment.setVisibility(View.GONE);
            mBuyerCommentAdapter = new BuyerCommentAdapter(mFragment);
            listViewComment.setAdapter(mBuyerCommentAdapter);
            tvCommentNum.setText(reputationVo.getCount());
            mBuyerCommentAdapter.addAll(product.getReputationVo().getList());
        }

    }

    /**
     * Fired with no arguments when the more-comments button is tapped.
     */
    public interface OnDetailClickListener {
        void onClick();
    }
}
