/*
 * Drives the app's payment, refund, price-difference and rating screens under Robolectric against
 * a local AppServer, then checks what the backend reports afterwards. Before each test,
 * startAndLogIn starts a new server, opens the main activity's centre tab and logs the first user
 * in through the login screen that the order entry opens. Tests reach a screen by clicking a row
 * in one of OrderViewActivity's fragments, take the intent the shadow records as next started,
 * build that activity by hand, and hand results back with receiveResult. The post helper calls the
 * backend directly with the logged-in user's credentials, both to place orders and to read order
 * state and balance for the assertions.
 */
package com.zaltetro.ycx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.widget.PSShareDialog;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.GSAllPictureSelectActivity;
import com.zaltetro.ycx.center.GSRefundApplyActivity;
import com.zaltetro.ycx.center.PSOrderRateActivity;
import com.zaltetro.ycx.common.PSShareUtils;
import com.zaltetro.ycx.home.PSReFundActivity;
import com.zaltetro.ycx.image.PicturePreviewActivity;
import com.zaltetro.ycx.ui.order.OrderCompleteActivity;
import com.zaltetro.ycx.ui.orderview.OrderCompleteFragment;
import com.zaltetro.ycx.ui.orderview.OrderUnCompleteFragment;
import com.zaltetro.ycx.ui.orderview.OrderViewActivity;
import com.zaltetro.ycx.ui.pay.PSOrderPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import backend.AppServer;

