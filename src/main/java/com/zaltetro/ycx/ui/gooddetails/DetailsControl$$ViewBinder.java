/*
 * Wires the views of a DetailsControl to the layout they were inflated from. bind looks up each id
 * in the source view through the ButterKnife Finder and casts it into the matching package-private
 * field of the target, and unbind clears the same fields. ButterKnife.bind(this, view) in the
 * DetailsControl constructor reaches this class by its name, so the fields set here must match the
 * @Bind fields there one for one.
 */
package com.zaltetro.ycx.ui.gooddetails;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.widget.NetworkImageIndicatorView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MyListView;

/**
 * The bound T extends DetailsControl, so subclasses can use this binder too. The target's fields
 * must be visible from this package because the binder assigns them directly.
 */
public class DetailsControl$$ViewBinder<T extends DetailsControl> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView fails, naming the quoted field in its message, if
   * the id is absent from source. castView fails the same way if the found view is not of the
   * field's declared type. A layout change that drops or retypes one of these ids therefore breaks
   * binding instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner_item_view, "field 'bannerItemView'");
    target.bannerItemView = finder.castView(view, R.id.banner_item_view, "field 'bannerItemView'");
    view = finder.findRequiredView(source, R.id.tv_goods_name, "field 'tvGoodsName'");
    target.tvGoodsName = finder.castView(view, R.id.tv_goods_name, "field 'tvGoodsName'");
    view = finder.findRequiredView(source, R.id.tv_explain, "field 'tvExplain'");
    target.tvExplain = finder.castView(view, R.id.tv_explain, "field 'tvExplain'");
    view = finder.findRequiredView(source, R.id.tv_discount, "field 'tvDiscount'");
    target.tvDiscount = finder.castView(view, R.id.tv_discount, "field 'tvDiscount'");
    view = finder.findRequiredView(source, R.id.tv_goods_price, "field 'tvGoodsPrice'");
    target.tvGoodsPrice = finder.castView(view, R.id.tv_goods_price, "field 'tvGoodsPrice'");
    view = finder.findRequiredView(source, R.id.tv_goods_sale_num, "field 'tvGoodsSaleNum'");
    target.tvGoodsSaleNum = finder.castView(view, R.id.tv_goods_sale_num, "field 'tvGoodsSaleNum'");
    view = finder.findRequiredView(source, R.id.tv_goods_freight, "field 'tvGoodsFreight'");
    target.tvGoodsFreight = finder.castView(view, R.id.tv_goods_freight, "field 'tvGoodsFreight'");
    view = finder.findRequiredView(source, R.id.tv_no_comment, "field 'tvNoComment'");
    target.tvNoComment = finder.castView(view, R.id.tv_no_comment, "field 'tvNoComment'");
    view = finder.findRequiredView(source, R.id.tv_comment_num, "field 'tvCommentNum'");
    target.tvCommentNum = finder.castView(view, R.id.tv_comment_num, "field 'tvCommentNum'");
    view = finder.findRequiredView(source, R.id.listView_comment, "field 'listViewComment'");
    target.listViewComment = finder.castView(view, R.id.listView_comment, "field 'listViewComment'");
    view = finder.findRequiredView(source, R.id.btn_comment_more, "field 'btnCommentMore'");
    target.btnCommentMore = finder.castView(view, R.id.btn_comment_more, "field 'btnCommentMore'");
    view = finder.findRequiredView(source, R.id.layout_comments, "field 'layoutComments'");
    target.layoutComments = finder.castView(view, R.id.layout_comments, "field 'layoutComments'");
    view = finder.findRequiredView(source, R.id.layout_first_page, "field 'layoutFirstPage'");
    target.layoutFirstPage = finder.castView(view, R.id.layout_first_page, "field 'layoutFirstPage'");
    view = finder.findRequiredView(source, R.id.tv_text_select, "field 'tvTextSelect'");
    target.tvTextSelect = finder.castView(view, R.id.tv_text_select, "field 'tvTextSelect'");
    view = finder.findRequiredView(source, R.id.layout_choice, "field 'layoutChoice'");
    target.layoutChoice = finder.castView(view, R.id.layout_choice, "field 'layoutChoice'");
  }

  /**
   * Nulls all fifteen fields set in bind, so the target no longer holds the views, and any later
   * dereference of them on the target throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.bannerItemView = null;
    target.tvGoodsName = null;
    target.tvExplain = null;
    target.tvDiscount = null;
    target.tvGoodsPrice = null;
    target.tvGoodsSaleNum = null;
    target.tvGoodsFreight = null;
    target.tvNoComment = null;
    target.tvCommentNum = null;
    target.listViewComment = null;
    target.btnCommentMore = null;
    target.layoutComments = null;
    target.layoutFirstPage = null;
    target.tvTextSelect = null;
    target.layoutChoice = null;
  }
}
