/*
 * Drives the personal centre and its background services through the app's own screens, against a
 * local backend that each test starts and stops. Setup opens the Me tab, logs in through the login
 * screen and hands that result back to the main screen. Robolectric does not route between
 * separately built activities, so each test takes the next started intent from a shadow, builds
 * that screen, and delivers results by hand with receiveResult. Services are run the same way:
 * runServices replays the queued start intents. Cached account values are read back through the
 * user settings store.
 */
package com.zaltetro.ycx;

import static com.zaltetro.ycx.AppStartTest.await;
import static com.zaltetro.ycx.AppStartTest.startServer;
import static com.zaltetro.ycx.AppStartTest.texts;
import static com.zaltetro.ycx.AppStartTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.widget.HorizontalSettingView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.GSBindAlipayAccountActivity;
import com.zaltetro.ycx.center.GSCashListActivity;
import com.zaltetro.ycx.center.GSCenterMoreActivity;
import com.zaltetro.ycx.center.GSRelativeAddressListActivity;
import com.zaltetro.ycx.center.PSAddressEditActivity;
import com.zaltetro.ycx.center.PSInviteCodeActivity;
import com.zaltetro.ycx.center.PSMessageListActivity;
import com.zaltetro.ycx.db.GSSqliteOperator;
import com.zaltetro.ycx.receiver.PSJPushReceiver;
import com.zaltetro.ycx.service.PSMallService;
import com.zaltetro.ycx.service.PSUploadFileService;
import com.zaltetro.ycx.service.SynUserInfoService;
import com.zaltetro.ycx.ui.RechargeActivity;
import com.zaltetro.ycx.ui.addressmanger.AddressMangerActivity;
import com.zaltetro.ycx.ui.coupons.CouponsActivity;
import com.zaltetro.ycx.ui.message.MessageListActivity;
import com.zaltetro.ycx.util.StaffFileDBHandler;
import com.zaltetro.ycx.view.FloatQRCodeImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import backend.AppServer;
import cn.jpush.android.api.JPushInterface;

