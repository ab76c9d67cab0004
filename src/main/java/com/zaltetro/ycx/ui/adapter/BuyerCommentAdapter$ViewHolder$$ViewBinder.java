/*
 * Connects a BuyerCommentAdapter.ViewHolder to the views of one inflated comment row through
 * ButterKnife. bind looks up six views by resource id in source, casts each to its field type and
 * stores it in the holder. unbind clears those same fields. bind must run before the holder's
 * fields are read.
 */
package com.zaltetro.ycx.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class BuyerCommentAdapter$ViewHolder$$ViewBinder<T extends BuyerCommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the layout lacks the id,
    // so a row layout missing any of these six views cannot be bound.
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.service_rating_bar, "field 'serviceRatingBar'");
    target.serviceRatingBar = finder.castView(view, R.id.service_rating_bar, "field 'serviceRatingBar'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_datetime, "field 'tvDatetime'");
    target.tvDatetime = finder.castView(view, R.id.tv_datetime, "field 'tvDatetime'");
    view = finder.findRequiredView(source, R.id.tv_server_name, "field 'tvServerName'");
    target.tvServerName = finder.castView(view, R.id.tv_server_name, "field 'tvServerName'");
    view = finder.findRequiredView(source, R.id.recyclerView_picture, "field 'recyclerViewPicture'");
    target.recyclerViewPicture = finder.castView(view, R.id.recyclerView_picture, "field 'recyclerViewPicture'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row's views.
    target.tvPhone = null;
    target.serviceRatingBar = null;
    target.tvContent = null;
    target.tvDatetime = null;
    target.tvServerName = null;
    target.recyclerViewPicture = null;
  }
}
