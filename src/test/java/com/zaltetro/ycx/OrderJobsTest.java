package com.zaltetro.ycx;

import static com.zaltetro.ycx.AppStartTest.startServer;
import static com.zaltetro.ycx.AppStartTest.waitUntil;
import static com.zaltetro.ycx.AppStartTest.texts;
import static com.zaltetro.ycx.AppStartTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.PSOrderDetailActivity;
import com.zaltetro.ycx.db.product.ShoppingCartHandleImp;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.ui.CustomerServiceActivity;
import com.zaltetro.ycx.ui.bindphone.BindPhoneActivity;
import com.zaltetro.ycx.ui.dialog.DataWheelSelectDialog;
import com.zaltetro.ycx.ui.editchoice.ShoppingCartEditActivity;
import com.zaltetro.ycx.ui.gooddetails.GoodsDetailsActivity;
import com.zaltetro.ycx.ui.orderconfirm.OrderConfirmActivity;
import com.zaltetro.ycx.ui.order.OrderCompleteActivity;
import com.zaltetro.ycx.ui.orderview.OrderCompleteFragment;
import com.zaltetro.ycx.ui.orderview.OrderUnCompleteFragment;
import com.zaltetro.ycx.ui.orderview.OrderViewActivity;
import com.zaltetro.ycx.ui.pay.PSOrderPayActivity;
import com.zaltetro.ycx.ui.purchasechoice.PurchaseChoiceActivity;
import com.zaltetro.ycx.ui.shoppingcart.ShoppingCartFragment;
import com.zaltetro.ycx.util.EUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.AppServer;

