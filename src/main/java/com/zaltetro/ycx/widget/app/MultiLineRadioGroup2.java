/*
 * Adds bulk operations over the base class's own chip list (getViewList) and value list
 * (getChildValues). It also adapts the base check listener so callers receive this subclass and
 * need no cast.
 */
package com.zaltetro.ycx.widget.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zaltetro.ycx.widget.MultiLineRadioGroup;

/**
 * MultiLineRadioGroup whose chips can be removed (clear) or all unchecked (clearChecked), and
 * whose listener is given this class.
 */
public class MultiLineRadioGroup2 extends MultiLineRadioGroup {

    public MultiLineRadioGroup2(Context context) {
        super(context);
    }

    public MultiLineRadioGroup2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes every chip, so the next addAll starts again at position 0.
     */
    public void clear() {
        // All three are cleared together, so neither list keeps entries for chips that were
        // removed from the layout.
        getViewList().clear();
        getChildValues().clear();
        removeAllViews();
    }

    /**
     * Unchecks every chip without telling the listener.
     */
    public void clearChecked() {
        // Goes through the same chip list that clear empties, so it has no effect after clear.
        for (CheckBox checkBox : getViewList()) {
            checkBox.setChecked(false);
        }
    }

    /**
     * Wraps the caller's listener in the base listener type, passing position and checked through
     * unchanged. Calling again replaces the earlier wrapper in the base class.
     */
    public void setOnCheckChangedListener(final OnCheckedChangedListener listener) {
        super.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup group, int position, boolean checked) {
                listener.onItemChecked(MultiLineRadioGroup2.this, position, checked);
            }
        });
    }

    public interface OnCheckedChangedListener {
        void onItemChecked(MultiLineRadioGroup2 group, int position, boolean checked);
    }
}
