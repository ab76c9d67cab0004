/*
 * Horizontal row of equal-width tabs, one per title, with the selected tab drawn in the select
 * text and line colors. Every change of titles or selection removes and rebuilds all tab views. A
 * tap reads its index from the tab view, rebuilds the row, then reports the index to the item
 * listener.
 */
package com.zaltetro.ycx.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.util.EUtils;

import java.util.List;

/**
 * Tab指示器
 */
public class PagerIndicator extends LinearLayout {

    private LayoutInflater mLayoutInflater;
    private List<String> mTitleNames;
    private int currentPosition = 0;
    private int selectTextColor = Color.RED;
    private int unSelectTextColor = Color.parseColor("#222222");

    private int selectLineColor = Color.RED;
    /**
     * Fully transparent, so unselected tabs show no underline.
     */
    private int unselectLineColor = Color.parseColor("#00000000");

    private OnItemClickListener mListener;

    public PagerIndicator(Context context) {
        super(context);
        initUi();
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi();
    }

    /**
     * Overloads rather than overrides View.setOnClickListener, because the parameter type differs;
     * this listener hears only taps on the tab views.
     */
    public void setOnClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    private void initUi() {
        setOrientation(HORIZONTAL);
        mLayoutInflater = LayoutInflater.from(getContext());
    }

    /**
     * Null is ignored and the old titles stay; any other list rebuilds the tabs at once.
     */
    public void setTitleNamse(List<String> titleNamse) {
        if (titleNamse == null) return;
        mTitleNames = titleNamse;
        notifyDataSetChanged();
    }

    /**
     * Needs setTitleNamse to have run first, because the rebuild reads mTitleNames. An index
     * outside the list leaves no tab highlighted.
     */
    public void notifyDataSetChanged(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        removeAllViews();
        // The weight sum equals the tab count and each tab has weight 1, so three titles give each
        // tab a third of the width.
        setWeightSum(mTitleNames.size());
        for (int i = 0; i < mTitleNames.size(); i++) {
            String title = mTitleNames.get(i);
            View root = mLayoutInflater.inflate(R.layout.layout_paper_indicator, this, false);
            root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, EUtils.dip2px(getContext(), 44), 1.0f));
            // The index is stored on the view so the shared click code knows which tab was hit.
            root.setTag(i);
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition = (int)v.getTag();
                    notifyDataSetChanged();
                    if (mListener != null){
                        mListener.click(currentPosition);
                    }
                }
            });
            TextView nameTv = (TextView) root.findViewById(R.id.tv_name);
            nameTv.setText(title);
            View lineView = root.findViewById(R.id.line_color);
            if (i == currentPosition) {
                nameTv.setTextColor(selectTextColor);
                lineView.setBackgroundColor(selectLineColor);
            } else {
                nameTv.setTextColor(unSelectTextColor);
                lineView.setBackgroundColor(unselectLineColor);
            }
            addView(root);
        }
    }

    public interface OnItemClickListener{
        public void click(int index);
    }

}