/**
 * Cart and order jobs, from the goods detail page and the main screen's cart tab, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private AppServer server;

    @Before
    public void startBackend() throws Exception {
        server = startServer();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * The detail page's "add to cart" opens the spec choice, whose confirm stores the line;
     * the main screen beneath counts it on its cart tab.
     */
    @Test
    public void choosingTheSpecAddsTheProductToTheCart() {
        login("13800000001", "123456");
        PSMainActivity main = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        GoodsDetailsActivity detail = openDetail("1", "11", "101", "1011");
        clickAfterPause(detail.findViewById(R.id.btn_add_shopping_car));
        ShadowActivity.IntentForResult choice = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(PurchaseChoiceActivity.class.getName(), choice.intent.getComponent().getClassName());

        PurchaseChoiceActivity sheet = Robolectric.buildActivity(PurchaseChoiceActivity.class, choice.intent).setup().get();
        idle();
        sheet.findViewById(R.id.btn_confirm).performClick();
        assertEquals("添加到购物车成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());

        List<OrderProduct> cart = cart().getAll();
        assertEquals(1, cart.size());
        assertEquals("101", cart.get(0).getProductId());
        assertEquals("1", cart.get(0).getProductNum());

        shadowOf(detail).receiveResult(choice.intent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        TextView badge = (TextView) main.findViewById(R.id.main_cart_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    /** "buy now" hands the chosen product, not the cart, on to order confirmation. */
    @Test
    public void buyingNowOpensOrderConfirmationWithTheChosenProduct() {
        login("13800000001", "123456");
        OrderConfirmActivity confirm = buyNow();
        assertTrue(waitForText(confirm, "手提包清洗"));
        assertTrue(cart().getAll().isEmpty());
    }

    /**
     * The cart tab lists the stored line; nothing ticked refuses to settle; edit mode
     * raises the quantity; ticked lines settle into order confirmation; delete asks and removes.
     */
    @Test
    public void cartTabChangesQuantitySettlesAndDeletes() {
        login("13800000001", "123456");
        addToCartFromDetail();
        PSMainActivity main = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_cart).performClick();
        assertTrue(waitForText(main, "洗鞋-清洗"));

        CheckBox all = (CheckBox) main.findViewById(R.id.cb_all_select);
        if (all.isChecked()) {
            all.performClick();
        }
        clickAfterPause(main.findViewById(R.id.btn_order_take));
        assertEquals("没有选择任何商品", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.tb_edit).performClick();
        idle();
        main.findViewById(R.id.btn_item_add).performClick();
        idle();
        assertEquals("2", cart().getAll().get(0).getProductNum());

        all.performClick();
        clickAfterPause(main.findViewById(R.id.btn_order_take));
        Intent confirm = waitForStart(main);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());

        main.findViewById(R.id.btn_item_delete_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_pos).performClick();
        idle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(cart().getAll().isEmpty());
    }

    /**
     * Order confirmation from the cart loads the default address and its freight, and its
     * submit places the order, takes the line out of the cart and opens the payment screen.
     */
    @Test
    public void confirmingAnOrderSubmitsItAndOpensPayment() {
        login("13800000001", "123456");
        addToCartFromDetail();
        PSMainActivity main = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        OrderConfirmActivity confirm = settleCart(main, "洗鞋-清洗").get();
        assertTrue(waitForText(confirm, "张三"));
        waitForFreight(confirm);

        confirm.findViewById(R.id.btn_order_take).performClick();
        Intent pay = waitForStart(confirm);
        assertEquals(PSOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertNotNull(pay.getStringExtra("key_order_id"));
        assertTrue(cart().getAll().isEmpty());
    }

    /** Leaving order confirmation while its order is being sent still takes the line out of the cart. */
    @Test
    public void leavingWhileTheOrderIsSentStillEmptiesTheCart() {
        login("13800000001", "123456");
        addToCartFromDetail();
        PSMainActivity main = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        ActivityController<OrderConfirmActivity> confirm = settleCart(main, "洗鞋-清洗");
        waitForFreight(confirm.get());
        confirm.get().findViewById(R.id.btn_order_take).performClick();
        confirm.pause().stop().destroy();
        assertTrue(waitUntil(() -> cart().getAll().isEmpty()));
    }

    /**
     * Order confirmation with a repair item: its cart line, which names its product only in its attribute, is
     * ordered, and the order is listed under "Me".
     */
    @Test
    public void confirmingARepairLinePlacesAListedOrder() {
        login("13800000001", "123456");
        addToCartFromDetail("12", "103", "1031");
        PSMainActivity main = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        OrderConfirmActivity confirm = settleCart(main, "洗鞋-维修").get();
        waitForFreight(confirm);
        confirm.findViewById(R.id.btn_order_take).performClick();
        assertEquals(PSOrderPayActivity.class.getName(), waitForStart(confirm).getComponent().getClassName());

        main.findViewById(R.id.main_tab_center).performClick();
        clickAfterPause(main.findViewById(R.id.order_setting_view));
        OrderViewActivity orders = Robolectric.buildActivity(OrderViewActivity.class, waitForStart(main)).setup().get();
        assertTrue(waitForText(orders, "换鞋底"));
    }

    /**
     * In the cart's edit mode a repair line opens the spec editor; the new repair item
     * chosen there is written back to the stored line.
     */
    @Test
    public void editingARepairLineInTheCartStoresTheNewSpec() {
        login("13800000001", "123456");
        GoodsDetailsActivity detail = openDetail("1", "12", "103", "1031");
        clickAfterPause(detail.findViewById(R.id.btn_add_shopping_car));
        Intent choice = shadowOf(detail).getNextStartedActivityForResult().intent;
        PurchaseChoiceActivity sheet = Robolectric.buildActivity(PurchaseChoiceActivity.class, choice).setup().get();
        idle();
        sheet.findViewById(R.id.btn_confirm).performClick();
        assertEquals("60.0", cart().getAll().get(0).getProductAmount());

        PSMainActivity main = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_cart).performClick();
        assertTrue(waitForText(main, "洗鞋-维修"));
        main.findViewById(R.id.tb_edit).performClick();
        idle();
        RecyclerView list = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ShoppingCartFragment) {
                list = (RecyclerView) tab.getView().findViewById(R.id.recyclerView);
            }
        }
        clickAfterPause(list.getChildAt(1));
        Intent edit = waitForStart(main);
        assertEquals(ShoppingCartEditActivity.class.getName(), edit.getComponent().getClassName());

        ShoppingCartEditActivity editor = Robolectric.buildActivity(ShoppingCartEditActivity.class, edit).setup().get();
        assertTrue(waitForText(editor, "换鞋底-全掌"));
        clickText(editor, "换鞋底-半掌");
        clickText(editor, "换鞋底-全掌");
        editor.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();
        OrderProduct line = cart().getAll().get(0);
        assertEquals("80.0", line.getProductAmount());
        assertEquals("1032", line.getAttrList().get(0).getAttrId());
    }

    /**
     * "Me" offers the hotline, which after a confirmation dials the configured number,
     * and the online service screen.
     */
    @Test
    public void meTabCallsCustomerServiceAndOpensTheOnlineService() {
        PSMainActivity main = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_center).performClick();
        idle();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.layout_custom_service_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.default_custom_service_config), call.getDataString());

        main.findViewById(R.id.layout_custom_service_online).performClick();
        Intent online = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), online.getComponent().getClassName());
    }

    /**
     * "Me" opens the order list, whose new unpaid order is cancelled after a
     * confirmation; it then stands in the finished tab, where it is deleted.
     */
    @Test
    public void orderListCancelsAndThenDeletesAnOrder() {
        login("13800000001", "123456");
        placeOrder();
        PSMainActivity main = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_center).performClick();
        idle();
        clickAfterPause(main.findViewById(R.id.order_setting_view));
        Intent list = waitForStart(main);
        assertEquals(OrderViewActivity.class.getName(), list.getComponent().getClassName());

        OrderViewActivity orders = Robolectric.buildActivity(OrderViewActivity.class, list).setup().get();
        assertTrue(waitForText(orders, "手提包清洗"));
        page(orders, OrderUnCompleteFragment.class).findViewById(R.id.btn_item_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_pos).performClick();
        assertTrue(waitForText(orders, "删除订单"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(orders.getString(R.string.cancel_order_dialog_message_text)));
        ShadowDialog.getLatestDialog().dismiss();

        View completed = page(orders, OrderCompleteFragment.class);
        findText(completed, "删除订单").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_pos).performClick();
        assertTrue(waitUntil(() -> !texts(completed).contains("删除订单")));
    }

    /**
     * The detail page of a new order shows its address, and its appointment time
     * is changed through the date dialog.
     */
    @Test
    public void orderDetailShowsTheOrderAndChangesItsAppointmentTime() {
        login("13800000001", "123456");
        String orderId = placeOrder().getStringExtra("key_order_id");
        PSOrderDetailActivity.actionOrderDetailFromNonActivity(RuntimeEnvironment.getApplication(), orderId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PSOrderDetailActivity detail = Robolectric.buildActivity(PSOrderDetailActivity.class, intent).setup().get();
        assertTrue(waitForText(detail, "张三"));
        assertTrue(waitForText(detail, orderId));
        // an unrated order shows no rating area
        assertEquals(View.GONE, detail.findViewById(R.id.order_rate_view).getVisibility());

        detail.findViewById(R.id.tv_edit_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(waitUntil(() -> "预约时间修改成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Tapping the row named for the appointment time opens the date and time wheel. */
    @Test
    public void appointmentTimeRowOpensTheDateAndTimeWheel() {
        login("13800000001", "123456");
        OrderConfirmActivity confirm = buyNow();
        View label = findText(confirm.getWindow().getDecorView(), "预约时间");
        ((View) label.getParent()).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DataWheelSelectDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Order confirmation after the session has ended: the refused submit logs out and opens login;
     * back on the confirmation without logging in, a second submit asks for a phone.
     */
    @Test
    public void submittingAgainAfterTheSessionEndedAsksForAPhone() throws Exception {
        login("13800000001", "123456");
        OrderConfirmActivity confirm = buyNow();
        assertTrue(waitForText(confirm, "张三"));
        waitForFreight(confirm);
        server.stop();
        server = startServer();
        confirm.findViewById(R.id.btn_order_take).performClick();
        assertEquals(PSLoginActivity.class.getName(), waitForStart(confirm).getComponent().getClassName());
        confirm.findViewById(R.id.btn_order_take).performClick();
        idle();
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    /** Order confirmation opened after the session has ended tells that its addresses failed to load. */
    @Test
    public void confirmationAfterTheSessionEndedTellsTheAddressesFailed() throws Exception {
        login("13800000001", "123456");
        server.stop();
        server = startServer();
        OrderConfirmActivity confirm = buyNow();
        assertTrue(waitUntil(() -> ShadowToast.showedToast(confirm.getString(R.string.failed_to_load_info))));
    }

    /**
     * Order confirmation's checks: a user with no address is told that freight needs one, and the order is
     * not sent until an address is chosen.
     */
    @Test
    public void confirmingWithoutAnAddressIsRefused() {
        login("13800000002", "abc123");
        OrderConfirmActivity confirm = buyNow();
        assertTrue(waitForText(confirm, "请先添加地址，然后获取相关运费"));
        confirm.findViewById(R.id.btn_order_take).performClick();
        idle();
        assertEquals(confirm.getString(R.string.please_select_address), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivityForResult());
    }

    /**
     * Paying the new order from the balance opens the "order placed" page with the
     * server's page; sharing it to Moments earns the cash back, told in a toast, and closes it.
     * Shared again, the server's refusal is shown.
     */
    @Test
    public void orderPlacedPageSharesForCashBack() {
        login("13800000001", "123456");
        PSOrderPayActivity pay = Robolectric.buildActivity(PSOrderPayActivity.class, placeOrder()).setup().get();
        // the balance pays once the user's balance has loaded
        assertTrue(waitForText(pay, "120.50"));
        pay.findViewById(R.id.remain_pay_view).performClick();
        Intent placed = waitForStart(pay);
        assertEquals(OrderCompleteActivity.class.getName(), placed.getComponent().getClassName());

        OrderCompleteActivity page = Robolectric.buildActivity(OrderCompleteActivity.class, placed).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webView);
        assertTrue(waitUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null));
        page.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wechat_circle).performClick();
        assertTrue(waitUntil(page::isFinishing));
        assertEquals("已经成功返现到您的余额中!", ShadowToast.getTextOfLatestToast());

        // the page opened again for the same order shows why the server refuses a second cash back
        OrderCompleteActivity again = Robolectric.buildActivity(OrderCompleteActivity.class, placed).setup().get();
        again.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wechat_circle).performClick();
        assertTrue(waitUntil(() -> ShadowToast.showedToast("该订单已领取过返现")));
        assertFalse(again.isFinishing());
    }

    /**
     * Buys the small handbag wash at once and gives the payment screen's intent,
     * which holds the new order's id.
     */
    private static Intent placeOrder() {
        OrderConfirmActivity confirm = buyNow();
        assertTrue(waitForText(confirm, "张三"));
        waitForFreight(confirm);
        confirm.findViewById(R.id.btn_order_take).performClick();
        return waitForStart(confirm);
    }

    /** Opens the cart tab, ticks every line once this one shows and settles them into order confirmation. */
    private static ActivityController<OrderConfirmActivity> settleCart(PSMainActivity main, String line) {
        main.findViewById(R.id.main_tab_cart).performClick();
        assertTrue(waitForText(main, line));
        CheckBox all = (CheckBox) main.findViewById(R.id.cb_all_select);
        if (!all.isChecked()) {
            all.performClick();
        }
        clickAfterPause(main.findViewById(R.id.btn_order_take));
        return Robolectric.buildActivity(OrderConfirmActivity.class, waitForStart(main)).setup();
    }

    /** Runs the looper until the freight rules have loaded, without which the order is not sent. */
    private static void waitForFreight(OrderConfirmActivity confirm) {
        TextView freight = (TextView) confirm.findViewById(R.id.tv_freight_des);
        assertTrue("no freight", waitUntil(() -> freight.length() > 0));
    }

    /** Opens order confirmation for the small handbag wash through "buy now". */
    private static OrderConfirmActivity buyNow() {
        GoodsDetailsActivity detail = openDetail("2", "21", "201", "2011");
        clickAfterPause(detail.findViewById(R.id.btn_purchase));
        Intent choice = shadowOf(detail).getNextStartedActivityForResult().intent;
        PurchaseChoiceActivity sheet = Robolectric.buildActivity(PurchaseChoiceActivity.class, choice).setup().get();
        idle();
        sheet.findViewById(R.id.btn_confirm).performClick();
        shadowOf(detail).receiveResult(choice, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(OrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
    }

    private static View page(OrderViewActivity orders, Class<? extends Fragment> page) {
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(page.getName());
    }

    /** Adds the low-cut sneaker wash to the cart through the detail page's spec choice. */
    private static void addToCartFromDetail() {
        addToCartFromDetail("11", "101", "1011");
    }

    /** Adds a shoe service (first type 1) with its attribute to the cart through the detail page's spec choice. */
    private static void addToCartFromDetail(String typeId, String productId, String attrId) {
        GoodsDetailsActivity detail = openDetail("1", typeId, productId, attrId);
        clickAfterPause(detail.findViewById(R.id.btn_add_shopping_car));
        Intent choice = shadowOf(detail).getNextStartedActivityForResult().intent;
        PurchaseChoiceActivity sheet = Robolectric.buildActivity(PurchaseChoiceActivity.class, choice).setup().get();
        idle();
        sheet.findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, cart().getAll().size());
    }

    private static GoodsDetailsActivity openDetail(String firstTypeId, String typeId, String productId, String attrId) {
        GetProductParams params = new GetProductParams();
        params.setFirstTypeId(firstTypeId);
        params.setTypeId(typeId);
        params.setProductId(productId);
        params.setProductAttrId(attrId);
        Intent intent = new Intent().putExtra(GoodsDetailsActivity.GET_PRODUCT_PARAMS, params);
        GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        assertTrue(waitForText(detail, " • "));
        return detail;
    }

    /** Logs in through the login screen, as the app does before any cart or order job. */
    private static void login(String phone, String password) {
        PSLoginActivity login = Robolectric.buildActivity(PSLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(waitUntil(login::isFinishing));
    }

    /**
     * Taps as a user does after a pause: the app's guard against a second tap within a second of
     * the last, which reads the wall clock, is let pass.
     */
    private static void clickAfterPause(View view) {
        try {
            Field lastClick = EUtils.class.getDeclaredField("lastClick");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
        view.performClick();
    }

    /**
     * Runs the looper until the activity has started another one for a result, and gives that
     * one's intent.
     */
    private static Intent waitForStart(Activity activity) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue("nothing started",
                waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null));
        return started[0].intent;
    }

    /** Taps the first shown view whose text starts with this one. */
    private static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        idle();
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ShoppingCartHandleImp cart() {
        return new ShoppingCartHandleImp(PSApplication.getContext());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
