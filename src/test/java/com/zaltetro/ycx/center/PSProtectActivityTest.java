/*
 * Checks that PSProtectActivity's first-load flag survives a save and restore, so a re-created
 * screen does not repeat its first load.
 */
package com.zaltetro.ycx.center;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PSProtectActivityTest {

    @Test
    public void recreatedScreenKeepsItsRestoredFirstLoadFlag() {
        // No user is logged in: the first start's load finds none and closes the screen.
        ActivityController<PSProtectActivity> first = Robolectric.buildActivity(PSProtectActivity.class).setup();
        // With no user logged in, the load that runs during setup has already closed the screen.
        assertTrue(first.get().isFinishing());

        // The @Restore boolean comes back false, so the re-created screen does not load again.
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        // The bundle saved from the closed screen is handed to the new one's creation, which is
        // where the restored flag stops the load.
        PSProtectActivity recreated = Robolectric.buildActivity(PSProtectActivity.class).setup(state).get();
        assertFalse(recreated.isFinishing());
    }
}
