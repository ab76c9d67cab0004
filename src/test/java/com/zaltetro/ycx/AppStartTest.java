/*
 * Starts the app from its launcher under Robolectric against a local backend. It also holds the
 * helpers AccountJobsTest shares: startServer, passGuide, the two waits and the text scan. Backend
 * answers are delivered on the main looper, so waitUntil and await take turns running the looper
 * and sleeping briefly in real time, until a condition holds or 30 seconds pass. waitUntil moves
 * the fake clock each round and await keeps it still, which decides whether on-screen timers
 * advance while waiting.
 */
package com.zaltetro.ycx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.util.EUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import backend.AppServer;
import backend.Store;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The app's start from its launcher, against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Started fresh before each test and stopped after it.
     */
    private AppServer server;

    @Before
    public void startBackend() throws IOException {
        server = startServer();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    static AppServer startServer() throws IOException {
        // Each test is a new start of the app, but Robolectric keeps static fields: the tap
        // guards of the app and of ButterKnife start open, as in a new process.
        try {
            // Setting lastClick to 0 keeps the app's first tap from being refused because of a tap
            // made in an earlier test.
            Field lastClick = EUtils.class.getDeclaredField("lastClick");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
            // ButterKnife's debounce flag is reopened in case a tap in an earlier test left it
            // closed.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Each call loads the seed file again.
        AppServer server = new AppServer(Store.load(Paths.get("stubs/server/seed.json")));
        // Port 0 lets the system pick a free port, and getUrl then reports the one in use.
        server.start(0);
        System.setProperty("ycx.server.url", server.getUrl());
        // Sets a fixed location for the app through the amap.location property.
        System.setProperty("amap.location", "30.5928,114.3055,湖北省,武汉市,027,江岸区,420102,中山大道");
        return server;
    }

    @Test
    public void firstStartPagesThroughTheGuideIntoTheMainScreen() {
        PSGuideActivity guide = Robolectric.setupActivity(PSGuideActivity.class);
        // The guide has five pages, so passGuide's last page is at position 4.
        assertEquals(5, ((ViewPager) guide.findViewById(R.id.guide_pager)).getAdapter().getCount());

        PSMainActivity main = passGuide(guide);

        // Passing the guide clears the first-load flag, so the next start skips it.
        assertFalse(EchoUserInfoManager.getInstance().getIsFirstLoad(main));
        assertTrue(guide.isFinishing());
        // the home tab lists the backend's hot services
        assertTrue(waitForText(main, "运动鞋清洗"));
    }

    @Test
    public void laterStartOpensTheMainScreenWhoseTabsLoadFromTheBackend() {
        // With the first-load flag cleared, the guide finishes at once and starts the main screen.
        EchoUserInfoManager.getInstance().setIsFirstLoad(RuntimeEnvironment.getApplication(), false);
        PSGuideActivity guide = Robolectric.setupActivity(PSGuideActivity.class);
        assertTrue(guide.isFinishing());
        PSMainActivity main = Robolectric.buildActivity(PSMainActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();

        // Each tab loads its content from the backend, so its text is waited for.
        main.findViewById(R.id.main_tab_class).performClick();
        assertTrue(waitForText(main, "洗包"));
        main.findViewById(R.id.main_tab_center).performClick();
        assertTrue(waitForText(main, main.getString(R.string.center_username_empty_rem)));
    }

    /**
     * Pages to the guide's last page and taps its button, which opens the main screen.
     */
    static PSMainActivity passGuide(PSGuideActivity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // Jumps straight to the last page, without the scroll animation.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // Idling lets the pager create the last page's fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager adapter tags each page fragment "android:switcher:" plus the pager id plus the
        // position; 4 is the last of five pages.
        guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_pager + ":4")
                .getView().findViewById(R.id.guide_go_app).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(PSMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PSMainActivity.class, next).setup().get();
    }

    /**
     * Runs the main looper, where the backend's answers arrive, until a shown view's text holds
     * this one.
     */
    static boolean waitForText(Activity activity, String text) {
        return waitUntil(() -> {
            // Every round scans all the shown text again; contains means a partial match counts.
            for (String shown : texts(activity.getWindow().getDecorView())) {
                if (shown.contains(text)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** How long the waits below give the backend, in real time: long enough for a busy machine. */
    private static final long WAIT_MILLIS = 30_000;

    /**
     * Runs the main looper, where the backend's answers arrive, until the condition holds, moving
     * the fake clock 100 ms a round, for at most 30 real seconds.
     */
    static boolean waitUntil(BooleanSupplier condition) {
        // The deadline is in real time, since backend answers come from other threads and the fake
        // clock does not bound them.
        for (long end = System.currentTimeMillis() + WAIT_MILLIS; System.currentTimeMillis() < end; ) {
            // Runs the due main-looper tasks and moves the fake clock 100 ms, so delayed posts and
            // timers also fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep gives the backend's threads time to answer; an interrupt ends the
                // wait as failed.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Runs the main looper until the condition holds, for at most 30 real seconds, keeping the
     * fake clock still (timers such as an SMS count-down don't move).
     */
    static boolean await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + WAIT_MILLIS; System.currentTimeMillis() < end; ) {
            // Runs only tasks already due, so the fake clock stays still and count-down timers do
            // not advance.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // An interrupt here is thrown to the caller, not turned into false.
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Collects the non-empty text of every shown TextView in the tree, depth first, so EditText
     * and Button count too; a hidden view returns nothing, which leaves out its whole subtree.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