/**
 * The payment, refund and rating jobs, from the Me tab's order list, against the backend stand-in
 * on loopback. Orders to pay are placed with the backend's own order action, as the app sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * The first user's starting balance, kept as the two-decimal string that both the pay screen
     * and the "my" action show, so tests compare text rather than amounts.
     */
    private static final String BALANCE = "120.50";

    /**
     * Started anew in startAndLogIn before every test and stopped in stopBackend after it.
     */
    private AppServer server;
    /**
     * Kept for the whole test: openOrders clicks its order entry each time, and post reads the
     * login id and key with it as the context.
     */
    private PSMainActivity main;

    @Before
    public void startAndLogIn() throws IOException {
        server = AppStartTest.startServer();
        // The flag is stored before buildActivity, so the main activity already sees it when it is
        // created.
        EchoUserInfoManager.getInstance().setIsFirstLoad(RuntimeEnvironment.getApplication(), false);
        main = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        // The centre tab is selected first, and idle runs the work it posts before the order entry
        // is clicked.
        main.findViewById(R.id.main_tab_center).performClick();
        idle();
        main.findViewById(R.id.order_setting_view).performClick();
        // Nobody is logged in yet, so the order entry must start the login screen; its intent is
        // then used to build that screen.
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PSLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        logIn(Robolectric.buildActivity(PSLoginActivity.class, loginIntent).setup().get(), "13800000001", "123456");
    }

    /**
     * Fills in phone and password and submits; waiting for the login activity to finish is what
     * lets later post calls and screens see the new user, and the assertion fails the test if it
     * never closes within AppStartTest's wait.
     */
    private static void logIn(PSLoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppStartTest.waitUntil(login::isFinishing));
    }

    @After
    public void stopBackend() {
        // Runs after every test, including failed ones, so each test's server is shut down.
        server.stop();
    }

    // the second user, with a balance from a recharge card, pays a new order from it,
    // then the "order placed" page opens
    @Test
    public void balancePaysANewOrderAndOpensTheOrderPlacedPage() throws IOException {
        // The second user logs in on top of the first; post reads the current login through main,
        // so the recharge and the order below belong to this user.
        logIn(Robolectric.buildActivity(PSLoginActivity.class).setup().get(), "13800000002", "abc123");
        // Adds the recharge card's value to the second user's balance before anything is paid.
        post("rechargeCode", "{\"code\":\"8800123456\"}");
        String orderId = placeOrder(1);
        // A bare Activity only serves as the starting point for actionOrderPay; the intent it
        // records then builds the pay screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PSOrderPayActivity.actionOrderPay(host, orderId, true, false, true, "0", 10002);
        PSOrderPayActivity pay = Robolectric.buildActivity(PSOrderPayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The amount showing up proves the pay screen has loaded the order's data from the
        // backend.
        assertTrue(AppStartTest.waitForText(pay, "50.00"));

        pay.findViewById(R.id.remain_pay_view).performClick();

        // Polls, because the balance payment answers asynchronously and only then opens the next
        // page.
        Intent placed = waitForStart(pay);
        assertEquals(OrderCompleteActivity.class.getName(), placed.getComponent().getClassName());
        assertEquals(orderId, placed.getStringExtra("order_ID"));
        assertNotNull(placed.getSerializableExtra("order_share"));
        // A paid order reads "01", where the unpaid orders in the other tests stay "00".
        assertEquals("01", order(orderId).get("orderState").getAsString());
        assertEquals("11.00", balance());
    }

    // paying a pending order from the list turns its row to "notified" (the balance pays
    // only orders without freight there)
    @Test
    public void payingAPendingOrderFromTheListChangesItsRow() throws IOException {
        // Four items gives an order the list's balance payment accepts, unlike the one-item orders
        // in listOffersTheBalanceOnlyForOrdersWithoutFreight.
        String orderId = placeOrder(4);
        OrderViewActivity orders = openOrders();
        rowOf(list(orders, OrderUnCompleteFragment.class), R.id.btn_item_pay).findViewById(R.id.btn_item_pay).performClick();
        Intent payIntent = shadowOf(orders).getNextStartedActivity();
        // Proves the first row with a shown pay button is the order just placed.
        assertEquals(orderId, payIntent.getStringExtra(PSOrderPayActivity.KEY_ORDER_ID));
        PSOrderPayActivity pay = Robolectric.buildActivity(PSOrderPayActivity.class, payIntent).setup().get();
        assertTrue(AppStartTest.waitForText(pay, BALANCE));

        pay.findViewById(R.id.remain_pay_view).performClick();
        Intent placed = waitForStart(pay);
        // The pay screen finishes only once the order-placed page reports RESULT_OK, so that
        // result is delivered by hand.
        shadowOf(pay).receiveResult(placed, Activity.RESULT_OK, null);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // Passing the pay screen's result to the list is what makes the list refresh its rows.
        shadowOf(orders).receiveResult(payIntent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());

        Fragment list = list(orders, OrderUnCompleteFragment.class);
        // Built from two resources the way the row shows it: the status, then the pay type in
        // brackets.
        String notified = orders.getString(R.string.order_status_notified_text) + "("
                + orders.getString(R.string.pay_type_online_text) + ")";
        // On failure the message lists every text the list shows.
        assertTrue(AppStartTest.texts(list.getView()).toString(),
                AppStartTest.waitUntil(() -> AppStartTest.texts(list.getView()).contains(notified)));
        // After paying, no row shows a pay button any more, so the paid order was the only pending
        // one.
        assertNull(findShown(list.getView(), R.id.btn_item_pay));
    }

    // the Alipay stand-in answers unpaid; the screen stays and the order stays unpaid
    @Test
    public void alipayAnsweringUnpaidLeavesTheOrderUnpaid() throws IOException {
        String orderId = placeOrder(1);
        PSOrderPayActivity pay = payScreenFromList();

        // The payment answer comes back unpaid, so a failure toast appears and nothing else
        // changes.
        pay.findViewById(R.id.zhifubao_pay_view).performClick();

        // Polled, because the answer arrives asynchronously.
        assertTrue(waitForToast(pay.getString(R.string.failed_to_pay_rem)));
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Both the order state and the balance are read back to show nothing was charged.
        assertEquals("00", order(orderId).get("orderState").getAsString());
        assertEquals(BALANCE, balance());
    }

    // without WeChat the payment is never asked for
    @Test
    public void weChatPayWithoutWeChatSaysSoAndLeavesTheOrderUnpaid() throws IOException {
        String orderId = placeOrder(1);
        PSOrderPayActivity pay = payScreenFromList();

        pay.findViewById(R.id.weixin_pay_view).performClick();
        // Queued main-looper work is run once, and then the latest toast is read directly instead
        // of polling.
        idle();

        assertEquals(pay.getString(R.string.wx_app_not_installed_rem), ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals("00", order(orderId).get("orderState").getAsString());
    }

    // too little balance offers the other ways for the shortfall; Alipay's answer leaves it unpaid
    @Test
    public void tooLittleBalanceOffersTheShortfallWays() throws IOException {
        // Five items is an order the balance falls short of, which is why the shortfall dialog
        // appears.
        String orderId = placeOrder(5);
        PSOrderPayActivity pay = payScreenFromList();

        pay.findViewById(R.id.remain_pay_view).performClick();
        // The dialog is read right after the click, with no waiting, since clicking the balance
        // way shows it at once.
        Dialog shortfall = ShadowDialog.getLatestDialog();
        assertTrue(shortfall.isShowing());
        shortfall.findViewById(R.id.btn_alipay).performClick();

        // Picking a way closes the dialog before the payment's answer arrives.
        assertFalse(shortfall.isShowing());
        assertTrue(waitForToast(pay.getString(R.string.failed_to_pay_rem)));
        assertEquals("00", order(orderId).get("orderState").getAsString());
        assertEquals(BALANCE, balance());
    }

    // the price difference is paid from the balance and its button goes
    @Test
    public void priceDifferenceIsPaidFromTheBalance() throws IOException {
        // Uses the backend's preset order 201701101003, which has a price-difference button, so no
        // order is placed.
        OrderViewActivity orders = openOrders();
        Fragment list = list(orders, OrderUnCompleteFragment.class);
        rowOf(list, R.id.btn_item_refund).findViewById(R.id.btn_item_refund).performClick();
        Intent refundIntent = shadowOf(orders).getNextStartedActivity();
        assertEquals("201701101003", refundIntent.getStringExtra("orderId"));
        PSReFundActivity refund = Robolectric.buildActivity(PSReFundActivity.class, refundIntent).setup().get();
        ((EditText) refund.findViewById(R.id.et_refund_money)).setText("20.50");
        refund.findViewById(R.id.btn_refund_submit).performClick();

        // Polled, since the refund screen opens the pay screen only after the backend answers the
        // submitted amount.
        Intent payIntent = waitForStart(refund);
        // The price-difference flow opens the pay screen with pay type "2".
        assertEquals("2", payIntent.getStringExtra(PSOrderPayActivity.KEY_FOR_PAY_TYPE));
        PSOrderPayActivity pay = Robolectric.buildActivity(PSOrderPayActivity.class, payIntent).setup().get();
        assertTrue(AppStartTest.waitForText(pay, BALANCE));
        pay.findViewById(R.id.remain_pay_view).performClick();
        // The wait's result is ignored; if it times out, the result-code assertion after it fails.
        AppStartTest.waitUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The refund screen finishes once the pay screen reports RESULT_OK.
        shadowOf(refund).receiveResult(payIntent, Activity.RESULT_OK, null);
        assertTrue(refund.isFinishing());
        // Forwards the refund screen's result code so the list reloads.
        shadowOf(orders).receiveResult(refundIntent, shadowOf(refund).getResultCode(), null);

        // 120.50 − 20.50 = 100.00, the amount typed into the refund screen.
        assertEquals("100.00", balance());
        // refundFlag falls from "1", the value priceDifferenceNeedsAValidAmount finds untouched,
        // to "0".
        assertEquals("0", order("201701101003").get("refundFlag").getAsString());
        // The list reloads, and the row no longer shows its price-difference button.
        assertTrue(AppStartTest.waitUntil(() -> findShown(list.getView(), R.id.btn_item_refund) == null));
    }

    // a paid order is refunded on application and leaves the list
    @Test
    public void refundApplicationRefundsAPaidOrder() throws IOException {
        String orderId = placeOrder(1);
        // Pays directly through the backend, skipping the screens, to get a paid order for the
        // refund test.
        post("balancePay", "{\"orderId\":\"" + orderId + "\",\"password\":\"d47674ac2c7e54972b55dccb0338e717\"}");
        // 120.50 − 81.50 = 39.00, the price of this one-item order.
        assertEquals("81.50", balance());
        OrderViewActivity orders = openOrders();
        Fragment list = list(orders, OrderUnCompleteFragment.class);
        // A paid order's row is found by its refund-application button.
        rowOf(list, R.id.btn_item_refundApply).findViewById(R.id.btn_item_refundApply).performClick();
        Intent applyIntent = shadowOf(orders).getNextStartedActivity();
        GSRefundApplyActivity apply = Robolectric.buildActivity(GSRefundApplyActivity.class, applyIntent).setup().get();
        ((EditText) apply.findViewById(R.id.et_refund_apply_remarks)).setText("时间改了，不需要了");

        apply.findViewById(R.id.btn_refund_apply_submit).performClick();
        AppStartTest.waitUntil(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // The result names the order, and the list uses it once the result is passed on.
        assertEquals(orderId, shadowOf(apply).getResultIntent().getStringExtra("orderId"));
        shadowOf(orders).receiveResult(applyIntent, Activity.RESULT_OK, shadowOf(apply).getResultIntent());
        // Lets the list's reload run before the row is checked.
        idle();

        assertNull(findShown(list.getView(), R.id.btn_item_refundApply));
        // The order moves to state "24", and the balance is back at 120.50, so the 39.00 came
        // back.
        assertEquals("24", order(orderId).get("orderState").getAsString());
        assertEquals(BALANCE, balance());
    }

    // a completed order is rated with stars and a comment
    @Test
    public void completedOrderIsRated() throws IOException {
        // rateScreen opens the first completed row with a rate button, which is preset order
        // 201701051001.
        PSOrderRateActivity rate = rateScreen();
        assertEquals("201701051001", rate.getIntent().getStringExtra("key_order_id"));
        ((RatingBar) rate.findViewById(R.id.service_rating_bar)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.quality_rating_bar)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_comment_content)).setText("洗得很干净");

        rate.findViewById(R.id.rate_title_bar_right_btn).performClick();

        // Polled, because the dialog appears only after the backend accepts the rating.
        Dialog success = waitForDialog();
        assertNotNull(success.findViewById(R.id.rate_to_share));
        JsonObject rated = order("201701051001");
        // State changes from "02", which rateCommentNeedsFourTo140Characters finds before rating,
        // to "10".
        assertEquals("10", rated.get("orderState").getAsString());
        // service holds the service stars and productQa the quality stars, both sent as strings.
        assertEquals("5", rated.get("service").getAsString());
        assertEquals("4", rated.get("productQa").getAsString());
        assertEquals("洗得很干净", rated.get("rateRemarks").getAsString());
    }

    // a photo is added from the album, previewed and deleted again
    @Test
    public void ratingPhotoIsAddedFromTheAlbumAndDeletedInThePreview() throws IOException {
        // A small real file, so the path the media store returns points at something on disk.
        File photo = File.createTempFile("album", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        final String photoPath = photo.getAbsolutePath();
        // the phone's media store, holding one photo
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // The app's own projection becomes the column names; the row has a single value,
                // so this works only while the projection names one column.
                MatrixCursor album = new MatrixCursor(projection);
                // Every query returns the same single photo, whatever the selection or sort order.
                album.addRow(new Object[] {photoPath});
                return album;
            }

            @Override
            public boolean onCreate() {
                // Returning true marks the provider as loaded; the other operations below return
                // empty results.
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        PSOrderRateActivity rate = rateScreen();
        GridView grid = (GridView) rate.findViewById(R.id.rate_picture_gridview);
        // The grid starts with a single cell, and clicking it opens the add-photo dialog, so it is
        // the add cell.
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_take_photo_picture).performClick();
        Intent pickIntent = shadowOf(rate).getNextStartedActivity();
        // Five more photos may still be added at this point.
        assertEquals(5, pickIntent.getIntExtra("canAddPictureCount", 0));
        GSAllPictureSelectActivity pick = Robolectric.buildActivity(GSAllPictureSelectActivity.class, pickIntent).setup().get();
        ((GridView) pick.findViewById(R.id.picture_select_gridView)).performItemClick(null, 0, 0);
        // Confirming finishes the picker with the selection as its result.
        pick.findViewById(R.id.picture_select_ensure_button).performClick();
        assertTrue(pick.isFinishing());
        // Passes the picker's result back to the rating screen, which adds the photo to the grid.
        shadowOf(rate).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());

        // The photo now sits at position 0 ahead of the add cell, so clicking it opens the preview
        // instead of the dialog.
        grid.performItemClick(null, 0, 0);
        Intent previewIntent = shadowOf(rate).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.preview_delete).performClick();
        assertTrue(preview.isFinishing());
        // The preview's result after deleting removes the photo, leaving only the add cell.
        shadowOf(rate).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        assertEquals(1, grid.getAdapter().getCount());
    }

    // sharing the rated order to WeChat earns the balance reward
    @Test
    public void sharingTheRatedOrderEarnsTheReward() throws Exception {
        PSOrderRateActivity rate = rateScreen();
        ((RatingBar) rate.findViewById(R.id.service_rating_bar)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.quality_rating_bar)).setRating(5);
        ((EditText) rate.findViewById(R.id.et_comment_content)).setText("取送准时");
        rate.findViewById(R.id.rate_title_bar_right_btn).performClick();
        Dialog success = waitForDialog();

        // Opening the share dialog needs a looper run before it becomes the latest dialog.
        success.findViewById(R.id.rate_to_share).performClick();
        idle();
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog must be a new dialog, not the success dialog.
        assertTrue(share != success && share.isShowing());
        // the dialog shows at once; a share waits for its content, which the server sends
        Object listener = ((PSShareDialog) share).getOnDialogBtnClickListener();
        // The listener is an inner class of PSShareUtils; the language's this$0 field reaches the
        // enclosing PSShareUtils.
        Field utils = listener.getClass().getDeclaredField("this$0");
        Field loaded = PSShareUtils.class.getDeclaredField("hasLoadedSuccess");
        utils.setAccessible(true);
        loaded.setAccessible(true);
        Object shareUtils = utils.get(listener);
        // Polls the private hasLoadedSuccess flag, which turns true once the server's share
        // content has arrived.
        assertTrue(AppStartTest.await(() -> loaded.getBoolean(shareUtils)));
        share.findViewById(R.id.btn_share_wechat_friend).performClick();

        // The reward toast is polled, because it follows the backend's answer.
        assertTrue(waitForToast("分享成功，恭喜您获得了2.00元余额"));
        idle();
        assertTrue(rate.isFinishing());
        // 120.50 + 2.00 reward = 122.50.
        assertEquals("122.50", balance());
    }

    // the list's pay screen takes the balance only for orders without freight
    @Test
    public void listOffersTheBalanceOnlyForOrdersWithoutFreight() throws IOException {
        String orderId = placeOrder(1);
        PSOrderPayActivity pay = payScreenFromList();
        // The balance line is shown with the full 120.50, yet the balance does not pay this
        // one-item order.
        assertTrue(AppStartTest.texts(pay.getWindow().getDecorView())
                .contains(pay.getString(R.string.remain_pay_enable_text_format, BALANCE)));

        pay.findViewById(R.id.remain_pay_view).performClick();
        // A fixed pause rather than a wait for some event, since the test asserts that nothing
        // happens.
        pause();

        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("00", order(orderId).get("orderState").getAsString());
        assertEquals(BALANCE, balance());
    }

    // a login that ran out while paying leads to the login screen, logged out
    @Test
    public void expiredLoginWhilePayingOpensTheLogin() throws IOException {
        // A four-item order, which the balance pays when the login is valid, so only the key below
        // stops the payment.
        placeOrder(4);
        PSOrderPayActivity pay = payScreenFromList();
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(pay);
        // Overwrites the stored login key with one the backend rejects, so the next request fails
        // as a login that has run out.
        EchoUserInfoManager.getInstance().setUserSettingInfo(pay, userId, "key_login_key", "expired");

        pay.findViewById(R.id.remain_pay_view).performClick();

        Intent login = waitForStart(pay);
        assertEquals(PSLoginActivity.class.getName(), login.getComponent().getClassName());
        // The app logs the user out before sending them to login.
        assertFalse(EchoUserInfoManager.getInstance().isLoginForUser(pay));
    }

    // the price difference needs an amount, and one the server takes as money
    @Test
    public void priceDifferenceNeedsAValidAmount() throws IOException {
        OrderViewActivity orders = openOrders();
        rowOf(list(orders, OrderUnCompleteFragment.class), R.id.btn_item_refund).findViewById(R.id.btn_item_refund).performClick();
        PSReFundActivity refund = Robolectric.buildActivity(PSReFundActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();

        // An empty amount is refused on the screen itself, so the toast is read at once without
        // polling.
        refund.findViewById(R.id.btn_refund_submit).performClick();
        assertEquals(refund.getString(R.string.refund_money_not_empty_rem), ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.et_refund_money)).setText("0");
        // "0" gets past that check but is refused by the backend, so its toast is polled.
        refund.findViewById(R.id.btn_refund_submit).performClick();

        assertTrue(waitForToast("请输入正确的金额"));
        assertNull(shadowOf(refund).getNextStartedActivity());
        // refundFlag stays "1", so no price difference was recorded.
        assertEquals("1", order("201701101003").get("refundFlag").getAsString());
    }

    // a comment under 4 characters is refused before anything is sent
    @Test
    public void rateCommentNeedsFourTo140Characters() throws IOException {
        PSOrderRateActivity rate = rateScreen();
        ((RatingBar) rate.findViewById(R.id.service_rating_bar)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.quality_rating_bar)).setRating(5);
        ((EditText) rate.findViewById(R.id.et_comment_content)).setText("很干净");

        rate.findViewById(R.id.rate_title_bar_right_btn).performClick();
        // Gives any request time to arrive before checking that none changed the order.
        pause();

        assertEquals("评价内容应在4至140字之间", ShadowToast.getTextOfLatestToast());
        // The order stays at "02", unrated.
        assertEquals("02", order("201701051001").get("orderState").getAsString());
    }

    /**
     * Opens the completed-orders page and builds the rating screen from its first row with a rate
     * button.
     */
    private PSOrderRateActivity rateScreen() {
        OrderViewActivity orders = openOrders();
        Fragment list = list(orders, OrderCompleteFragment.class);
        rowOf(list, R.id.btn_item_rate).findViewById(R.id.btn_item_rate).performClick();
        Intent rateIntent = shadowOf(orders).getNextStartedActivity();
        assertEquals(PSOrderRateActivity.class.getName(), rateIntent.getComponent().getClassName());
        return Robolectric.buildActivity(PSOrderRateActivity.class, rateIntent).setup().get();
    }

    /**
     * Relies on the test's order being the first row with a pay button; waiting for the balance
     * text means the pay screen has loaded.
     */
    private PSOrderPayActivity payScreenFromList() {
        OrderViewActivity orders = openOrders();
        rowOf(list(orders, OrderUnCompleteFragment.class), R.id.btn_item_pay).findViewById(R.id.btn_item_pay).performClick();
        PSOrderPayActivity pay = Robolectric.buildActivity(PSOrderPayActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        assertTrue(AppStartTest.waitForText(pay, BALANCE));
        return pay;
    }

    /** Me tab › orders, as the user opens them once logged in. */
    private OrderViewActivity openOrders() {
        // Each call builds a new OrderViewActivity; because main is logged in, the entry opens the
        // order list and not the login.
        main.findViewById(R.id.order_setting_view).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderViewActivity.class, intent).setup().get();
    }

    /**
     * Returns the first fragment of the given class among those attached to the order activity
     * after setup.
     */
    private static Fragment list(OrderViewActivity orders, Class<? extends Fragment> page) {
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The first loaded row of the list that shows the button, waiting for the list to load. */
    private static View rowOf(Fragment list, int buttonId) {
        // Polls until the list has loaded a row that shows the button.
        assertTrue("no row with its button shown", AppStartTest.waitUntil(() -> findShown(list.getView(), buttonId) != null));
        View row = findShown(list.getView(), buttonId);
        // Climbs from the button to the view that is a direct child of the RecyclerView, which is
        // the row itself.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Depth-first search in child order; a view that is not VISIBLE hides its whole subtree, so a
     * button in a hidden row counts as absent.
     */
    private static View findShown(View view, int id) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent waitForStart(Activity activity) {
        // A one-element array because the lambda cannot assign a local; getNextStartedActivity
        // removes the intent, so it must be kept at the moment it is seen.
        Intent[] next = new Intent[1];
        assertTrue("nothing started", AppStartTest.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }

    private static Dialog waitForDialog() {
        // Requires rate_to_share, so that other dialogs shown first, such as progress ones, are
        // not taken for the success dialog.
        assertTrue("no rating success dialog", AppStartTest.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rate_to_share) != null;
        }));
        return ShadowDialog.getLatestDialog();
    }

    private static boolean waitForToast(String text) {
        // Polls the latest toast until it equals the text, returning false if AppStartTest's wait
        // runs out.
        return AppStartTest.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the backend's answers arrive on the main looper. */
    private static void pause() {
        // Moves the looper clock 100 ms so delayed tasks run, then sleeps 50 ms of real time so
        // background network threads can make progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Places an order of count low-top sneaker washes for tomorrow with the backend's own order action. */
    private String placeOrder(int count) throws IOException {
        // 86,400,000 ms is one day; the date is formatted yyyy-MM-dd, and " 10" is added in the
        // body below.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        // One product, 101 with attribute 1011, and the count is sent as a string in productNum.
        JsonObject placed = post("order_V3_0", "{\"userName\":\"张三\",\"phoneNumber\":\"13800000001\",\"province\":\"湖北省\","
                + "\"city\":\"武汉市\",\"area\":\"武昌区\",\"street\":\"中北路\",\"address\":\"1号\",\"orderDate\":\"" + tomorrow
                + " 10\",\"orderTime\":\"10:00-12:00\",\"pdtTypeList\":[{\"pdtList\":[{\"productId\":\"101\",\"attrId\":\"1011\","
                + "\"productNum\":\"" + count + "\"}]}]}");
        return placed.get("orderId").getAsString();
    }

    private JsonObject order(String orderId) throws IOException {
        // The order's detail as the backend holds it, used for orderState, refundFlag and rating
        // fields.
        return post("getOrderDetail", "{\"orderId\":\"" + orderId + "\"}");
    }

    private String balance() throws IOException {
        // accountTotal is the current user's balance, as a two-decimal string.
        return post("my", "{}").get("accountTotal").getAsString();
    }

    /** One action as the app sends it: a form POST with the logged-in user's commonParams; gives rtnValues. */
    private JsonObject post(String action, String params) throws IOException {
        EchoUserInfoManager users = EchoUserInfoManager.getInstance();
        // Reads the current login on each call, so requests follow whichever user logged in last.
        String userId = users.getLoginUserId(main);
        JsonObject common = new JsonObject();
        common.addProperty("loginId", userId);
        common.addProperty("loginKey", users.getUserSettingInfo(main, userId, "key_login_key", ""));
        common.addProperty("deviceType", "1");
        // The action goes in as it is, while both JSON blocks are URL-encoded as UTF-8 form
        // values.
        String body = "action=" + action + "&commonParams=" + URLEncoder.encode(common.toString(), "UTF-8")
                + "&params=" + URLEncoder.encode(params, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw IOException, which fails the test.
        try (InputStream in = connection.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Any code other than "0" fails the test, with the whole reply as the message.
            assertEquals(reply.toString(), "0", reply.get("code").getAsString());
            // rtnValues is itself a JSON string, so it is parsed a second time.
            return JsonParser.parseString(reply.get("rtnValues").getAsString()).getAsJsonObject();
        }
    }
}
