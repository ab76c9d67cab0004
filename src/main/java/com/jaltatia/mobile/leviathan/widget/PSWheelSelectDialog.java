/*
 * A bottom-anchored dialog that lets the user pick one PSAreaInfo from a scrolling wheel.
 * setAreaList must run before the wheel is shown, because it supplies the list and creates the
 * adapter that both wheel listeners read. When the current item changes or a scroll ends, every
 * item view is recoloured so only the matching name is black. Ok cancels the dialog, then passes
 * the chosen index and entry to the registered listener; Cancel only cancels it.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.skycober.wheelview.adapters.AbstractWheelTextAdapter;
import com.skycober.wheelview.views.OnWheelChangedListener;
import com.skycober.wheelview.views.OnWheelScrollListener;
import com.skycober.wheelview.views.WheelView;
import com.jaltatia.mobile.leviathan.R;
import com.jaltatia.mobile.leviathan.entity.PSAreaInfo;

import java.util.ArrayList;
import java.util.List;

public class PSWheelSelectDialog extends Dialog{

    private static final String TAG = "PSWheelSelectDialog";
    private WheelView wheelView;
    /**
     * Shared by the adapter, which renders from it, and the Ok handler, which reads the chosen
     * entry from it; null until setAreaList.
     */
    private List<PSAreaInfo> currAreaList;
    private Button  btnCancel, btnOk;
    private OnItemSelectListener onItemSelectListener;
    /**
     * Null until the first setAreaList call; the change and scroll listeners use it without a null
     * check.
     */
    private CommonTextAdapter dataAdapter;

    public PSWheelSelectDialog(Context context){
        this(context, R.style.dialog);
    }

    public PSWheelSelectDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context){
        LayoutInflater funcInflater = LayoutInflater.from(context);
        // Inflated without a parent and attached later by setContentView, after the window
        // settings are applied.
        View mDialogContent = funcInflater.inflate(R.layout.dialog_wheel_select_content_view,null);
        wheelView = (WheelView)mDialogContent.findViewById(R.id.wheel_view);
        btnCancel = (Button) mDialogContent.findViewById(R.id.btn_cancel);
        btnOk = (Button) mDialogContent.findViewById(R.id.btn_ok);


        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                // Looks up the name of the new current item and passes it on, so the highlight
                // follows the selection.
                String currentText = (String) dataAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, dataAdapter);
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Recolours once more when the scroll stops, using whichever item is current at
                // that point.
                String currentText = (String) dataAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, dataAdapter);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the listener runs, so the listener sees it
                // already closing.
                cancel();
                if(onItemSelectListener != null){
                    int currItem = wheelView.getCurrentItem();
                    // Nothing is reported for a negative index, an index past the end of the list,
                    // or an empty or unset list.
                    if(currItem >= 0 && currAreaList != null && currItem < currAreaList.size()){
                        onItemSelectListener.onItemSelect(currItem, currAreaList.get(currItem));
                    }
                }
            }
        });

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.wheelDialogStyle);
        WindowManager.LayoutParams param = dialogWindow.getAttributes();
        // LEFT|BOTTOM with x and y at 0 places the window flush in the bottom-left corner.
        param.gravity = Gravity.LEFT | Gravity.BOTTOM;
        param.x = 0;
        param.y = 0;
        // The context must be an Activity, or this cast throws; the content is at least as wide as
        // the default display, in pixels.
        mDialogContent.setMinimumWidth(((Activity) context).getWindowManager().getDefaultDisplay().getWidth());
        mDialogContent.setMinimumHeight(500);
        onWindowAttributesChanged(param);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // The later call is the one that takes effect, so a touch outside cancels the dialog.
        setCanceledOnTouchOutside(true);
        setContentView(mDialogContent);
        dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // On the 0 to 1 scale, 0.2 gives a light dim; the dim applies only because FLAG_DIM_BEHIND
        // is added.
        lp.dimAmount = 0.2f;
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Highlights the item text view whose text matches the selected item
     */
    public void setTextviewSize(String itemText, CommonTextAdapter adapter) {
        // Matching views are painted black and all others grey; if two items share a name, both
        // turn black.
        ArrayList<View> arrayList = adapter.getTestViews();

        int size = arrayList.size();
        String currentText = itemText;
        TextView textvew;
        for (int i = 0; i < size; i++) {
            textvew = (TextView) arrayList.get(i);
            if (currentText.equals(textvew.getText().toString())) {
                textvew.setTextColor(Color.parseColor("#000000"));
            } else {
                textvew.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    public void setAreaList(List<PSAreaInfo> list){
        // The first list is kept by reference; a later, different list is copied into it, so that
        // first list object is cleared and refilled.
        if(currAreaList == null){
            currAreaList = list;
        }else if(currAreaList != list){
            currAreaList.clear();
            currAreaList.addAll(list);
        }

        if(dataAdapter == null) {
            // Built only once; the last three arguments are the empty-item resource (0) and the
            // largest (20) and smallest (18) text sizes.
            dataAdapter = new CommonTextAdapter(getContext(), R.layout.select_wheel_item_view, R.id.tv_item_area, 0, 20, 18);
            wheelView.setViewAdapter(dataAdapter);
        }

    }

    public void setSelectItem(int selectItem, boolean animated){
        if(wheelView != null) {
            wheelView.setCurrentItem(selectItem, animated);
        }
    }

    public OnItemSelectListener getOnItemSelectListener() {
        return onItemSelectListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener{
        public void onItemSelect(int index, PSAreaInfo areaInfo);
    }

    private class CommonTextAdapter extends AbstractWheelTextAdapter {
        protected CommonTextAdapter(Context context, int itemResource, int itemTextResource, int emptyItemResource, int maxTextSize, int minTextSize) {
            super(context, itemResource, itemTextResource, emptyItemResource, maxTextSize, minTextSize);
        }
        @Override
        protected CharSequence getItemText(int index) {
            // Needs a non-null list and an index in range; the wheel asks only for indexes below
            // getItemsCount.
            PSAreaInfo areaInfo = currAreaList.get(index);
            return areaInfo.getAreaName();
        }

        @Override
        public int getItemsCount() {
            // Reports zero items before any list is set, so the wheel shows nothing.
            return currAreaList == null ? 0 : currAreaList.size();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View convertView = super.getItem(index, cachedView, parent);
            TextView textView = (TextView)convertView.findViewById(R.id.tv_item_area);

            // A newly built view is coloured against the current item, so it matches the highlight
            // before any listener fires.
            if(index == wheelView.getCurrentItem()){
                textView.setTextColor(Color.parseColor("#000000"));
            }else{
                textView.setTextColor(Color.parseColor("#999999"));
            }
            return convertView;
        }
    }

}
