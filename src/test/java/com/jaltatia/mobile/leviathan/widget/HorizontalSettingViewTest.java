/*
 * Checks under Robolectric that the setting item passes a click to the listener given to
 * setOnSettingItemClickListener, and that the view the listener receives is the item itself.
 */
package com.jaltatia.mobile.leviathan.widget;

import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalSettingViewTest {

    /** A tap on a setting item reaches the listener set for it. */
    @Test
    public void tapReachesTheItemListener() {
        HorizontalSettingView item = new HorizontalSettingView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // A one-element array lets the lambda record the clicked view, since a local variable
        // captured by a lambda must stay effectively final.
        View[] tapped = new View[1];
        item.setOnSettingItemClickListener(view -> tapped[0] = view);
        item.performClick();
        assertSame(item, tapped[0]);
    }
}
