/*
 * Manages the recommendation header of a product list. It inflates its own layout, binds three
 * child views and switches them between title, error-with-retry and loading states. addToHeadView
 * must run before hideView or onDestroy, because both use the list it stores.
 */
package com.zaltetro.ycx.ui.gooddetails;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

class GuessLikeControl {

    @Bind(R.id.selected_loading_tag)
    ProgressBar selectedLoadingTag;
    @Bind(R.id.tv_text_like)
    TextView tvTextLike;
    @Bind(R.id.tv_text_error)
    TextView tvTextError;

    private ListView listView;
    private View view;

    public GuessLikeControl(Fragment fragment, LayoutInflater inflater, ViewGroup container){
        // Inflated without attaching, because the list attaches it later as a header.
        view = inflater.inflate(R.layout.layout_product_guess_like,container,false);
        ButterKnife.bind(this, view);
    }

    public void addToHeadView(ListView listView) {
        listView.addHeaderView(view);
        this.listView = listView;
        // The header starts with the spinner hidden and the error text set to an end marker.
        selectedLoadingTag.setVisibility(View.GONE);
        tvTextError.setText("-END-");
    }

    public void onDestroy() {
        listView.removeHeaderView(view);
        view = null;
    }

    /** 显示猜你喜欢的view */
    public void showView() {
        // Only the header's own visibility is checked here. The three child states are reset on
        // every call.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        tvTextError.setVisibility(View.GONE);
        tvTextLike.setVisibility(View.VISIBLE);
        selectedLoadingTag.setVisibility(View.GONE);
    }

    public void hideView() {
        listView.removeHeaderView(view);
    }
    
    public void showError(String error, final View.OnClickListener listener) {
        view.setVisibility(View.VISIBLE);
        tvTextError.setVisibility(View.VISIBLE);
        tvTextLike.setVisibility(View.GONE);
        tvTextError.setText(error);
        selectedLoadingTag.setVisibility(View.GONE);
        // A tap anywhere in the header shows the spinner, then runs the caller's retry listener.
        // Each showError call replaces the earlier click handler.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedLoadingTag.setVisibility(View.VISIBLE);
                listener.onClick(view);
            }
        });
    }
}
