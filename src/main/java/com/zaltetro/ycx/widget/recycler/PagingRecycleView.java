/*
 * RecyclerView that loads pages as the user reaches the end of a vertical list. onScrolled flags
 * that a page is wanted once the last item is in view and the list holds more than the page size.
 * When scrolling then stops, onScrollStateChanged acts on the current state: it either asks the
 * listener for the next page through showLoadView or shows the finished footer. The owner reports
 * each page's outcome through loadSucceed, loadFinish, loadError and the related methods.
 * setPagingAdapter and setOnLoadMoreListener must be called first, since mMoreAdapter and
 * mLoadMoreListener are used without null checks.
 */
package com.zaltetro.ycx.widget.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zaltetro.ycx.widget.WrapContentLinearLayoutManager;

public class PagingRecycleView extends RecyclerView {


    /**
     * Scratch values refreshed on every scroll event; they hold the last measured window, not live
     * data.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Set when the end is reached during a scroll, and cleared only when the next idle is handled
     * by the first branch of onScrollStateChanged.
     */
    private boolean mIsLoading;
    private OnLoadMoreListener mLoadMoreListener;
    private LoadMoreAdapter mMoreAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private State mState = State.LOAD_IDLE;
    private static final int DEFAULT_PAGE_SIZE = 20;
    private int mPageSize = DEFAULT_PAGE_SIZE;

    public enum State {
        LOAD_IDLE,
        LOADDING,
        LOAD_SUCCEED,
        LOAD_FINISH,
        LOAD_ERROR,
        NETWORK_ERROR
    }

    public interface OnLoadMoreListener {
        void onLoadMoreItems();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    public PagingRecycleView(Context context) {
        super(context);
        init();
    }

    public PagingRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public void hasLoadMore() {
        // Sets LOAD_IDLE in both this view and the adapter but does not redraw the footer, so the
        // new state appears on the footer's next bind.
        mState = State.LOAD_IDLE;
        mMoreAdapter.setSate(mState);
    }

    /**
     * Ends paging, so the end of the list asks for no page. The footer shows the finished text the
     * next time the list settles at its end.
     */
    public void hasNoLoadMore() {
        mState = State.LOAD_FINISH;
        mMoreAdapter.setIsLoad(false);
    }

    /**
     * These update the adapter and redraw the footer. loadNetworkError changes only this view's
     * state; the adapter sees it the next time the scroll listener acts.
     */
    public void loadSucceed() {
        mState = State.LOAD_SUCCEED;
        mMoreAdapter.setSate(mState);
        // Notifies the last adapter position, which is the footer when the adapter's count is
        // getBasicCount() + 1. With 20 rows that position is 20.
        mMoreAdapter.notifyItemChanged(mLinearLayoutManager.getItemCount() - 1);
    }

    public void loadFinish() {
        mState = State.LOAD_FINISH;
        mMoreAdapter.setSate(mState);
        mMoreAdapter.notifyItemChanged(mLinearLayoutManager.getItemCount() - 1);
    }

    public void loadError(String errorMessage) {
        mState = State.LOAD_ERROR;
        mMoreAdapter.setErrorMessage(errorMessage);
        mMoreAdapter.setSate(mState);
        mMoreAdapter.notifyItemChanged(mLinearLayoutManager.getItemCount() - 1);
    }

    public void loadNetworkError() {
        mState = State.NETWORK_ERROR;
    }

    public void setPagingAdapter(LoadMoreAdapter adapter) {
        this.mMoreAdapter = adapter;
        setAdapter(adapter);
    }

    //显示加载更多的View
    private void showLoadView() {
        mState = State.LOADDING;
        mMoreAdapter.setSate(mState);
        mMoreAdapter.notifyItemChanged(mLinearLayoutManager.getItemCount() - 1);
        // The listener runs after the footer switches to loading, so a listener that reports its
        // result synchronously replaces LOADDING straight away.
        mLoadMoreListener.onLoadMoreItems();
    }

    private void showFinishView() {
        mState = State.LOAD_FINISH;
        // The listener is not called in the finish state. The adapter state changes and the
        // footer is notified here.
        mMoreAdapter.setSate(mState);
        mMoreAdapter.notifyItemChanged(mLinearLayoutManager.getItemCount() - 1);
    }

    /**
     * Both constructors call this, so the layout manager and scroll listener exist before any
     * adapter is set. Calling setLayoutManager again later would leave mLinearLayoutManager
     * pointing at a manager no longer in use.
     */
    private void init() {
        mLinearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(mLinearLayoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acting only when scrolling stops gives one request per gesture rather than one
                // per scroll frame. In LOADDING nothing is done, but mIsLoading is still cleared,
                // so the user must reach the end again to trigger the next check.
                if (mIsLoading && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mState == State.LOAD_IDLE) {
                        showLoadView();
                    } else if (mState == State.LOAD_SUCCEED) {
                        showLoadView();
                    } else if (mState == State.LOAD_FINISH) {
                        showFinishView();
                    } else if (mState == State.LOAD_ERROR) {
                        showLoadView();
                    } else if (mState == State.LOADDING) {
                        // A page is already being loaded; wait for its result.
                    }
                    mIsLoading = false;
                } else if (mState == State.LOAD_ERROR && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showLoadView();
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                // For example, with 21 items, the first visible item at 15 and 6 children, 15 + 6
                // = 21 reaches the total and 21 > 20, so the flag is set. With 20 or fewer items
                // in total, paging never starts.
                if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount > mPageSize) {
                    mIsLoading = true;
                }
            }
        });
    }

}
