/*
 * Static helpers that look past the header and footer wrapper an AbsListView may hold, to reach
 * the caller's own adapter and its item count.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

public class ActivityUtil {

	/**
	 * 获取真实的Adapter.
	 *
	 * @param listView
	 * @param <T>
	 * @return
	 */
	public static <T extends ListAdapter> T getRealAdapter(AbsListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if(adapter instanceof HeaderViewListAdapter) {
			// The cast is unchecked, so a wrong T fails with ClassCastException only where the
			// caller assigns the result.
			return (T)((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		else {
			return (T) adapter;
		}
	}

	/**
	 * 获取Adapter中内容数量.
	 * @param listView
	 * @return
	 */
	public static int getContentCount(AbsListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
			// For example, 10 items with 1 header and 1 footer give 12 - 1 - 1 = 10.
			return headerViewListAdapter.getCount()
					- headerViewListAdapter.getHeadersCount()
					- headerViewListAdapter.getFootersCount();
		} else {
			return listView.getCount();
		}
	}

}
