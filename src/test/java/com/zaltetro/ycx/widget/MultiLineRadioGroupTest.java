/*
 * Checks MultiLineRadioGroup's choice rules under Robolectric: a shared helper builds a group of
 * three chips a, b, c and logs each listener call as "position:checked" in events, which each test
 * then compares. The single-choice test shows that setItemChecked changes state without firing the
 * listener and that setUnCheck(true) keeps a tap from unchecking; the multiple-choice test shows
 * taps toggling chips one by one.
 */
package com.zaltetro.ycx.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiLineRadioGroupTest {

    /**
     * JUnit makes a new test instance for each test method, so events starts empty in each test.
     */
    private final List<String> events = new ArrayList<>();

    private MultiLineRadioGroup group() {
        MultiLineRadioGroup group = new MultiLineRadioGroup(RuntimeEnvironment.getApplication());
        group.addAll(Arrays.asList("a", "b", "c"));
        group.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup g, int position, boolean checked) {
                events.add(position + ":" + checked);
            }
        });
        return group;
    }

    private boolean checked(MultiLineRadioGroup group, int position) {
        // Reads the check state from the chip view at that position, the same list the tests
        // click.
        return group.getViewList().get(position).isChecked();
    }

    @Test
    public void singleChoiceKeepsOneCheckedAndSetItemCheckedIsSilent() {
        MultiLineRadioGroup group = group();
        group.setItemChecked(0);
        group.setChoiceMode(true);
        group.setUnCheck(true);
        // setItemChecked, setChoiceMode and setUnCheck report nothing; only taps reach the
        // listener.
        assertTrue(events.isEmpty());

        group.getViewList().get(2).performClick();
        assertFalse(checked(group, 0));
        assertTrue(checked(group, 2));
        // A tap on the checked chip does not uncheck it while setUnCheck(true).
        group.getViewList().get(2).performClick();
        assertTrue(checked(group, 2));
        assertEquals(Arrays.asList("2:true"), events);

        group.setUnCheck(false);
        group.getViewList().get(2).performClick();
        assertFalse(checked(group, 2));
        assertEquals(Arrays.asList("2:true", "2:false"), events);

        // In single choice, checking 0 after 1 clears 1, and the values keep their order a, b, c.
        group.setItemChecked(1);
        group.setItemChecked(0);
        assertFalse(checked(group, 1));
        assertTrue(checked(group, 0));
        assertEquals(Arrays.asList("a", "b", "c"), group.getChildValues());
    }

    @Test
    public void multipleChoiceChecksEachTappedChip() {
        MultiLineRadioGroup group = group();
        group.setChoiceMode(false);
        group.setUnCheck(false);
        group.getViewList().get(0).performClick();
        group.getViewList().get(1).performClick();
        // This second tap on chip 0 unchecks it, as setUnCheck(false) was set for this group.
        group.getViewList().get(0).performClick();
        assertFalse(checked(group, 0));
        assertTrue(checked(group, 1));
        assertEquals(Arrays.asList("0:true", "1:true", "0:false"), events);
    }
}
