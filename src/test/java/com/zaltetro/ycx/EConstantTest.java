/*
 * Checks two parts of EConstant: the fixed lookups from flag ids to a description and a repair
 * key, and the per-context storage where a type's value and its description are saved and read
 * back separately. An unknown flag id falls back to "产品", and a flag without a repair key gives
 * null.
 */
package com.zaltetro.ycx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EConstantTest {

    @Test
    public void flagIdsMapToDescriptionsAndRepairKeys() {
        assertEquals("活动专区", EConstant.getFlagDes(EConstant.FLAG_ID_ACTIVITY));
        assertEquals("奢侈品皮衣", EConstant.getFlagDes(EConstant.FLAG_ID_LUXURY_FUR));
        // 99 is used only as an id with no entry, to reach the fallback description.
        assertEquals("产品", EConstant.getFlagDes(99));
        assertEquals(EConstant.REPAIR_LUXURY_FUR, EConstant.getRepairKey(EConstant.FLAG_ID_LUXURY_FUR));
        // A flag with a description need not have a repair key. This one returns null.
        assertNull(EConstant.getRepairKey(EConstant.FLAG_ID_ACTIVITY));
    }

    @Test
    public void typeValuesAndDescriptionsAreKeptApart() {
        Context context = RuntimeEnvironment.getApplication();
        EConstant.saveType(context, EConstant.CLEAN_SHOE, "12");
        EConstant.saveTypeDes(context, EConstant.CLEAN_SHOE, "clean");
        // The value and the description saved under the same type come back separately, so neither
        // overwrites the other.
        assertEquals("12", EConstant.getType(context, EConstant.CLEAN_SHOE));
        assertEquals("clean", EConstant.getTypeDes(context, EConstant.CLEAN_SHOE));
        // A type that was never saved reads as null, not as an empty string.
        assertNull(EConstant.getType(context, EConstant.REPAIR_BAG));
    }
}
