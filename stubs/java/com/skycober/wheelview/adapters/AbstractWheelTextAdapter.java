/*
 * Stand-in for a private fork of android-wheel (com.skycober.wheelview, not served by any
 * registry): the
 * items of a WheelView, each inflated from an item layout with its text set in one TextView. The
 * fork's getTestViews() gives those TextViews, entry i for item i. The item layout's own text
 * size is kept: the text sizes given are not applied.
 */
package com.skycober.wheelview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class AbstractWheelTextAdapter {
    private final LayoutInflater inflater;
    private final int itemResourceId;
    private final int itemTextResourceId;
    private final ArrayList<View> testViews = new ArrayList<View>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
            int emptyItemResource, int maxTextSize, int minTextSize) {
        inflater = LayoutInflater.from(context);
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = (TextView) (itemTextResourceId == 0 ? convertView
                : convertView.findViewById(itemTextResourceId));
        textView.setText(getItemText(index));
        while (testViews.size() <= index) {
            testViews.add(null);
        }
        testViews.set(index, textView);
        return convertView;
    }

    public ArrayList<View> getTestViews() {
        return new ArrayList<View>(testViews.subList(0, Math.min(testViews.size(), getItemsCount())));
    }
}
