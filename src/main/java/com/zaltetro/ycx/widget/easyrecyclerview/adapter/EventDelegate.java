/*
 * Contract for a load-more footer: callers report added item counts and switch the footer among
 * more, no-more, error, paused, stopped and cleared states.
 */
package com.zaltetro.ycx.widget.easyrecyclerview.adapter;

import android.view.View;

public interface EventDelegate {
	public void addData(int length);
	public void stopLoadMore();
	public void pauseLoadMore();
	public void resumeLoadMore();
	public void setMore(View view, RecyclerArrayAdapter.OnLoadMoreListener listener);
	public void setNoMore(View view);
	public void setErrorMore(View view);
	public void clear();
}
