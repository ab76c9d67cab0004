package com.zaltetro.ycx;

import static com.zaltetro.ycx.AppStartTest.await;
import static com.zaltetro.ycx.AppStartTest.startServer;
import static com.zaltetro.ycx.AppStartTest.waitUntil;
import static com.zaltetro.ycx.AppStartTest.texts;
import static com.zaltetro.ycx.AppStartTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.widget.NetworkImageIndicatorView;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.PSWebUrlActivity;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.ui.FreightDescActivity;
import com.zaltetro.ycx.ui.HolidayNotificationActivity2;
import com.zaltetro.ycx.ui.LocationActivity;
import com.zaltetro.ycx.ui.LongImageBrowseActivity;
import com.zaltetro.ycx.ui.RechargeActivity;
import com.zaltetro.ycx.ui.VideoPlay2Activity;
import com.zaltetro.ycx.ui.gooddetails.GoodsDetailsActivity;
import com.zaltetro.ycx.ui.homepage.HomepageFragment;
import com.zaltetro.ycx.ui.luxury.Luxury2Activity;
import com.zaltetro.ycx.ui.purchasechoice.PurchaseChoiceActivity;
import com.zaltetro.ycx.ui.recommend.TodayRecommendActivity;
import com.zaltetro.ycx.ui.userpraise.UserCommentActivity;
import com.zaltetro.ycx.ui.userpraise.UserCommentFragment;
import com.zaltetro.ycx.ui.weeklysale.WeeklySaleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Consumer;

import backend.AppServer;
import backend.Store;

