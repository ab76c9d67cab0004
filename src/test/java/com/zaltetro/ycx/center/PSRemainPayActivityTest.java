/*
 * Tests the injection of PSRemainPayActivity's base activity: injected views and click listeners,
 * a restored field, and the injected title bar's back action.
 */
package com.zaltetro.ycx.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltetro.ycx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PSRemainPayActivityTest {

    @Test
    public void baseActivityInjectsViewsAndListenersAndRestoresState() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is opened through its own start helper, so the intent carries exactly the
        // extras that helper puts in for order-1.
        PSRemainPayActivity.actionOrderPay(caller, "order-1", 1);
        // The captured intent is reused to build the screen under test, because Robolectric
        // records the start without running it.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<PSRemainPayActivity> controller =
                Robolectric.buildActivity(PSRemainPayActivity.class, intent).setup();
        PSRemainPayActivity activity = controller.get();

        // The @InjectListener of btn_confirm reads the @InjectView password field: empty, so a toast.
        activity.findViewById(R.id.btn_confirm).performClick();
        // The password field was never filled, so the confirm handler stops at its empty check and
        // shows that message as the latest toast.
        assertEquals(activity.getString(R.string.pay_pwd_not_empty_rem), ShadowToast.getTextOfLatestToast());

        // The @Restore order id comes back in a screen whose intent no longer carries it.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The new intent has no extras, so currOrderId can only come from the saved bundle.
        PSRemainPayActivity recreated = Robolectric.buildActivity(PSRemainPayActivity.class,
                new Intent(caller, PSRemainPayActivity.class)).setup(state).get();
        // The field is read by reflection, with access forced, since the test cannot reach it
        // directly.
        Field currOrderId = PSRemainPayActivity.class.getDeclaredField("currOrderId");
        currOrderId.setAccessible(true);
        assertEquals("order-1", currOrderId.get(recreated));

        // The injected title bar got its back listener in onCreate.
        activity.findViewById(com.jaltatia.mobile.leviathan.R.id.left_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
