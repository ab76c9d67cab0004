/*
 * Drives RecyclerArrayAdapter under Robolectric the way RecyclerView would. A helper builds an
 * adapter whose rows are plain TextViews and whose load-more listener counts its calls, and
 * bindFooter creates and binds the row just after the items. The tests check counts, grid spans
 * and which view the footer shows after pauseMore and stopMore, and that the more footer asks for
 * a page once for each page added.
 */
package com.zaltetro.ycx.widget.easyrecyclerview.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltetro.ycx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecyclerArrayAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts onLoadMore calls over the binds of one test; each test gets a fresh instance, so it
     * starts at 0.
     */
    private int loadMoreCalls;

    private RecyclerArrayAdapter<String> adapter() {
        RecyclerArrayAdapter<String> adapter = new RecyclerArrayAdapter<String>(context) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder<String>(new TextView(parent.getContext())) {
                    @Override
                    public void setData(String data) {
                        ((TextView) itemView).setText(data);
                    }
                };
            }
        };
        // setMore adds the more footer, so once there are items getItemCount is one above
        // getCount.
        adapter.setMore(R.layout.view_progress, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreCalls++;
            }
        });
        return adapter;
    }

    /**
     * Binds the footer, the row after the items, as RecyclerView would, and returns what it shows.
     */
    private View bindFooter(RecyclerArrayAdapter<String> adapter) {
        FrameLayout parent = new FrameLayout(context);
        // The footer's adapter position equals the item count: 3 items put it at 3.
        int position = adapter.getCount();
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        // Runs any work queued on the main looper during binding before the footer's view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The footer's item view is a container; its first child is the more, error or no-more
        // view it now holds.
        return ((ViewGroup) holder.itemView).getChildAt(0);
    }

    @Test
    public void footerFollowsItemsAndTakesTheWholeGridRow() {
        RecyclerArrayAdapter<String> adapter = adapter();
        View noMore = new View(context);
        View error = new View(context);
        adapter.setNoMore(noMore);
        adapter.setError(error);
        // With no items there is no footer row, even though footer views are set.
        assertEquals(0, adapter.getItemCount());

        adapter.addAll(Arrays.asList("a", "b", "c"));
        assertEquals(3, adapter.getCount());
        assertEquals(4, adapter.getItemCount());
        assertEquals("c", adapter.getItem(2));
        // With 2 spans, item 2 takes one span but the footer at 3 takes both, so it fills its own
        // row.
        GridLayoutManager.SpanSizeLookup lookup = adapter.obtainGridSpanSizeLookUp(2);
        assertEquals(1, lookup.getSpanSize(2));
        assertEquals(2, lookup.getSpanSize(3));

        adapter.pauseMore();
        assertSame(error, bindFooter(adapter));
        adapter.stopMore();
        assertSame(noMore, bindFooter(adapter));

        adapter.clear();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void moreFooterAsksForTheNextPageOncePerPage() {
        RecyclerArrayAdapter<String> adapter = adapter();
        adapter.addAll(Arrays.asList("a", "b"));
        bindFooter(adapter);
        // Binding the same footer again without new items does not call onLoadMore again.
        bindFooter(adapter);
        assertEquals(1, loadMoreCalls);

        adapter.addAll(Arrays.asList("c"));
        bindFooter(adapter);
        assertEquals(2, loadMoreCalls);

        // An empty or missing page ends loading; with no "no more" view there is no footer row.
        adapter.addAll(null);
        // 3 items and no footer row give 3.
        assertEquals(3, adapter.getItemCount());
    }
}
