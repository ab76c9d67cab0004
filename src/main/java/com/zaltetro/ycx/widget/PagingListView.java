/*
 * ListView that asks its OnLoadMoreListener for another page once the user stops scrolling at the
 * bottom. onScroll raises mIsLoading when the last row is on screen. When scrolling next goes
 * idle, onScrollStateChanged acts on mState and sets mIsFetching, so no second request goes out.
 * The caller must end each request with setHasMoreItems, loadSucceed, loadFinish, loadError or
 * loadNetworkError, which clear mIsFetching and update the LoadingView footer.
 */
package com.zaltetro.ycx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动到底部加载更多的列表
 */
public class PagingListView extends ListView {

    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Set in onScroll when the bottom is reached, and cleared when scrolling next goes idle.
     */
    private boolean mIsLoading;
    /**
     * True from the moment a page request is sent until one of the load methods reports back.
     */
    private boolean mIsFetching;
    private OnLoadMoreListener mLoaderMoreListener;
    private OnScrollListener mOnScrollListener;
    private LoadingView mLoadingView;
    private State mState = State.LOAD_IDLE;
    private int mPageSize = DEFAULT_PAGE_SIZE;

    public PagingListView(Context context) {
        super(context);
        init();
    }

    /**
     * 设置分页加载数量，不设置默认20，也就是说，只有大于20的才会显示loading view
     * @param mPageSize
     */
    public void setPageSize(int mPageSize) {
        this.mPageSize = mPageSize;
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setLoaderMoreListener(PagingListView.OnLoadMoreListener listener) {
        mLoaderMoreListener = listener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        mLoadingView.setShowLoadView(hasMoreItems);
        // Without more items the list counts as finished, so the bottom asks for no page.
        mState = hasMoreItems ? State.LOAD_IDLE : State.LOAD_FINISH;
        mIsFetching = false;
        mLoadingView.showLoadIdle();
    }

    public void loadSucceed() {
        mState = State.LOAD_SUCCEED;
        mIsFetching = false;
        mLoadingView.showSucceedState();
    }

    public void loadFinish() {
        mState = State.LOAD_FINISH;
        mIsFetching = false;
        mLoadingView.showFinishState();
    }

    public void loadError(String message) {
        mState = State.LOAD_ERROR;
        mIsFetching = false;
        mLoadingView.showError(message);
    }

    /**
     * mState is left as it was, so the next idle at the bottom is handled by the previous state.
     */
    public void loadNetworkError() {
        mIsFetching = false;
        mLoadingView.showNetworkError();
    }

    private void init() {
        mIsLoading = false;
        // The footer is added in the constructor so it is in place before any adapter is set, and
        // it starts hidden because mIsLoading is false.
        mLoadingView = new LoadingView(getContext());
        addFooterView(mLoadingView);
        mLoadingView.setShowLoadView(mIsLoading);
        // Goes to super because this class's setOnScrollListener only stores the caller's
        // listener; the internal listener forwards each event to it first.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (mIsLoading) {
                    // A request is already out, so this bottom hit is dropped and only the flag is
                    // reset.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mIsFetching) {
                        mIsLoading = false;
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // mState is not changed here; mIsFetching holds back another
                        // onLoadMoreItems until a load* call. LOAD_FINISH only redraws the
                        // finished text.
                        switch (mState) {
                            case LOAD_IDLE:
                                mLoadingView.showLoadView();
                                mLoaderMoreListener.onLoadMoreItems();
                                break;
                            case LOAD_SUCCEED:
                                mLoadingView.showLoadView();
                                mLoaderMoreListener.onLoadMoreItems();
                                break;
                            case LOAD_FINISH:
                                mLoadingView.showFinishState();
                                break;
                            case LOAD_ERROR:
                                mLoadingView.showLoadView();
                                mLoaderMoreListener.onLoadMoreItems();
                                break;
                            case NETWORK_ERROR:
                                mLoadingView.showLoadView();
                                mLoaderMoreListener.onLoadMoreItems();
                                break;
                        }
                        // Only LOAD_FINISH sends no request, so it leaves mIsFetching false and
                        // later bottom hits keep redrawing the finished text.
                        mIsFetching = mState != State.LOAD_FINISH;
                        mIsLoading = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // The adapter count includes the footer row. With the default page size, 20 data
                // rows give totalItemCount 21. Showing rows 12 to 19 plus the footer gives 12 + 9
                // = 21, which equals the total and exceeds 20.
                final int lastItem = firstVisibleItem + visibleItemCount;
                // A short list, such as 15 rows plus the footer (16), never passes the size check
                // and so never requests more.
                if (lastItem == totalItemCount && totalItemCount > mPageSize) {
                    mIsLoading = true;
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    public interface OnLoadMoreListener {

        public void onLoadMoreItems();
    }

    public enum State{
        /**
         * 加载待命
         */
        LOAD_IDLE,
        /**
         * 加载成功
         */
        LOAD_SUCCEED,
        /**
         * 全部加载完成
         */
        LOAD_FINISH,
        /**
         * 加载出错
         */
        LOAD_ERROR,
        /**
         * 网络错误
         */
        NETWORK_ERROR
    }
}
