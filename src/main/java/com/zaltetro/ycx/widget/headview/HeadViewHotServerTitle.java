/*
 * Supplies a fixed title header for the list; it ignores the entity and inflates the same layout
 * on every call, passing no parent.
 */
package com.zaltetro.ycx.widget.headview;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.zaltetro.ycx.R;

public class HeadViewHotServerTitle extends HeaderViewInterface {

    public HeadViewHotServerTitle(Context context) {
        super(context);
    }
    @Override
    protected View getView(Object entity, ListView view) {
        View rootView = mInflate.inflate(R.layout.layout_homepge_hot_title, null);
        return rootView;
    }
}
