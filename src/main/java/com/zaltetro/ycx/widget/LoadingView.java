/*
 * Footer row for a paging list that inflates its layout into itself and shows one load state at a
 * time. Each show method sets the container row's visibility, whether the progress bar is shown,
 * and the message text. PagingListView calls these methods as its own state changes.
 */
package com.zaltetro.ycx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetro.ycx.R;

public class LoadingView extends LinearLayout {
    private ProgressBar mProgressBar;
    private TextView mTvMessage;
    RelativeLayout rlLodingForMore;

    public static final String LOAD_IDLE = "加载中...";

    public static final String LOAD_MESSAGE = "加载中...";

    public static final String FINISH_MESSAGE = "全部加载完成";

    public static final String NETWORK_ERROR = "网络错误";

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With this view as root, the layout is attached here and the call returns this view, so
        // the lookups below search the inflated children.
        View view = inflate(getContext(), R.layout.layout_loading_more, this);
        rlLodingForMore = (RelativeLayout) view.findViewById(R.id.rl_loding_for_more);
        mProgressBar = (ProgressBar) view.findViewById(R.id.selected_loading_tag);
        mTvMessage = (TextView) view.findViewById(R.id.selected_for_more);
    }

    /**
     * Hides the row while putting back the spinner and loading text, so a later
     * setShowLoadView(true) or showLoadView reveals it already reset.
     */
    public void showLoadIdle() {
        rlLodingForMore.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTvMessage.setText(LOAD_IDLE);
    }

    public void showLoadView() {
        rlLodingForMore.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTvMessage.setText(LOAD_MESSAGE);
    }

    /**
     * Only hides the row; the bar's visibility and the text stay as the last state left them.
     */
    public void showSucceedState() {
        rlLodingForMore.setVisibility(View.GONE);
    }

    public void showFinishState() {
        rlLodingForMore.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTvMessage.setText(FINISH_MESSAGE);
    }

    /**
     * Same as showFinishState but with text from the caller; the spinner is hidden because nothing
     * is loading.
     */
    public void showError(String message) {
        rlLodingForMore.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTvMessage.setText(message);
    }

    public void showNetworkError() {
        rlLodingForMore.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTvMessage.setText(NETWORK_ERROR);
    }

    public void setShowLoadView(boolean visible) {
        if (visible) {
            rlLodingForMore.setVisibility(View.VISIBLE);
        } else {
            rlLodingForMore.setVisibility(View.GONE);
        }
    }
}