/**
 * The home and catalogue jobs, from the main screen's home and category tabs, against the backend
 * stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private AppServer server;

    @Before
    public void startBackend() throws IOException {
        server = startServer();
        EchoUserInfoManager.getInstance().setIsFirstLoad(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stopBackend() {
        System.clearProperty("ycx.image.url");
        server.stop();
    }

    /** Restarts the backend on a copy of the seed changed by change. */
    private void reseed(Consumer<JsonObject> change) throws IOException {
        server.stop();
        JsonObject seed = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server = new AppServer(Store.load(file));
        server.start(0);
        System.setProperty("ycx.server.url", server.getUrl());
    }

    /** The main screen on its home tab, once the home page has loaded its hot goods. */
    private static PSMainActivity homeLoaded() {
        return homeLoadedController().get();
    }

    /** As homeLoaded, with the controller that pauses and resumes the main screen. */
    private static ActivityController<PSMainActivity> homeLoadedController() {
        ActivityController<PSMainActivity> controller = Robolectric.buildActivity(PSMainActivity.class).setup();
        assertTrue(waitForText(controller.get(), "运动鞋清洗"));
        return controller;
    }

    private static ListView homeList(PSMainActivity main) {
        return (ListView) tab(main, 0).getView().findViewById(R.id.listView);
    }

    private static Fragment tab(PSMainActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_" + index);
    }

    /** The view of this id in the list's header views. */
    private static View header(ListView list, int id) {
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no header view " + id);
    }

    /** Taps the shown view whose text holds text, as the user does: its row or its clickable parent. */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            view = (View) parent;
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> expected) {
        ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), result);
        assertEquals(expected.getName(), result.intent.getComponent().getClassName());
        return result;
    }

    private static GoodsDetailsActivity goods(Intent intent) {
        return Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
    }

    /**
     * The home page loads for the located city, lists the hot goods under the banner,
     * promotion and service headers, and its limited-time tile opens that product with its end time.
     */
    @Test
    public void homePageLoadsForTheLocatedCityAndItsFlashSaleTileOpensTheProduct() {
        PSMainActivity main = homeLoaded();
        assertTrue(texts(main.getWindow().getDecorView()).contains("武汉"));
        assertEquals("027", HomepageFragment.addressParams.getCity());

        header(homeList(main), R.id.iv_product_1).performClick();
        GetProductParams params = (GetProductParams) started(main, GoodsDetailsActivity.class)
                .getSerializableExtra("getProductParams");
        assertEquals("101", params.getProductId());
        assertEquals("1011", params.getProductAttrId());
        assertEquals("2030-12-31 23:59:59", params.getEndTime());
        assertEquals("027", params.getCity());
    }

    /**
     * The recharge banner, tapped while logged out, asks for the login first; once logged
     * in, the home page opens the recharge screen from the main screen.
     */
    @Test
    public void rechargeBannerLogsInFirstThenOpensRecharge() {
        PSMainActivity main = homeLoaded();
        NetworkImageIndicatorView banner = (NetworkImageIndicatorView) homeList(main).getAdapter()
                .getView(0, null, homeList(main));
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // pages [recharge', login, recharge, login']: page 2 is the recharge banner, the page shown
        pager.setCurrentItem(2, false);
        idle();
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        assertNotNull(page);
        page.performClick();

        ShadowActivity.IntentForResult loginRequest = startedForResult(main, PSLoginActivity.class);
        PSLoginActivity login = Robolectric.buildActivity(PSLoginActivity.class, loginRequest.intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(waitUntil(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(loginRequest.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());

        ShadowActivity.IntentForResult recharge = startedForResult(main, RechargeActivity.class);
        assertEquals(10003, recharge.requestCode);
    }

    /**
     * A hot city picked in the city list comes back to the home page, which shows it and
     * keeps its code for the other tabs, also after the next location fix.
     */
    @Test
    public void pickedCityReloadsTheHomePageForIt() {
        ActivityController<PSMainActivity> controller = homeLoadedController();
        PSMainActivity main = controller.get();
        main.findViewById(R.id.layout_city_select).performClick();
        ShadowActivity.IntentForResult request = startedForResult(main, LocationActivity.class);
        LocationActivity cities = Robolectric.buildActivity(LocationActivity.class, request.intent).setup().get();
        assertTrue(waitForText(cities, "热门城市"));
        tap(cities, "上海");
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertTrue(waitForText(main, "上海"));
        assertEquals("021", HomepageFragment.addressParams.getCity());

        // back on the home page, location restarts and its fix is the located city
        controller.pause().resume();
        idle();
        assertEquals("021", HomepageFragment.addressParams.getCity());
    }

    /**
     * The home page's notice icon opens the holiday notice the backend gives, and tapping
     * its image opens the notice's page.
     */
    @Test
    public void holidayNoticeOpensItsPage() throws IOException {
        reseed(seed -> {
            JsonObject holiday = seed.getAsJsonObject("holiday");
            holiday.addProperty("imgUrl", "holiday/notice.png");
            holiday.addProperty("jumpPath", "http://www.service-host.example/holiday.html");
        });
        System.setProperty("ycx.image.url", "http://127.0.0.1:" + server.getPort() + "/img/");
        PSMainActivity main = homeLoaded();
        View icon = main.findViewById(R.id.right_image);
        assertTrue(icon.isEnabled());
        icon.performClick();
        Intent noticeIntent = started(main, HolidayNotificationActivity2.class);
        assertEquals("other", noticeIntent.getStringExtra("type"));
        HolidayNotificationActivity2 notice = Robolectric.buildActivity(HolidayNotificationActivity2.class, noticeIntent)
                .setup().get();
        notice.findViewById(R.id.notification_imageView).performClick();
        Intent page = started(notice, PSWebUrlActivity.class);
        assertEquals("http://www.service-host.example/holiday.html", page.getStringExtra("url"));
        assertEquals("ADFileName", PSWebUrlActivity.type);
        assertTrue(notice.isFinishing());
    }

    /** The new notice's delayed start is dropped when the main screen goes before it. */
    @Test
    public void leavingBeforeTheNewNoticeOpensStartsNothing() throws Exception {
        reseed(seed -> seed.getAsJsonObject("holiday").addProperty("imgUrl", "holiday/notice.png"));
        System.setProperty("ycx.image.url", "http://127.0.0.1:" + server.getPort() + "/img/");
        ActivityController<PSMainActivity> controller = homeLoadedController();
        assertTrue(await(HomeJobsTest::homePagePosted));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    /** Whether the main looper holds a runnable that the home page posted, such as its notice's start. */
    private static boolean homePagePosted() {
        StringBuilder queue = new StringBuilder();
        Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
        return queue.toString().contains(HomepageFragment.class.getName());
    }

    /**
     * The category tab lists the first types; picking one shows its goods, and a goods item
     * opens its detail with the spec chooser.
     */
    @Test
    public void categoryTabListsATypesGoodsWhichOpenWithTheSpecChooser() {
        PSMainActivity main = homeLoaded();
        main.findViewById(R.id.main_tab_class).performClick();
        assertTrue(waitForText(main, "洗包"));
        tap(main, "洗包");
        assertTrue(waitForText(main, "手提包清洗"));
        // back leaves the main screen rather than going to the type shown before
        main.onBackPressed();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(waitForText(main, "手提包清洗"));
        tap(main, "手提包清洗");
        Intent intent = started(main, GoodsDetailsActivity.class);
        assertTrue(intent.getBooleanExtra("come_from_class", false));
        GetProductParams params = (GetProductParams) intent.getSerializableExtra("getProductParams");
        assertEquals("2", params.getFirstTypeId());
        assertEquals("201", params.getProductId());

        GoodsDetailsActivity detail = goods(intent);
        assertTrue(waitForText(detail, "手提包清洗"));
        ShadowActivity.IntentForResult choice = startedForResult(detail, PurchaseChoiceActivity.class);
        assertEquals(4, choice.intent.getIntExtra("choice_type", 0));
    }

    /** The luxury tile opens the luxury zone, whose rows open the goods of their type. */
    @Test
    public void luxuryZoneRowsOpenTheirGoods() {
        PSMainActivity main = homeLoaded();
        header(homeList(main), R.id.iv_luxury).performClick();
        Luxury2Activity luxury = Robolectric.buildActivity(Luxury2Activity.class, started(main, Luxury2Activity.class))
                .setup().get();
        ListView list = (ListView) luxury.findViewById(R.id.listView);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() > 0));
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = started(luxury, GoodsDetailsActivity.class);
        assertEquals("2", ((GetProductParams) intent.getSerializableExtra("getProductParams")).getFirstTypeId());
        assertTrue(waitForText(goods(intent), "洗包"));
    }

    /** With no flash sale, the today's-recommend tile lists the recommended goods with their prices. */
    @Test
    public void todaysRecommendTileListsTheRecommendedGoods() throws IOException {
        reseed(seed -> seed.getAsJsonObject("homeConfig").addProperty("productId", ""));
        PSMainActivity main = homeLoaded();
        header(homeList(main), R.id.iv_product_1).performClick();
        TodayRecommendActivity recommend = Robolectric.buildActivity(TodayRecommendActivity.class,
                started(main, TodayRecommendActivity.class)).setup().get();
        assertTrue(waitForText(recommend, "运动鞋清洗 低帮"));
        assertTrue(waitForText(recommend, "¥29.00"));
        tap(recommend, "运动鞋清洗 低帮");
        GetProductParams params = (GetProductParams) started(recommend, GoodsDetailsActivity.class)
                .getSerializableExtra("getProductParams");
        assertEquals("101", params.getProductId());
        assertEquals("1011", params.getProductAttrId());
        assertEquals("027", params.getCity());
    }

    /** The weekly tile lists the week's offers, which open their goods. */
    @Test
    public void weeklySaleTileListsTheOffers() {
        PSMainActivity main = homeLoaded();
        header(homeList(main), R.id.iv_product_2).performClick();
        WeeklySaleActivity weekly = Robolectric.buildActivity(WeeklySaleActivity.class,
                started(main, WeeklySaleActivity.class)).setup().get();
        assertTrue(waitForText(weekly, "手提包清洗"));
        tap(weekly, "手提包清洗");
        GetProductParams params = (GetProductParams) started(weekly, GoodsDetailsActivity.class)
                .getSerializableExtra("getProductParams");
        assertEquals("201", params.getProductId());
        assertEquals("2012", params.getProductAttrId());
    }

    /**
     * A hot goods row opens its detail: name, price, sales and freight from the backend; so
     * does the next one (by sales), the shoe care, whose type offers related services.
     */
    @Test
    public void hotGoodsRowOpensItsDetail() {
        PSMainActivity main = homeLoaded();
        ListView list = homeList(main);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        GoodsDetailsActivity detail = goods(started(main, GoodsDetailsActivity.class));
        assertTrue(waitForText(detail, "运动鞋清洗 • 低帮"));
        assertTrue(waitForText(detail, "¥29.00"));
        assertTrue(waitForText(detail, "满99元包邮"));
        assertTrue(waitForText(detail, "暂无评价"));

        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        assertTrue(waitForText(goods(started(main, GoodsDetailsActivity.class)), "皮鞋护理 • "));
    }

    /**
     * A product with ratings shows them on its detail, and "more" lists them all; a pull
     * there shows a rating the server has had since.
     */
    @Test
    public void bagDetailShowsItsReviewsAndMoreListsThem() throws IOException {
        PSMainActivity main = homeLoaded();
        header(homeList(main), R.id.iv_item_bag).performClick();
        GoodsDetailsActivity detail = goods(started(main, GoodsDetailsActivity.class));
        assertTrue(waitForText(detail, "洗得很干净"));
        detail.findViewById(R.id.btn_comment_more).performClick();
        Intent intent = started(detail, UserCommentActivity.class);
        assertEquals("2", intent.getStringExtra("first_type_id"));
        UserCommentActivity comments = Robolectric.buildActivity(UserCommentActivity.class, intent).setup().get();
        assertTrue(waitForText(comments, "洗得很干净，准时取送"));

        reseed(seed -> {
            JsonObject rated = seed.getAsJsonArray("orders").get(1).getAsJsonObject().deepCopy();
            rated.addProperty("id", "1004");
            rated.addProperty("rateRemarks", "皮面护理得很细致");
            seed.getAsJsonArray("orders").add(rated);
        });
        // the list's pull, let go, calls its refresh listener, the fragment
        ((UserCommentFragment) comments.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onRefresh();
        assertTrue(waitForText(comments, "皮面护理得很细致"));
    }

    /** The detail's freight line opens the freight rules, one line per band. */
    @Test
    public void freightLineOpensTheFreightRules() {
        PSMainActivity main = homeLoaded();
        header(homeList(main), R.id.iv_item_shoe).performClick();
        GoodsDetailsActivity detail = goods(started(main, GoodsDetailsActivity.class));
        assertTrue(waitForText(detail, "满99元包邮"));
        tap(detail, "满99元包邮");
        FreightDescActivity freight = Robolectric.buildActivity(FreightDescActivity.class,
                started(detail, FreightDescActivity.class)).setup().get();
        idle();
        assertEquals(2, ((ListView) freight.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /**
     * A product's long image opens the long image browser on it, and its video, with no
     * player on the device, opens the app's own video screen.
     */
    @Test
    public void productLongImageAndVideoOpenTheirViewers() throws IOException {
        reseed(seed -> {
            JsonObject product = seed.getAsJsonArray("types").get(0).getAsJsonObject()
                    .getAsJsonArray("productList").get(0).getAsJsonObject();
            product.addProperty("productDetailsImgUrl", "shoes/101_details.png");
            product.addProperty("productVideoUrl", "http://127.0.0.1:1/video/101.mp4");
            product.addProperty("productVideoImgUrl", "shoes/101_video.png");
        });
        PSMainActivity main = homeLoaded();
        ListView list = homeList(main);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        GoodsDetailsActivity detail = goods(started(main, GoodsDetailsActivity.class));
        assertTrue(waitForText(detail, "运动鞋清洗 • 低帮"));

        detail.findViewById(R.id.display_long_image).performClick();
        Intent image = started(detail, LongImageBrowseActivity.class);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/img/shoes/101_details.png",
                image.getStringExtra("long_image_url"));
        Robolectric.buildActivity(LongImageBrowseActivity.class, image).setup();

        detail.findViewById(R.id.iv_video).performClick();
        Intent video = started(detail, VideoPlay2Activity.class);
        assertEquals("http://127.0.0.1:1/video/101.mp4", video.getStringExtra("video_url"));
    }

    /**
     * A flash-sale product whose sale has ended shows its add and buy buttons disabled, and its
     * spec chooser stays shut.
     */
    @Test
    public void endedFlashSaleKeepsTheProductFromTheCart() {
        GetProductParams params = new GetProductParams();
        params.setFirstTypeId("1");
        params.setTypeId("11");
        params.setProductId("101");
        params.setProductAttrId("1011");
        params.setEndTime("2017-01-01 00:00:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        intent.putExtra("getProductParams", params);
        GoodsDetailsActivity detail = goods(intent);
        assertTrue(waitForText(detail, "运动鞋清洗 • 低帮"));
        assertTrue(!detail.findViewById(R.id.btn_add_shopping_car).isEnabled());
        assertTrue(!detail.findViewById(R.id.btn_purchase).isEnabled());
        detail.findViewById(R.id.layout_choice).performClick();
        idle();
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    /**
     * With the backend out of reach, the home page shows the last loaded page from its cache, less
     * the promotion tiles whose goods may have changed.
     */
    @Test
    public void homePageFallsBackToItsCacheWithoutTheBackend() {
        homeLoaded();
        server.stop();
        PSMainActivity main = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        ListView list = homeList(main);
        assertTrue(waitUntil(() -> list.getHeaderViewsCount() > 0));
        assertNotNull(header(list, R.id.iv_item_shoe));
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            assertEquals(null, list.getAdapter().getView(i, null, list).findViewById(R.id.iv_product_1));
        }
    }
}
