/*
 * Offers a non-looping LoopView picker, using the same dimmed bottom-anchored window setup as the
 * wheel dialog, for a list of WheelDataInterface items. The LoopView's selection callback keeps
 * currSelectItem current, and OK cancels the dialog and then reports that index and its item if
 * the index is inside the list. setDataList hands the shared list to the LoopView, and
 * setSelectItem sets both the stored index and the view's starting position.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.skycober.loopview.LoopView;
import com.skycober.loopview.OnItemSelectedListener;
import com.jaltatia.mobile.leviathan.R;
import com.jaltatia.mobile.leviathan.entity.WheelDataInterface;

import java.util.List;

public class PSWheelLoopSelectDialog extends Dialog {

    private static final String TAG = PSWheelCommonSelectDialog.class.getSimpleName();
    private LoopView wheelView;
    private Button btnCancel;
    private Button btnOk;
    private OnItemSelectListener onItemSelectListener;
    private List<WheelDataInterface> currDataList;
    private int currSelectItem = 0;

    public PSWheelLoopSelectDialog(Context context) {
        this(context, R.style.dialog);
    }

    public PSWheelLoopSelectDialog(Context context, int themedId) {
        super(context, themedId);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mRoot = inflater.inflate(R.layout.dialog_wheel_loop_select_content_view, null);
        wheelView = (LoopView) mRoot.findViewById(R.id.wheel_view);
        btnCancel = (Button) mRoot.findViewById(R.id.btn_cancel);
        btnOk = (Button) mRoot.findViewById(R.id.btn_ok);
        wheelView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Besides setSelectItem this is the only place currSelectItem changes, so if the
                // picker is never moved OK reports the last value set, which starts at 0.
                currSelectItem = index;
                Log.d("loopSelect","currSelectItem-->"+currSelectItem);
            }
        });
        wheelView.setTextSize(17);
        wheelView.setNotLoop();
        // Starting at position 0 matches the default currSelectItem of 0.
        wheelView.setInitPosition(0);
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
                    // The stored index is used rather than asking the view, so the result reflects
                    // the last onItemSelected callback or setSelectItem call.
                    int itemId = currSelectItem;
                    // An index that is negative or past the end, or missing data, skips the
                    // callback, but the dialog has already closed.
                    if (itemId >= 0 && (currDataList != null && currDataList.size() > itemId)) {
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
        // A fixed floor of 350 pixels, lower than the wheel dialog's 500.
        mRoot.setMinimumHeight(350);
        this.onWindowAttributesChanged(lp);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        setContentView(mRoot);
        WindowManager.LayoutParams attributesParam = dialogWindow.getAttributes();
        attributesParam.dimAmount = 0.2f;
        dialogWindow.setAttributes(attributesParam);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Keeps the same list ownership as the wheel dialog: the first list is adopted and later lists
     * are copied into it; elements must implement WheelDataInterface for OK to hand them to the
     * listener.
     */
    public void setDataList(List dataList) {
        if (currDataList == null) {
            currDataList = dataList;
        } else if (currDataList != dataList) {
            currDataList.clear();
            currDataList.addAll(dataList);
        }
        // The LoopView gets the list again on every call, including when the same list is passed
        // twice.
        wheelView.setItems(currDataList);
    }

    public void setSelectItem(int selectItem) {
        // Stored so that OK reports this index even if the LoopView never sends back a selection
        // event.
        currSelectItem = selectItem;
        if (wheelView != null) {
            wheelView.setInitPosition(selectItem);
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

}
