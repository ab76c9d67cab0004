/*
 * Base adapter that appends a loading footer after the subclass's items. Subclasses report their
 * item count through getBasicCount and create and bind their own rows, while this class turns the
 * position equal to that count into a footer row showing one of the paging states. The state and
 * error message are pushed in by PagingRecycleView and read only when the footer is bound, so the
 * footer position must be notified with notifyItemChanged for a change to appear.
 */
package com.zaltetro.ycx.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltetro.ycx.widget.LoadingView;

public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context getContext() {
        return mContext;
    }

    private Context mContext;

    /**
     * Integer.MAX_VALUE keeps the footer type apart from subclass view types, as long as no
     * subclass returns this value for its own rows.
     */
    public static final int TYPE_FOOTER = Integer.MAX_VALUE;

    static class LoadViewHolder extends RecyclerView.ViewHolder {
        public LoadViewHolder(View itemView) {
            super(itemView);
            this.loadingView = (LoadingView) itemView;
        }

        public LoadingView loadingView;
    }

    public LoadMoreAdapter(Context context) {
        super();
        this.mContext = context;
    }

    private String mErrorMessage;

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    private boolean isLoad = true;

    public void setSate(PagingRecycleView.State state) {
        mState = state;
        isLoad = true;
    }

    public void setIsLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }

    private PagingRecycleView.State mState = PagingRecycleView.State.LOAD_IDLE;

    @Override
    public int getItemViewType(int position) {
        // The footer sits exactly at index getBasicCount(). With 20 items, positions 0 to 19 get
        // the default type 0 from super, and position 20 gets TYPE_FOOTER.
        if (position == getBasicCount()) {
            return TYPE_FOOTER;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Number of real items, not counting the footer; the footer's position is taken from this
     * value.
     */
    protected abstract int getBasicCount();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer views are built here rather than by the subclass, at full width with wrap-content
        // height so the LoadingView sizes itself.
        if (viewType == TYPE_FOOTER) {
            LoadingView view = new LoadingView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return new LoadViewHolder(view);
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is recognised by its holder class, not its position. A state with no branch
        // here, such as NETWORK_ERROR, leaves the footer showing whatever it showed last.
        if (holder instanceof LoadViewHolder) {
            LoadingView loadingView = ((LoadViewHolder) holder).loadingView;
            if (mState == PagingRecycleView.State.LOAD_IDLE) {
                loadingView.showLoadIdle();
            } else if (mState == PagingRecycleView.State.LOAD_SUCCEED) {
                loadingView.showSucceedState();
            } else if (mState == PagingRecycleView.State.LOAD_FINISH) {
                loadingView.showFinishState();
            } else if (mState == PagingRecycleView.State.LOAD_ERROR) {
                // mErrorMessage is whatever was set last, even from an earlier error, because
                // nothing here clears it.
                loadingView.showError(mErrorMessage);
            } else if (mState == PagingRecycleView.State.LOADDING) {
                loadingView.showLoadView();
            }
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
