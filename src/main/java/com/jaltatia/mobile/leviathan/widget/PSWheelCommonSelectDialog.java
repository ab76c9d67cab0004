/*
 * Presents a scrolling wheel picker in a dimmed, bottom-anchored dialog for a list of
 * WheelDataInterface items, each of which supplies its own display text. Callers pass data through
 * setDataList, optionally a start row through setSelectItem, and a listener; the adapter is
 * created on the first setDataList and reads the dialog's list directly. currSelectItem holds the
 * highlighted row: wheel change and scroll-finish events update it and recolour the item views,
 * black for the current row and grey for the rest. OK cancels the dialog and reports the wheel's
 * current index and item when that index lies inside the list.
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
import com.jaltatia.mobile.leviathan.entity.WheelDataInterface;

import java.util.ArrayList;
import java.util.List;

public class PSWheelCommonSelectDialog extends Dialog {

    private static final String TAG = PSWheelCommonSelectDialog.class.getSimpleName();
    private WheelView wheelView;
    private Button btnCancel;
    private Button btnOk;
    private OnItemSelectListener onItemSelectListener;
    /**
     * Shared with the adapter; after the first setDataList this same list object is kept and
     * refilled rather than replaced.
     */
    private List<WheelDataInterface> currDataList;
    /**
     * Index of the row drawn in black, read both by setTextviewSize and by the adapter's getItem.
     */
    private int currSelectItem = 0;
    private CommonTextAdapter dataAdapter;

    public PSWheelCommonSelectDialog(Context context) {
        this(context, R.style.dialog);
    }

    public PSWheelCommonSelectDialog(Context context, int themedId) {
        super(context, themedId);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mRoot = inflater.inflate(R.layout.dialog_wheel_select_content_view, null);
        wheelView = (WheelView) mRoot.findViewById(R.id.wheel_view);
        btnCancel = (Button) mRoot.findViewById(R.id.btn_cancel);
        btnOk = (Button) mRoot.findViewById(R.id.btn_ok);
        // Both listeners copy the wheel's current index into currSelectItem and then recolour the
        // item views to match.
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                currSelectItem = wheel.getCurrentItem();
                // dataAdapter is created in setDataList, so this needs setDataList to have run
                // before the wheel moves.
                setTextviewSize(dataAdapter);
            }
        });

        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                currSelectItem = wheelView.getCurrentItem();
                setTextviewSize(dataAdapter);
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
                cancel();
                if (onItemSelectListener != null) {
                    // The index is read from the wheel instead of currSelectItem, so the report
                    // matches what the wheel shows even if no change event arrived.
                    int itemId = wheelView.getCurrentItem();
                    // With no list, an empty list or an index past the end, nothing is reported,
                    // but the dialog has already closed.
                    if (itemId >= 0 && (currDataList != null && itemId < currDataList.size())) {
                        onItemSelectListener.onItemSelect(itemId, currDataList.get(itemId));
                    }
                }
            }
        });
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.wheelDialogStyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参值
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT; // 显示在底部
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // 宽度全屏
        WindowManager windowManager = ((Activity) context).getWindowManager();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        mRoot.setMinimumWidth(screenWidth);
        // A fixed floor of 500 pixels, so its on-screen size changes with screen density.
        mRoot.setMinimumHeight(500);
        this.onWindowAttributesChanged(lp);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        setContentView(mRoot);
        // Attributes are read again after setContentView; a dimAmount of 0.2 gives a light dim,
        // and FLAG_DIM_BEHIND switches the dimming on.
        WindowManager.LayoutParams attributesParam = dialogWindow.getAttributes();
        attributesParam.dimAmount = 0.2f;
        dialogWindow.setAttributes(attributesParam);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Colors the current item's text black and the other items' text grey.
     */
    public void setTextviewSize(CommonTextAdapter adapter) {
        // Each view's position in this list is treated as its data index when compared with
        // currSelectItem.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        TextView itemText;
        for (int i = 0; i < size; i++) {
            itemText = (TextView) arrayList.get(i);
            if (i == currSelectItem) {
                itemText.setTextColor(Color.parseColor("#000000"));
            } else {
                itemText.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * The raw List parameter means every element must implement WheelDataInterface, or reading an
     * item's text fails with ClassCastException.
     */
    public void setDataList(List dataList) {
        // The first call takes over the caller's list object; later calls with a different list
        // copy its contents into that first list, which also changes the first caller's list,
        // while passing the same list again leaves it untouched.
        if (currDataList == null) {
            currDataList = dataList;
        } else if (currDataList != dataList) {
            currDataList.clear();
            currDataList.addAll(dataList);
        }
        if (dataAdapter == null) {
            // Built only once; it shows the text in tv_item_area, with 20 and 18 passed to the
            // base adapter as the text size and minimum text size.
            dataAdapter = new CommonTextAdapter(getContext(), R.layout.select_wheel_item_view, R.id.tv_item_area, 0, 20, 18);
            wheelView.setViewAdapter(dataAdapter);
        }
    }

    public void setSelectItem(int selectItem, boolean centerScroll) {
        // Stored before the wheel moves, so the adapter colours the right row when it builds item
        // views.
        currSelectItem = selectItem;
        if (wheelView != null) {
            wheelView.setCurrentItem(selectItem, centerScroll);
        }
    }

    public OnItemSelectListener getOnItemSelectListener() {
        return onItemSelectListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener {
        public void onItemSelect(int pos, WheelDataInterface item);
    }


    /**
     * A non-static inner class, so it reads the dialog's currDataList and currSelectItem directly
     * and always sees their current values.
     */
    private class CommonTextAdapter extends AbstractWheelTextAdapter {

        protected CommonTextAdapter(Context context, int itemResource, int itemTextResourceId, int emptyItemResourceId, int textSize, int minTextSize) {
            super(context, itemResource, itemTextResourceId, emptyItemResourceId, textSize, minTextSize);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Each item builds its own display text from the dialog's context.
            return currDataList.get(index).getText(PSWheelCommonSelectDialog.this.getContext());
        }

        @Override
        public int getItemsCount() {
            // A null list reports zero items, so the wheel can hold the adapter before any data is
            // set.
            return currDataList == null ? 0 : currDataList.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // The colour is set on every call, so a reused view never keeps the highlight of the
            // row it showed before.
            View toReturn = super.getItem(index, convertView, parent);
            TextView testTextView = (TextView) toReturn.findViewById(R.id.tv_item_area);
            if (index == currSelectItem) {
                testTextView.setTextColor(Color.parseColor("#000000"));
            } else {
                testTextView.setTextColor(Color.parseColor("#999999"));
            }
            return toReturn;
        }
    }
}
