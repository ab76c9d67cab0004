/*
 * Connects each view field of the goods details fragment to its view in an inflated layout, and
 * later clears those fields. bind looks up every id on the given source through the finder, casts
 * it to the field's declared type and stores it on the target. Eight of these views also get a
 * debouncing click listener that passes the view to the target's single onClick, which then
 * branches on the view id. unbind nulls every field that bind set, and the fragment calls the pair
 * through ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView.
 */
package com.zaltetro.ycx.ui.gooddetails;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.shizhefei.view.largeimage.LongImageView;
import com.jaltatia.mobile.leviathan.widget.NetworkImageIndicatorView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.MultiStateView;
import com.zaltetro.ycx.widget.MyListView;
import com.zaltetro.ycx.widget.NoScrollGridView;
import com.zaltetro.ycx.widget.ObservableScrollView;
import com.zaltetro.ycx.widget.PagerIndicator;
import com.zaltetro.ycx.widget.timecountdown.TimeCountDownView;

/**
 * T is bounded by the fragment class, and the binder sits in the same package, so it can write the
 * fragment's package-private fields directly.
 */
public class GoodsClassDetailsFragment$$ViewBinder<T extends GoodsClassDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local View is reused for every lookup, so each listener must be attached before the next
    // lookup reassigns it.
    View view;
    // findRequiredView fails with an exception when the id is not found under source. The quoted
    // text only names the field in that error message, so it should follow the field if the field
    // is renamed.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    // castView converts to the type of the field being assigned, so a layout view of a different
    // class fails here at bind time rather than at first use.
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.rl_shopping_num, "field 'rlShoppingNum'");
    target.rlShoppingNum = finder.castView(view, R.id.rl_shopping_num, "field 'rlShoppingNum'");
    // The description names both a field and a method because this view is stored and also drives
    // a click handler.
    view = finder.findRequiredView(source, R.id.layout_shopping_cart, "field 'layoutShoppingCart' and method 'onClick'");
    target.layoutShoppingCart = finder.castView(view, R.id.layout_shopping_cart, "field 'layoutShoppingCart'");
    // The debouncing listener drops clicks that come too close together and only then calls
    // doClick. The fragment's onClick also checks EUtils.dealWithMultileClick, so repeated taps
    // pass through two filters.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is a final parameter, which lets every anonymous listener capture it. All of
        // these listeners forward to the same onClick.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_goods_details, "field 'titleGoodsDetails'");
    target.titleGoodsDetails = finder.castView(view, R.id.title_goods_details, "field 'titleGoodsDetails'");
    view = finder.findRequiredView(source, R.id.banner_item_view, "field 'bannerItemView'");
    target.bannerItemView = finder.castView(view, R.id.banner_item_view, "field 'bannerItemView'");
    view = finder.findRequiredView(source, R.id.tv_goods_name, "field 'tvGoodsName'");
    target.tvGoodsName = finder.castView(view, R.id.tv_goods_name, "field 'tvGoodsName'");
    view = finder.findRequiredView(source, R.id.tv_goods_price, "field 'tvGoodsPrice'");
    target.tvGoodsPrice = finder.castView(view, R.id.tv_goods_price, "field 'tvGoodsPrice'");
    view = finder.findRequiredView(source, R.id.tv_goods_sale_num, "field 'tvGoodsSaleNum'");
    target.tvGoodsSaleNum = finder.castView(view, R.id.tv_goods_sale_num, "field 'tvGoodsSaleNum'");
    view = finder.findRequiredView(source, R.id.tv_goods_freight, "field 'tvGoodsFreight'");
    target.tvGoodsFreight = finder.castView(view, R.id.tv_goods_freight, "field 'tvGoodsFreight'");
    view = finder.findRequiredView(source, R.id.tv_comment_num, "field 'tvCommentNum'");
    target.tvCommentNum = finder.castView(view, R.id.tv_comment_num, "field 'tvCommentNum'");
    view = finder.findRequiredView(source, R.id.listView_comment, "field 'listViewComment'");
    target.listViewComment = finder.castView(view, R.id.listView_comment, "field 'listViewComment'");
    // Same pattern as the cart layout: the field is stored and the view's clicks go to
    // target.onClick.
    view = finder.findRequiredView(source, R.id.btn_comment_more, "field 'btnCommentMore' and method 'onClick'");
    target.btnCommentMore = finder.castView(view, R.id.btn_comment_more, "field 'btnCommentMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_first_page, "field 'layoutFirstPage'");
    target.layoutFirstPage = finder.castView(view, R.id.layout_first_page, "field 'layoutFirstPage'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.gridView_recommend, "field 'gridViewRecommend'");
    target.gridViewRecommend = finder.castView(view, R.id.gridView_recommend, "field 'gridViewRecommend'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // The scroll-to-top image is wired to onClick too, where its branch posts a smooth scroll to
    // the top of the scroll view.
    view = finder.findRequiredView(source, R.id.iv_scroll_top, "field 'ivScrollTop' and method 'onClick'");
    target.ivScrollTop = finder.castView(view, R.id.iv_scroll_top, "field 'ivScrollTop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.layout_server_phone, "field 'layoutServerPhone' and method 'onClick'");
    target.layoutServerPhone = finder.castView(view, R.id.layout_server_phone, "field 'layoutServerPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_server_online, "field 'layoutServerOnline' and method 'onClick'");
    target.layoutServerOnline = finder.castView(view, R.id.layout_server_online, "field 'layoutServerOnline'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_shopping_car, "field 'btnAddShoppingCar' and method 'onClick'");
    target.btnAddShoppingCar = finder.castView(view, R.id.btn_add_shopping_car, "field 'btnAddShoppingCar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_purchase, "field 'btnPurchase' and method 'onClick'");
    target.btnPurchase = finder.castView(view, R.id.btn_purchase, "field 'btnPurchase'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id comes from android.R, not the app's R, so the layout must declare this view with the
    // framework id @android:id/icon or this lookup fails.
    view = finder.findRequiredView(source, android.R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, android.R.id.icon, "field 'icon'");
    // The video thumbnail is clickable; onClick reads the video URL from the tag that detailsShow
    // puts on this view.
    view = finder.findRequiredView(source, R.id.iv_video, "field 'ivVideo' and method 'onClick'");
    target.ivVideo = finder.castView(view, R.id.iv_video, "field 'ivVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
    view = finder.findRequiredView(source, R.id.title_line, "field 'titleLine'");
    // titleLine is declared as a plain View, so it is assigned without castView. The same holds
    // for the field named view below.
    target.titleLine = view;
    view = finder.findRequiredView(source, R.id.tv_no_comment, "field 'tvNoComment'");
    target.tvNoComment = finder.castView(view, R.id.tv_no_comment, "field 'tvNoComment'");
    view = finder.findRequiredView(source, R.id.layout_comments, "field 'layoutComments'");
    target.layoutComments = finder.castView(view, R.id.layout_comments, "field 'layoutComments'");
    view = finder.findRequiredView(source, R.id.iv_shopping_cart, "field 'ivShoppingCart'");
    target.ivShoppingCart = finder.castView(view, R.id.iv_shopping_cart, "field 'ivShoppingCart'");
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    // The id is time_count_down while the field is timeCountDownView. The description string
    // follows the field name, not the id.
    view = finder.findRequiredView(source, R.id.time_count_down, "field 'timeCountDownView'");
    target.timeCountDownView = finder.castView(view, R.id.time_count_down, "field 'timeCountDownView'");
    view = finder.findRequiredView(source, R.id.tv_explain, "field 'tvExplain'");
    target.tvExplain = finder.castView(view, R.id.tv_explain, "field 'tvExplain'");
    view = finder.findRequiredView(source, R.id.tv_text_like, "field 'tvTextLike'");
    target.tvTextLike = finder.castView(view, R.id.tv_text_like, "field 'tvTextLike'");
    view = finder.findRequiredView(source, R.id.tabs_head, "field 'tabsHead'");
    target.tabsHead = finder.castView(view, R.id.tabs_head, "field 'tabsHead'");
    view = finder.findRequiredView(source, R.id.progress_loadimage, "field 'progressLoadimage'");
    target.progressLoadimage = finder.castView(view, R.id.progress_loadimage, "field 'progressLoadimage'");
    view = finder.findRequiredView(source, R.id.tv_load_image_error, "field 'tvLoadImageError'");
    target.tvLoadImageError = finder.castView(view, R.id.tv_load_image_error, "field 'tvLoadImageError'");
    view = finder.findRequiredView(source, R.id.tv_discount, "field 'tvDiscount'");
    target.tvDiscount = finder.castView(view, R.id.tv_discount, "field 'tvDiscount'");
    view = finder.findRequiredView(source, R.id.layout_second_page, "field 'layoutSecondPage'");
    target.layoutSecondPage = finder.castView(view, R.id.layout_second_page, "field 'layoutSecondPage'");
    // The long image view is the last binding. Its click listener is set later by the fragment in
    // showLongImage, not here.
    view = finder.findRequiredView(source, R.id.display_long_image, "field 'displayLongImage'");
    target.displayLongImage = finder.castView(view, R.id.display_long_image, "field 'displayLongImage'");
  }

  /**
   * Clears every field that bind assigned, in the same order. Listeners attached in bind stay on
   * the views; only the fragment's references are dropped. Any callback that arrives later must
   * check before touching these fields, as the long-image loader does through viewIsVisible.
   */
  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.title = null;
    target.rlShoppingNum = null;
    target.layoutShoppingCart = null;
    target.titleGoodsDetails = null;
    target.bannerItemView = null;
    target.tvGoodsName = null;
    target.tvGoodsPrice = null;
    target.tvGoodsSaleNum = null;
    target.tvGoodsFreight = null;
    target.tvCommentNum = null;
    target.listViewComment = null;
    target.btnCommentMore = null;
    target.layoutFirstPage = null;
    target.tabs = null;
    target.gridViewRecommend = null;
    target.scrollView = null;
    target.ivScrollTop = null;
    target.imageView = null;
    target.layoutServerPhone = null;
    target.layoutServerOnline = null;
    target.btnAddShoppingCar = null;
    target.btnPurchase = null;
    target.icon = null;
    target.ivVideo = null;
    target.multiStateView = null;
    target.titleLine = null;
    target.tvNoComment = null;
    target.layoutComments = null;
    target.ivShoppingCart = null;
    target.view = null;
    target.timeCountDownView = null;
    target.tvExplain = null;
    target.tvTextLike = null;
    target.tabsHead = null;
    target.progressLoadimage = null;
    target.tvLoadImageError = null;
    target.tvDiscount = null;
    target.layoutSecondPage = null;
    target.displayLongImage = null;
  }
}
