/*
 * Items live in mObjects. DefaultEventDelegate, an inner class reading the same list, holds the
 * load-more status and the three footer views. getItemCount adds one row when the delegate has a
 * footer view to show. getItemViewType marks every position past the items as the footer, and
 * onBindViewHolder hands that row's empty frame to bindFooter, which inserts the current footer
 * view and, in the more state, posts one onLoadMore. setMore must be called before the first
 * addAll, because addData changes the status only once a load-more listener exists.
 */
package com.zaltetro.ycx.widget.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of items with a load-more footer after them. Positions 0 to getCount() - 1
 * are the items; the footer, when shown, is the one row after them. The footer shows the view of
 * the load-more state: more (binding it asks the listener for the next page once), no more, or
 * error. addAll puts the state to more after a non-empty page and to no more after an empty one;
 * stopMore, pauseMore and resumeMore set no more, error and more. The footer shows only while
 * there are items and its state has a view.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Items are type 0, so OnCreateViewHolder receives 0 and never sees the footer type.
     */
    private static final int TYPE_FOOTER = -1;

    private List<T> mObjects = new ArrayList<>();
    private Context mContext;
    private DefaultEventDelegate mEventDelegate = new DefaultEventDelegate();
    private OnItemClickListener mItemClickListener;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    /**
     * Called by onCreateViewHolder for item rows only; the footer holder is built here in the
     * adapter.
     */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            mObjects.addAll(collection);
        }
        // A null or empty page counts as zero items. For example, with setMore done, pages of 20,
        // 20 and then 0 move the status to more, more, then no more.
        mEventDelegate.addData(collection == null ? 0 : collection.size());
        // A full refresh, because the footer row may appear, change or vanish along with the
        // items.
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        // Resets the status to hidden, so no footer shows until the next addAll sets a state.
        mEventDelegate.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Covers item positions only; the footer position is past the end of mObjects and throws
        // IndexOutOfBoundsException.
        return mObjects.get(position);
    }

    public int getCount() {
        return mObjects.size();
    }

    public void setMore(@LayoutRes int res, OnLoadMoreListener listener) {
        // Inflated against a throwaway FrameLayout so its root layout params are read without
        // attaching it; bindFooter later adds it with new params.
        View view = LayoutInflater.from(mContext).inflate(res, new FrameLayout(mContext), false);
        mEventDelegate.setMore(view, listener);
    }

    public void setNoMore(View view) {
        mEventDelegate.setNoMore(view);
    }

    public void setError(View view) {
        mEventDelegate.setErrorMore(view);
    }

    public void stopMore() {
        mEventDelegate.stopLoadMore();
    }

    public void pauseMore() {
        mEventDelegate.pauseLoadMore();
    }

    public void resumeMore() {
        mEventDelegate.resumeLoadMore();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Items take one span each and the footer the whole row.
     */
    public GridLayoutManager.SpanSizeLookup obtainGridSpanSizeLookUp(final int maxCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // maxCount must equal the grid's span count for the footer to fill its row. For
                // example, with 3 spans and 7 items, position 7 gets all 3.
                return position < mObjects.size() ? 1 : maxCount;
            }
        };
    }

    @Override
    public int getItemCount() {
        // For example, 10 items in the more state with a more view give 11 rows. The same items in
        // the hidden state, or with no view set for the current state, give 10.
        return mObjects.size() + (mEventDelegate.getFooterView() != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mObjects.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer holder is an empty frame whose content is swapped at bind time, so one
            // holder shows whichever state view is current.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // An anonymous subclass because BaseViewHolder is abstract; setData stays empty.
            return new BaseViewHolder(container) {
            };
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (position >= mObjects.size()) {
            mEventDelegate.bindFooter((FrameLayout) holder.itemView);
            return;
        }
        // Whether a click listener is attached is decided at bind time, so a listener set later
        // reaches only rows bound after that.
        holder.itemView.setOnClickListener(mItemClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so a row that
                // moved reports its current position. NO_POSITION, seen while a row is being
                // removed, is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (mItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(adapterPosition);
                }
            }
        });
        holder.setData(getItem(position));
    }

    /**
     * Non-static, so it reads mObjects and calls the adapter's notifyDataSetChanged.
     */
    private class DefaultEventDelegate implements EventDelegate {

        private static final int STATUS_HIDE = 0;
        private static final int STATUS_MORE = 1;
        private static final int STATUS_NO_MORE = 2;
        private static final int STATUS_ERROR = 3;

        /**
         * Main-looper handler, used to run onLoadMore after the bind pass rather than inside it.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());
        private int mStatus = STATUS_HIDE;
        /**
         * Set once onLoadMore is posted for the current more state, so re-binding the footer while
         * scrolling does not request the same page twice. Every status change clears it.
         */
        private boolean mLoadRequested;
        private View mMoreView;
        private View mNoMoreView;
        private View mErrorView;
        private OnLoadMoreListener mOnLoadMoreListener;

        View getFooterView() {
            // With no items there is never a footer, whatever the status, so nothing shows before
            // the first page or after clear.
            if (mObjects.isEmpty()) {
                return null;
            }
            switch (mStatus) {
                case STATUS_MORE:
                    return mMoreView;
                case STATUS_NO_MORE:
                    return mNoMoreView;
                case STATUS_ERROR:
                    return mErrorView;
                default:
                    return null;
            }
        }

        void bindFooter(FrameLayout container) {
            View view = getFooterView();
            container.removeAllViews();
            if (view == null) {
                return;
            }
            // The footer view can still sit in an earlier footer container. It is detached first,
            // because a view with a parent cannot be added again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only the more state requests a page, once per status change, and only if setMore
            // supplied a listener.
            if (mStatus == STATUS_MORE && !mLoadRequested && mOnLoadMoreListener != null) {
                mLoadRequested = true;
                // Posted, so that the listener may change the data outside the layout pass.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnLoadMoreListener.onLoadMore();
                    }
                });
            }
        }

        /**
         * Used by stop, pause and resume, which refresh the list at once. addData and clear change
         * the status without notifying and rely on the adapter's notify that follows them.
         */
        private void setStatus(int status) {
            mStatus = status;
            mLoadRequested = false;
            notifyDataSetChanged();
        }

        @Override
        public void addData(int length) {
            // Without a load-more listener the status stays where stop, pause or resume last put
            // it, hidden by default.
            if (mOnLoadMoreListener != null) {
                mStatus = length > 0 ? STATUS_MORE : STATUS_NO_MORE;
                mLoadRequested = false;
            }
        }

        @Override
        public void stopLoadMore() {
            setStatus(STATUS_NO_MORE);
        }

        @Override
        public void pauseLoadMore() {
            setStatus(STATUS_ERROR);
        }

        @Override
        public void resumeLoadMore() {
            // Because setStatus clears mLoadRequested, the next bind of the more view requests the
            // page again, for example after an error.
            setStatus(STATUS_MORE);
        }

        @Override
        public void setMore(View view, OnLoadMoreListener listener) {
            mMoreView = view;
            mOnLoadMoreListener = listener;
        }

        @Override
        public void setNoMore(View view) {
            // A null view leaves this state with no footer row.
            mNoMoreView = view;
        }

        @Override
        public void setErrorMore(View view) {
            mErrorView = view;
        }

        @Override
        public void clear() {
            mStatus = STATUS_HIDE;
            mLoadRequested = false;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