/**
 * The personal centre's jobs and the background jobs, each from the Me tab of the main screen,
 * logged in through the app's login screen, against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterJobsTest {

    /**
     * One backend per test, started in startLoggedIn and stopped in stopBackend, so each test sees
     * the data it was seeded with.
     */
    private AppServer server;
    /**
     * Kept so setup can pause and resume the main screen, which replays the return from the login
     * screen.
     */
    private ActivityController<PSMainActivity> controller;
    /**
     * The main screen that every test starts from; its Me tab is already selected and the login
     * has been taken.
     */
    private PSMainActivity main;

    /**
     * The logged-out prompt has to appear before the avatar is tapped, so the tap reaches the
     * centre in its logged-out state.
     */
    @Before
    public void startLoggedIn() throws Exception {
        server = startServer();
        // Clears the first-load flag, so the main screen is built directly rather than after
        // whatever a first load would show.
        EchoUserInfoManager.getInstance().setIsFirstLoad(RuntimeEnvironment.getApplication(), false);
        controller = Robolectric.buildActivity(PSMainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.main_tab_center).performClick();
        assertTrue(waitForText(main, main.getString(R.string.center_username_empty_rem)));
        // the logged-out avatar opens the login screen, which hands its result back to the centre
        main.findViewById(R.id.iv_center_avatar).performClick();
        // The avatar starts the login for a result; the recorded intent is used to build the login
        // screen and later to match the result.
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        final PSLoginActivity login = Robolectric.buildActivity(PSLoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes only when the login succeeds, so setup cannot go on while the
        // login is still in flight.
        assertTrue(await(login::isFinishing));
        // Hands RESULT_OK to the main screen against the same intent, as the system would when the
        // login screen closes.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        // Pausing and resuming runs the main screen's onPause and onResume again, as when it comes
        // back to the front after the login.
        controller.pause().resume();
    }

    /**
     * Stops the backend even when a test fails, so the next test can start its own.
     */
    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * text is on the left of equals, so the check stays false, and does not throw, while no toast
     * has been shown yet.
     */
    private static boolean awaitToast(final String text) throws Exception {
        return await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a row of the centre and builds the screen it opens. */
    private <T extends Activity> T openFromCentre(int rowId, Class<T> screen) {
        // The click records the intent in the main screen's shadow. Nothing is launched until
        // buildActivity creates the screen.
        main.findViewById(rowId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * For screens started without a result. The caller passes the screen that made the start, not
     * the main screen.
     */
    private static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads user 1001's cached setting and returns "" when it is missing, so a comparison fails
     * instead of meeting null.
     */
    private String cached(String key) {
        return EchoUserInfoManager.getInstance().getUserSettingInfo(main, "1001", key, "");
    }

    /** The centre shows the masked phone, then the balance from "my". */
    @Test
    public void centreShowsTheAccountFromTheBackend() {
        // The phone number appears masked first; the balance line is checked after it.
        assertTrue(waitForText(main, "138****0001"));
        assertTrue(waitForText(main, "¥120.50"));
        // coupon 501 alone is unused and unexpired
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_account_coupon)).getText().toString());
    }

    /** A recharge card adds its money, and the centre shows it on return. */
    @Test
    public void cardRechargeRaisesTheBalanceShownInTheCentre() throws Exception {
        // Waits for the starting balance, so that the later total can only come from the card.
        // 120.50 plus the card's 50.00 gives 170.50.
        assertTrue(waitForText(main, "¥120.50"));
        main.findViewById(R.id.tv_account_recharge).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        ((EditText) recharge.findViewById(R.id.card_num_editText)).setText("8800123456");
        recharge.findViewById(R.id.card_recharge_ensure).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith never runs on null while
        // the recharge is still pending.
        assertTrue(await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("充值成功")));
        assertTrue(waitForText(recharge, "¥170.50"));

        // The recharge screen is not finished here. The main screen gets RESULT_OK by hand, and
        // its onActivityResult shows the new balance.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(waitForText(main, "¥170.50"));
    }

    /**
     * Online recharge stops where WeChat is not installed, and with Alipay ends unpaid at
     * its stand-in.
     */
    @Test
    public void onlineRechargeEndsUnpaidAtThePaymentStandIn() throws Exception {
        main.findViewById(R.id.tv_account_recharge).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        // Waits until 100 is on screen, so the backend's answer has arrived before either payment
        // button is tapped.
        assertTrue(waitForText(recharge, "100"));
        recharge.findViewById(R.id.btn_wechat_pay).performClick();
        // Checked without waiting, because the WeChat refusal toast is already the latest one when
        // the click returns.
        assertEquals(recharge.getString(R.string.wx_app_not_installed_rem), ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.btn_alipay).performClick();
        assertTrue(awaitToast(recharge.getString(R.string.failed_to_pay_rem)));
        // Failed payments leave the cached balance at its starting 120.50.
        assertEquals("120.50", cached("key_echo_account_remain"));
    }

    /** The coupon list, then a redeemed code's coupon joins it. */
    @Test
    public void couponsListAndARedeemedCodeJoinsIt() throws Exception {
        CouponsActivity coupons = openFromCentre(R.id.tv_account_coupon, CouponsActivity.class);
        assertTrue(waitForText(coupons, "洗鞋立减10元"));

        // right_layout opens the redeem dialog; ShadowDialog hands back the dialog that was shown
        // last.
        coupons.findViewById(R.id.right_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_content)).setText("WASH2030");
        dialog.findViewById(R.id.btn_dialog_pos).performClick();
        // The redeemed coupon appears with a redeem prefix in front of its label.
        assertTrue(waitForText(coupons, "兑换：洗鞋立减15元"));
    }

    /** A code that does not exist is refused with the backend's message. */
    @Test
    public void unknownRedeemCodeShowsTheRefusal() throws Exception {
        CouponsActivity coupons = openFromCentre(R.id.tv_account_coupon, CouponsActivity.class);
        assertTrue(waitForText(coupons, "洗鞋立减10元"));
        coupons.findViewById(R.id.right_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_content)).setText("NOPE2030");
        dialog.findViewById(R.id.btn_dialog_pos).performClick();
        // The toast carries the refusal text exactly as the backend sent it.
        assertTrue(awaitToast("兑换码不存在"));
    }

    /** An address is refused without an area, then without a name, then with a bad phone. */
    @Test
    public void addressChecksAreaNameAndPhoneInTurn() throws Exception {
        // Built from a bare intent with no address extras, so every field starts empty and the
        // area check comes first.
        PSAddressEditActivity edit = Robolectric.buildActivity(PSAddressEditActivity.class,
                new Intent(main, PSAddressEditActivity.class)).setup().get();
        // The checks run on the click and show their toast at once, so the result is read without
        // waiting.
        edit.findViewById(R.id.ensure_modify).performClick();
        assertEquals(edit.getString(R.string.area_not_select_rem), ShadowToast.getTextOfLatestToast());

        // the location stand-in reports this machine's place, which fills the area at the first tap
        edit.findViewById(R.id.ll_location_layout).performClick();
        // Runs what the location callback posted to the main looper; the area field is only filled
        // once that has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("湖北省武汉市江岸区中山大道", ((TextView) edit.findViewById(R.id.tv_address_city_area)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address_username)).setText("");
        edit.findViewById(R.id.ensure_modify).performClick();
        assertEquals(edit.getString(R.string.address_username_not_empty_rem), ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_address_username)).setText("李雷");
        ((EditText) edit.findViewById(R.id.et_address_phone)).setText("12ab");
        edit.findViewById(R.id.ensure_modify).performClick();
        assertEquals(edit.getString(R.string.address_phone_format_not_incorrect_rem), ShadowToast.getTextOfLatestToast());
        // None of the three refusals saved anything or closed the screen.
        assertFalse(edit.isFinishing());
    }

    /** The address list; select mode hands the tapped address back; delete removes it. */
    @Test
    public void addressesListSelectAndDelete() throws Exception {
        // Opened from the centre in normal mode; this screen's rows are used for the delete later
        // in the test.
        AddressMangerActivity manager = openFromCentre(R.id.address_setting_view, AddressMangerActivity.class);
        assertTrue(waitForText(manager, "张三"));

        // IS_SELECT_ADDRESS switches a second manager into select mode, where a tap on a row
        // returns that row instead of editing it.
        Intent select = new Intent(main, AddressMangerActivity.class).putExtra(AddressMangerActivity.IS_SELECT_ADDRESS, true);
        AddressMangerActivity selecting = Robolectric.buildActivity(AddressMangerActivity.class, select).setup().get();
        assertTrue(waitForText(selecting, "张三"));
        ListView list = (ListView) selecting.findViewById(R.id.lv_address);
        // getChildAt(0) is the first laid-out row, which is the seeded address 301.
        list.getChildAt(0).performClick();
        assertTrue(selecting.isFinishing());
        // The chosen address comes back as a Serializable extra named "addressInfo" in the result
        // intent.
        PSAddressInfo chosen = (PSAddressInfo) shadowOf(selecting).getResultIntent().getSerializableExtra("addressInfo");
        assertEquals("301", chosen.getId());

        ListView rows = (ListView) manager.findViewById(R.id.lv_address);
        // Deletes on the normal-mode manager; the confirming dialog's positive button sends the
        // delete.
        rows.getChildAt(0).findViewById(R.id.btn_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_pos).performClick();
        // texts gathers the strings under the decor view; the test waits until the deleted name is
        // no longer among them.
        assertTrue(await(() -> !texts(manager.getWindow().getDecorView()).contains("张三")));
    }

    /** A new address with its area found by keyword joins the list. */
    @Test
    public void newAddressWithASearchedPlaceJoinsTheList() throws Exception {
        AddressMangerActivity manager = openFromCentre(R.id.address_setting_view, AddressMangerActivity.class);
        assertTrue(waitForText(manager, "张三"));
        // btn_confirm starts the edit screen for a result, which is delivered back to the manager
        // below.
        manager.findViewById(R.id.btn_confirm).performClick();
        Intent editIntent = shadowOf(manager).getNextStartedActivityForResult().intent;
        PSAddressEditActivity edit = Robolectric.buildActivity(PSAddressEditActivity.class, editIntent).setup().get();

        // Tapping the area field opens the keyword search for a result instead of editing the
        // field in place.
        edit.findViewById(R.id.tv_address_city_area).performClick();
        Intent searchIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        GSRelativeAddressListActivity search =
                Robolectric.buildActivity(GSRelativeAddressListActivity.class, searchIntent).setup().get();
        EditText keyWord = (EditText) search.findViewById(R.id.search_keyWord_EditText);
        ListView places = (ListView) search.findViewById(R.id.relative_address_listview);
        // typed faster than the answers come: only the last keyword's places are listed
        keyWord.setText("武");
        keyWord.setText("武汉");
        shadowOf(Looper.getMainLooper()).idle();
        // 2 is the number of places for the second keyword, so the answer to the first keyword was
        // dropped.
        assertEquals(2, places.getAdapter().getCount());
        // This keyword has one place, whose street text is waited for before its row is tapped.
        keyWord.setText("黄鹤楼");
        assertTrue(waitForText(search, "蛇山西山坡特1号"));
        // performItemClick on position 0 picks the first place; the search screen returns it and
        // finishes.
        places.performItemClick(places.getChildAt(0), 0, 0);
        assertTrue(search.isFinishing());
        // The search's own result code and intent are passed on unchanged to the edit screen.
        shadowOf(edit).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        ((EditText) edit.findViewById(R.id.et_address_username)).setText("李雷");
        ((EditText) edit.findViewById(R.id.et_address_detail_info)).setText("3号");
        ((EditText) edit.findViewById(R.id.et_address_phone)).setText("13900000009");
        edit.findViewById(R.id.ensure_modify).performClick();
        // The edit screen finishes only after the backend has stored the new address.
        assertTrue(await(edit::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Handing the edit's result to the manager makes it reload the list, which now shows the
        // new name and place.
        shadowOf(manager).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertTrue(waitForText(manager, "李雷"));
        assertTrue(waitForText(manager, "黄鹤楼"));

        // the new address made the default comes first
        ListView rows = (ListView) manager.findViewById(R.id.lv_address);
        // Rows are searched by name because the new address's position in the list is not fixed
        // before it becomes the default.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("李雷".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_item_user_name)).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.cb_item_default).performClick();
            }
        }
        // Both must hold on row 0: the new name has moved to the top and its default box is
        // selected.
        assertTrue(await(() -> "李雷".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_user_name))
                .getText().toString()) && rows.getChildAt(0).findViewById(R.id.cb_item_default).isSelected()));
    }

    /** Synced messages mark the centre's row until their category is read. */
    @Test
    public void syncedMessagesMarkTheCentreUntilRead() throws Exception {
        // the login's sync stores the system message unread; the row shows it on the next return
        final GSSqliteOperator messageDb = new GSSqliteOperator(main);
        // The unread message is written by the sync that the login started, so the test waits for
        // the database first.
        assertTrue(await(messageDb::hasUnReadMessage));
        HorizontalSettingView row = (HorizontalSettingView) main.findViewById(R.id.message_setting_view);
        // The first visit is cancelled at once; the row still keeps its new flag, since no message
        // category has been read.
        row.performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(row.isNewFlag());

        row.performClick();
        Intent centreIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The message centre is built from the intent the row started, so its result can be routed
        // back to the main screen.
        PSMessageListActivity centre = Robolectric.buildActivity(PSMessageListActivity.class, centreIntent).setup().get();
        centre.findViewById(R.id.message_center_system).performClick();
        MessageListActivity messages = openNext(centre, MessageListActivity.class);
        // Opening the system category loads its list and marks those messages read.
        assertTrue(waitForText(messages, "新年洗护季，充值满100送20"));

        shadowOf(main).receiveResult(centreIntent, Activity.RESULT_CANCELED, null);
        // A return from the centre rechecks the database, and with nothing unread the flag is
        // cleared.
        assertFalse(row.isNewFlag());
    }

    /** An expired login, found when the account reloads, logs out and opens the login screen. */
    @Test
    public void expiredLoginOpensTheLoginScreen() throws Exception {
        assertTrue(waitForText(main, "¥120.50"));
        // Replaces the stored login key for user 1001, so the next account request is refused.
        EchoUserInfoManager.getInstance().setUserSettingInfo(main, "1001", "key_login_key", "stale");
        main.findViewById(R.id.tv_account_recharge).performClick();
        Intent recharge = shadowOf(main).getNextStartedActivityForResult().intent;
        // The cancelled return from recharge makes the centre load the account again, which meets
        // the refused key.
        shadowOf(main).receiveResult(recharge, Activity.RESULT_CANCELED, null);

        assertTrue(waitForText(main, main.getString(R.string.center_username_empty_rem)));
        // The logout clears the login state as well as showing the logged-out prompt.
        assertFalse(EchoUserInfoManager.getInstance().isLoginForUser(main));
        // The logout also starts the login screen for a result.
        assertEquals(PSLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * An opened notification of type 2 opens the coupons, type 4 the centre, type 5 the
     * message list.
     */
    @Test
    public void openedNotificationsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Drops any starts queued on the application, so each getNextStartedActivity below sees
        // only the receiver's start.
        shadowOf(app).clearNextStartedActivities();
        Intent coupons = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"redirectType\":\"2\"}");
        // redirectType comes from the JSON in EXTRA_EXTRA; type 2 starts the coupons directly.
        new PSJPushReceiver().onReceive(app, coupons);
        assertEquals(CouponsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Intent centre = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"redirectType\":\"4\"}");
        new PSJPushReceiver().onReceive(app, centre);
        // Type 4 starts the main screen; building it with that intent should open the centre,
        // which then shows the account.
        PSMainActivity switched = Robolectric.buildActivity(PSMainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(waitForText(switched, "138****0001"));

        Intent message = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"redirectType\":\"5\"}");
        new PSJPushReceiver().onReceive(app, message);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Type 5 also starts the main screen, carrying messageType "0", and the main screen starts
        // the message list from it.
        assertEquals("0", next.getStringExtra("messageType"));
        PSMainActivity routed = Robolectric.buildActivity(PSMainActivity.class, next).setup().get();
        MessageListActivity list = openNext(routed, MessageListActivity.class);
        assertTrue(waitForText(list, "新年洗护季，充值满100送20"));
    }

    /**
     * The invite code, its share (which carries it) and its QR screen, a
     * withdrawal to Alipay and its record.
     */
    @Test
    public void inviteCodeThenWithdrawToAlipayListsTheRecord() throws Exception {
        PSInviteCodeActivity invite = openFromCentre(R.id.recommend_setting_view, PSInviteCodeActivity.class);
        assertTrue(waitForText(invite, "YC1001"));
        invite.findViewById(R.id.inviteCode_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wechat_friend).performClick();
        // The last share recorded by the share service is the one just sent; it must carry the
        // invite code.
        List<String> shares = UMServiceFactory.getUMSocialService("com.umeng.share").getShares();
        assertTrue(shares.get(shares.size() - 1).contains("YC1001"));
        invite.findViewById(R.id.inviteCode_qrcode).performClick();
        FloatQRCodeImageActivity qr = openNext(invite, FloatQRCodeImageActivity.class);
        assertTrue(waitForText(qr, "YC1001"));

        invite.findViewById(R.id.inviteCode_cash).performClick();
        GSBindAlipayAccountActivity cash = openNext(invite, GSBindAlipayAccountActivity.class);
        // Waits for the reward total of 25 to load. The amount below is 10, which is within it.
        assertTrue(waitForText(cash, "25"));
        ((EditText) cash.findViewById(R.id.cash_moneyNum)).setText("10");
        ((EditText) cash.findViewById(R.id.cash_alipay_account)).setText("lilei@example.com");
        ((EditText) cash.findViewById(R.id.cash_alipay_realname)).setText("李雷");
        // Sends the amount, the Alipay account and the real name; success is reported by the
        // toast.
        cash.findViewById(R.id.ensure_btn).performClick();
        assertTrue(awaitToast(cash.getString(R.string.success_to_cash_text)));

        // After a successful withdrawal the cash screen starts the records list, which shows the
        // account just used.
        GSCashListActivity records = openNext(cash, GSCashListActivity.class);
        assertTrue(waitForText(records, "lilei@example.com"));
    }

    /** A withdrawal above the reward total is refused before anything is sent. */
    @Test
    public void withdrawalAboveTheRewardIsRefused() throws Exception {
        PSInviteCodeActivity invite = openFromCentre(R.id.recommend_setting_view, PSInviteCodeActivity.class);
        assertTrue(waitForText(invite, "YC1001"));
        invite.findViewById(R.id.inviteCode_cash).performClick();
        GSBindAlipayAccountActivity cash = openNext(invite, GSBindAlipayAccountActivity.class);
        ((EditText) cash.findViewById(R.id.cash_moneyNum)).setText("30");
        // 30 is above the loaded reward of 25, so the click is refused at once with a toast.
        cash.findViewById(R.id.ensure_btn).performClick();
        assertEquals("提现金额超过期限", ShadowToast.getTextOfLatestToast());
    }

    /** Clearing the cache deletes the saved images. */
    @Test
    public void clearingTheCacheDeletesSavedImages() throws Exception {
        // The file sits in the image folder under external storage, the one that the clearing
        // empties.
        File image = new File(Environment.getExternalStorageDirectory(), "/yicaxie/image/old.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        GSCenterMoreActivity more = openFromCentre(R.id.more_setting_view, GSCenterMoreActivity.class);
        more.findViewById(R.id.more_clear_cache).performClick();
        // btn_cancel is the dialog button that carries out the clearing here; the file check
        // proves the files were deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(image.exists());
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
    }

    /** After a balance payment the sync service refreshes the cached balance and coupons. */
    @Test
    public void syncServiceRefreshesTheCachedBalance() throws Exception {
        // Sets the cached balance to 0.00, so only a successful refresh can bring it back to
        // 120.50.
        EchoUserInfoManager.getInstance().setUserSettingInfo(main, "1001", "key_echo_account_remain", "0.00");
        // The service is created and started by hand; startCommand(0, 1) passes flags 0 and start
        // id 1.
        Robolectric.buildService(SynUserInfoService.class, new Intent(main, SynUserInfoService.class))
                .create().startCommand(0, 1);
        assertTrue(await(() -> "120.50".equals(cached("key_echo_account_remain"))));
    }

    /** The cart that the server kept for the user comes back into the local cart at the next login. */
    @Test
    public void serverCartComesBackAtTheNextLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EchoUserInfoManager users = EchoUserInfoManager.getInstance();
        // the login's download brings the server's cart, empty so far
        runServices(app);
        // The cached cart is null until the download has run, and then it is an empty list.
        assertTrue(await(() -> users.getMallProductInfo(app, "1001") != null));
        assertTrue(users.getMallProductInfo(app, "1001").isEmpty());

        PSProductInfo product = new PSProductInfo();
        product.setProductId("101");
        product.setAttrId("1011");
        product.setProductNum("2");
        // Stores a local cart of product 101 × 2 and flags it as needing an update, so the sync
        // below uploads it.
        users.saveMallProductInfo(app, "1001", true, new ArrayList<>(Collections.singletonList(product)));
        PSMallService.actionSynMall(app);
        runServices(app);
        // The update flag is cleared once the upload has run.
        assertTrue(await(() -> !users.isNeedUpdateProductInfo(app, "1001")));

        // Empties the local cart without flagging it, so the next login's download is the only way
        // the product can come back.
        users.saveMallProductInfo(app, "1001", false, new ArrayList<>());
        PSLoginActivity login = Robolectric.buildActivity(PSLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(await(login::isFinishing));
        // Runs the download service that this login queued.
        runServices(app);
        assertTrue(await(() -> !users.getMallProductInfo(app, "1001").isEmpty()));
        // The product returns with the same id and quantity, 2, as were uploaded.
        PSProductInfo back = users.getMallProductInfo(app, "1001").get(0);
        assertEquals("101", back.getProductId());
        assertEquals("2", back.getProductNum());
    }

    /**
     * Photos that fail to upload are kept and sent again by the retry pass, each under its
     * own name, which the rating refers to.
     */
    @Test
    public void failedPhotoUploadsAreKeptAndRetried() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "/yicaxie/image");
        dir.mkdirs();
        // The names carry the rating's number and a photo index; the server must keep each under
        // exactly this name.
        String[] names = {"201701051001_rate_1.jpg", "201701051001_rate_2.jpg"};
        // The files do not exist yet, so both uploads fail and end up as two rows in the retry
        // table.
        PSUploadFileService.actionUploadFile(app, new ArrayList<>(Arrays.asList(names)));
        runServices(app);
        assertTrue(await(() -> StaffFileDBHandler.GetInstance().queryAll(app) != null
                && StaffFileDBHandler.GetInstance().queryAll(app).size() == 2));

        // Writes an 8×8 JPEG under each name, so the retry has real files to send and their width
        // can be checked later.
        for (String name : names) {
            assertTrue(ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, name)));
        }
        PSUploadFileService.actionUploadOldFile(app);
        runServices(app);
        // The retry pass deletes each row once its photo is sent, and queryAll gives null when no
        // rows are left.
        assertTrue(await(() -> StaffFileDBHandler.GetInstance().queryAll(app) == null));
        // the server holds each photo under the name the rating gave it (else it shows its placeholder)
        for (String name : names) {
            // Reading each image back from the backend by its name proves it was stored under that
            // name; its width must be 8.
            assertEquals(8, ImageIO.read(new URL("http://127.0.0.1:" + server.getPort() + "/img/" + name)).getWidth());
        }
    }

    /** Runs each service started on the application, as the system would. */
    private static void runServices(Application app) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            // Only the upload and mall services are run. Any other queued service is taken off the
            // queue without running.
            if (PSUploadFileService.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildService(PSUploadFileService.class, next).create().startCommand(0, 1);
            } else if (PSMallService.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildService(PSMallService.class, next).create().startCommand(0, 1);
            }
        }
    }
}
