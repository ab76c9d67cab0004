/*
 * Drives the account and information screens under Robolectric against a local backend started by
 * AppStartTest. Each test builds a screen from the intent its host starts, and hands the result
 * back by hand through receiveResult. Backend answers arrive on the main looper, so checks after a
 * network call wait with await or waitForText; input checks that toast before any request are read
 * at once. openMeTab and openMore store the main controller and the More intent in fields, so
 * later steps in the same test must run after them.
 */
package com.zaltetro.ycx;

import static com.zaltetro.ycx.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.PSUserInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.widget.HorizontalSettingView;
import com.zaltetro.ycx.account.PSForgetPwdActivity;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.account.PSRegistActivity;
import com.zaltetro.ycx.center.GSCenterMoreActivity;
import com.zaltetro.ycx.center.PSAboutUsActivity;
import com.zaltetro.ycx.center.PSAdviceActivity;
import com.zaltetro.ycx.center.PSProtectActivity;
import com.zaltetro.ycx.center.PSWebUrlActivity;
import com.zaltetro.ycx.db.GSSqliteOperator;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.ui.bindphone.BindPhoneActivity;
import com.zaltetro.ycx.ui.dialog.UpgradeDialog;
import com.zaltetro.ycx.ui.homepage.HomepageFragment;
import com.zaltetro.ycx.wxapi.WXEntryActivity;

import net.tsz.afinal.http.AjaxCallBack;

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

import java.io.IOException;
import java.lang.reflect.Method;

import backend.AppServer;
import backend.Store;

/**
 * The account and information jobs, each from its host as the program joins it, against the
 * backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Replaced in startBackend before each test and stopped in stopBackend after it, so no two
     * tests share a running server.
     */
    private AppServer server;
    /**
     * Set only by openMeTab; tests that call pause().resume() on it rely on openMeTab having run
     * earlier in the same test, or it is null.
     */
    private ActivityController<PSMainActivity> mainController;

    @Before
    public void startBackend() throws IOException {
        // startServer also resets the static tap guards and sets the system properties that point
        // the app at this server.
        server = AppStartTest.startServer();
        // Marks the guide as already seen, so the screens built here behave as on a later start
        // rather than the first.
        EchoUserInfoManager.getInstance().setIsFirstLoad(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    // ---- log in with phone and password ----

    @Test
    public void loginFromTheMeTabShowsTheAccountThere() throws Exception {
        PSMainActivity main = openMeTab();
        // While logged out, tapping the avatar starts the login screen; the started intent is read
        // from the shadow and then built into a real activity by hand.
        main.findViewById(R.id.iv_center_avatar).performClick();
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PSLoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        PSLoginActivity login = Robolectric.buildActivity(PSLoginActivity.class, loginIntent).setup().get();
        fillAndLogin(login, "13800000001", "123456");
        // The login screen sets RESULT_OK before it finishes; the backend's seed gives this phone
        // user id 1001.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1001", EchoUserInfoManager.getInstance().getLoginUserId(main));

        // Robolectric does not deliver results by itself, so main is handed the login result, and
        // pause/resume makes the Me tab reload from the backend.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        mainController.pause().resume();
        // The phone shows masked, keeping the first three and last four digits: 13800000001
        // becomes 138****0001.
        assertTrue(AppStartTest.waitForText(main, "138****0001"));
        assertTrue(AppStartTest.waitForText(main, "¥120.50"));
    }

    @Test
    public void loginChecksItsInputBeforeAndTheServerAfter() throws Exception {
        PSLoginActivity login = Robolectric.buildActivity(PSLoginActivity.class).setup().get();
        // Seven digits fail the local phone format check, so the toast is read at once with no
        // request and no wait.
        fill(login, R.id.et_username, "1380000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.phone_num_format_incorrect_rem), ShadowToast.getTextOfLatestToast());
        fill(login, R.id.et_username, "13800000001");
        // A password containing a space fails the local password check; again no request is made.
        fill(login, R.id.et_password, "12 45");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.pwd_format_incorrect_rem), ShadowToast.getTextOfLatestToast());

        // a wrong password gets the server's message and no login
        fill(login, R.id.et_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // Only the server's answer needs await, since it comes back through the main looper.
        assertTrue(await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(EchoUserInfoManager.getInstance().isLoginForUser(login));
    }

    // ---- log in with WeChat ----

    @Test
    public void wechatLoginWithoutWechatInstalledSaysSoAndStaysOnTheLoginScreen() {
        PSLoginActivity login = Robolectric.buildActivity(PSLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_wechat).performClick();
        // The toast is shown and nothing is started, so the next started intent is null.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(EchoUserInfoManager.getInstance().isLoginForUser(login));
    }

    /**
     * WeChat's answer, once its openid is known (WeChat's own openid service is not here, so the
     * screen is handed the openid): the backend logs the user in, the login screen closes on the
     * broadcast, and so does the WeChat screen itself.
     */
    @Test
    public void wechatAnswerLogsInAndClosesBothScreens() throws Exception {
        // The login screen is built first so that it is alive to get the broadcast sent after the
        // backend login.
        PSLoginActivity login = Robolectric.buildActivity(PSLoginActivity.class).setup().get();
        // Built without setup(), so none of its lifecycle callbacks run before the reflective
        // call.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).get();
        // readyToLoginServer is private, so reflection calls it straight with an openid, skipping
        // the step that asks WeChat for one.
        Method readyToLoginServer = WXEntryActivity.class.getDeclaredMethod("readyToLoginServer", String.class);
        readyToLoginServer.setAccessible(true);
        readyToLoginServer.invoke(entry, "wx-open-4");
        // The login screen closes on the broadcast, not on an activity result.
        assertTrue(await(login::isFinishing));
        assertTrue(EchoUserInfoManager.getInstance().isLoginForUser(login));
        assertTrue(entry.isFinishing());
    }

    // ---- register with an SMS code ----

    @Test
    public void registerWithSmsCodeLogsTheNewUserIn() throws Exception {
        PSLoginActivity login = Robolectric.buildActivity(PSLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        // Kept so the register screen's result can be handed back to the login screen at the end.
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        PSRegistActivity register = Robolectric.buildActivity(PSRegistActivity.class, registerIntent).setup().get();

        fill(register, R.id.et_username, "13900000005");
        // Asking for a code makes the backend record it; Store.lastSmsCode reads it back so the
        // test types the code the server will accept.
        register.findViewById(R.id.btn_get_verify).performClick();
        assertTrue(await(() -> register.getString(R.string.verify_code_send_suc_text).equals(ShadowToast.getTextOfLatestToast())));
        fill(register, R.id.et_verify_code, Store.lastSmsCode("13900000005"));
        fill(register, R.id.et_password, "pass55");

        // without the agreement nothing is sent
        register.findViewById(R.id.btn_regist).performClick();
        // This toast comes from a local check, so it is read at once.
        assertEquals(register.getString(R.string.service_protocol_agree_rem), ShadowToast.getTextOfLatestToast());
        // reading the agreement ticks it
        register.findViewById(R.id.tv_service_protocol).performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(PSWebUrlActivity.class.getName(), agreement.getComponent().getClassName());
        // The shadow hands back RESULT_OK as if the agreement page closed normally.
        shadowOf(register).receiveResult(agreement, Activity.RESULT_OK, null);
        assertTrue(((CheckBox) register.findViewById(R.id.cb_service_protocol)).isChecked());

        register.findViewById(R.id.btn_regist).performClick();
        assertTrue(await(register::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // the login screen logs in with what the register screen hands back
        shadowOf(login).receiveResult(registerIntent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertTrue(await(login::isFinishing));
        // The new user's id is made by the backend, so it is read back; the phone on the saved
        // profile shows which account logged in.
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(login);
        assertEquals("13900000005", EchoUserInfoManager.getInstance().getUserInfo(login, userId).getPhoneNumber());
    }

    // ---- reset the login password with an SMS code ----

    @Test
    public void forgottenPasswordIsResetAndTheLoginUsesTheNewOne() throws Exception {
        PSLoginActivity login = Robolectric.buildActivity(PSLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent forgetIntent = shadowOf(login).getNextStartedActivity();
        PSForgetPwdActivity forget = Robolectric.buildActivity(PSForgetPwdActivity.class, forgetIntent).setup().get();

        fill(forget, R.id.et_username, "13800000002");
        forget.findViewById(R.id.btn_get_verify).performClick();
        assertTrue(await(() -> forget.getString(R.string.verify_code_send_suc_text).equals(ShadowToast.getTextOfLatestToast())));
        // The real code is saved first, since a wrong one is sent before it.
        String code = Store.lastSmsCode("13800000002");
        // The wrong code is chosen against the real one: if the real code is 000000 the test types
        // 111111, otherwise 000000, so it never matches by chance.
        fill(forget, R.id.et_verify_code, "000000".equals(code) ? "111111" : "000000");
        fill(forget, R.id.et_password, "newpw6");
        forget.findViewById(R.id.btn_change_pwd).performClick();
        // a wrong code is refused with the server's message
        assertTrue(await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(forget.isFinishing());

        // Retyping the real code on the same screen shows a refused attempt leaves the screen
        // usable.
        fill(forget, R.id.et_verify_code, code);
        forget.findViewById(R.id.btn_change_pwd).performClick();
        assertTrue(await(forget::isFinishing));

        // The forget screen's result intent is what the login screen logs in with; the seed gives
        // this phone user id 1002.
        shadowOf(login).receiveResult(forgetIntent, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        assertTrue(await(login::isFinishing));
        assertEquals("1002", EchoUserInfoManager.getInstance().getLoginUserId(login));
    }

    // ---- bind a mobile phone ----

    @Test
    public void wechatUserBindsAPhoneFromTheMeTab() throws Exception {
        // The WeChat user is logged in through the API before main is built, so the Me tab opens
        // as a user with no phone bound.
        loginWithWechat("wx-open-7");
        PSMainActivity main = openMeTab();
        // A user with no phone sees the binding hint, and the avatar then opens the bind screen
        // instead of the login screen.
        assertTrue(AppStartTest.waitForText(main, main.getString(R.string.text_tip_binding)));
        main.findViewById(R.id.iv_center_avatar).performClick();
        Intent bindIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();

        fill(bind, R.id.et_phone, "13900000007");
        bind.findViewById(R.id.btn_confirm).performClick();
        // The missing-code toast comes from a local check, so no wait is needed.
        assertEquals("验证码还没有输入", ShadowToast.getTextOfLatestToast());
        // the bound clicks take one tap per pass of the main looper
        shadowOf(Looper.getMainLooper()).idle();
        bind.findViewById(R.id.btn_verify_code).performClick();
        // the code is sent when the button counts down to the next one
        assertTrue(AppStartTest.waitForText(bind, "秒后重发"));
        // The backend records the code it sends, and the test reads it back to type it.
        fill(bind, R.id.et_verify_code, Store.lastSmsCode("13900000007"));
        // Idling again lets the confirm button take a tap after the verify-code tap.
        shadowOf(Looper.getMainLooper()).idle();
        bind.findViewById(R.id.btn_confirm).performClick();
        assertTrue(await(bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // The locally saved profile already carries the new phone before main is told of the
        // result.
        String userId = EchoUserInfoManager.getInstance().getLoginUserId(main);
        assertEquals("13900000007", EchoUserInfoManager.getInstance().getUserInfo(main, userId).getPhoneNumber());
        shadowOf(main).receiveResult(bindIntent, Activity.RESULT_OK, null);
        assertTrue(AppStartTest.waitForText(main, "139****0007"));
    }

    // ---- view account security ----

    @Test
    public void accountSecurityShowsTheBoundPhoneAndOpensThePasswordChange() throws Exception {
        // Logging in first means the Me tab is built as a logged-in user.
        fillAndLogin(Robolectric.buildActivity(PSLoginActivity.class).setup().get(), "13800000001", "123456");
        PSMainActivity main = openMeTab();
        main.findViewById(R.id.protect_setting_view).performClick();
        Intent protectIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PSProtectActivity.class.getName(), protectIntent.getComponent().getClassName());
        PSProtectActivity protect = Robolectric.buildActivity(PSProtectActivity.class, protectIntent).setup().get();

        // The bind row's content reports that a phone is already bound.
        HorizontalSettingView bindRow = (HorizontalSettingView) protect.findViewById(R.id.bind_phone_setting_view);
        assertEquals(protect.getString(R.string.has_bind_phone_rem), bindRow.getContent());
        // a bound phone is not bound again
        bindRow.performClick();
        assertNull(shadowOf(protect).getNextStartedActivity());

        protect.findViewById(R.id.login_pwd_change).performClick();
        Intent change = shadowOf(protect).getNextStartedActivity();
        assertEquals(PSForgetPwdActivity.class.getName(), change.getComponent().getClassName());
        // The password change reuses the forget-password screen; only the title extra tells the
        // two uses apart.
        assertEquals(protect.getString(R.string.login_pwd_change_text), change.getStringExtra("title"));
    }

    // ---- log out ----

    @Test
    public void logoutFromMoreClearsTheLoginAndTheMeTab() throws Exception {
        // The login also starts the message sync that the unread check below waits for.
        fillAndLogin(Robolectric.buildActivity(PSLoginActivity.class).setup().get(), "13800000001", "123456");
        PSMainActivity main = openMeTab();
        assertTrue(AppStartTest.waitForText(main, "138****0001"));
        // the Me tab's balance has loaded: its answer no longer arrives after the logout
        assertTrue(AppStartTest.waitForText(main, "¥120.50"));
        // the login's message sync caches the user's messages; back from More, the Me tab shows its dot
        GSSqliteOperator messageDb = new GSSqliteOperator(main);
        // hasUnReadMessage turns true once the sync has written unread messages to the local
        // database.
        assertTrue(await(messageDb::hasUnReadMessage));
        // This first visit to More is closed with RESULT_CANCELED only to bring the Me tab back
        // and check its new-message dot.
        openMore(main);
        shadowOf(main).receiveResult(moreIntent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_center_new_msg).getVisibility());
        // A second More screen is opened; openMore overwrites moreIntent, which the final
        // receiveResult answers.
        GSCenterMoreActivity more = openMore(main);

        more.findViewById(R.id.more_logout).performClick();
        // The logout confirmation is the most recently shown dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the dialog's second button carries the exit text
        confirm.findViewById(R.id.btn_cancel).performClick();
        // Logging out finishes More at once, with no network wait.
        assertTrue(more.isFinishing());
        assertFalse(EchoUserInfoManager.getInstance().isLoginForUser(more));

        // More's own result code is passed on, so main reacts to whatever More set.
        shadowOf(main).receiveResult(moreIntent, shadowOf(more).getResultCode(), null);
        mainController.pause().resume();
        assertTrue(AppStartTest.waitForText(main, main.getString(R.string.center_username_empty_rem)));
        // Logging out also empties the cached messages, which is why the dot is gone.
        assertTrue(messageDb.getMessage().isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.main_center_new_msg).getVisibility());
    }

    // ---- check the app version and upgrade ----

    @Test
    public void versionCheckInMoreSaysUpToDate() throws Exception {
        // With the seeded checkVersion answer, the version check reports that the app is current.
        GSCenterMoreActivity more = openMore(openMeTab());
        more.findViewById(R.id.more_update).performClick();
        assertTrue(AppStartTest.waitForText(more, "已经是最新版本"));
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpgradeOnTheHomeTab() {
        // Replaces the checkVersion answer on this test's server only, with a newer version, its
        // notes and a download address.
        server.register("checkVersion", false, call -> {
            JsonObject version = new JsonObject();
            version.addProperty("androidAppVersion", "3.2.0");
            version.addProperty("androidAppVersionInfo", "新增上门取件");
            version.addProperty("downUrl", "https://download.example/ycx.apk");
            return version;
        });
        // The main screen is built directly; the home tab's version check answers through the
        // looper, so the dialog is waited for.
        PSMainActivity main = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        assertTrue(AppStartTest.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(HomepageFragment.TAG) != null));
        UpgradeDialog upgrade = (UpgradeDialog) main.getSupportFragmentManager().findFragmentByTag(HomepageFragment.TAG);
        // The upgrade notes from the answer are the dialog's message.
        AlertDialog dialog = (AlertDialog) upgrade.getDialog();
        assertEquals("新增上门取件", shadowOf(dialog).getMessage().toString());

        // no market here, so the download address opens
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button's click posts, which starts the chooser.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The download address is opened through a chooser that wraps a view intent; the wrapped
        // intent's data is the downUrl.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://download.example/ycx.apk",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    // ---- read the common problems ----

    @Test
    public void commonProblemsOpenInTheWebPage() {
        GSCenterMoreActivity more = openMore(openMeTab());
        more.findViewById(R.id.more_common_problems).performClick();
        Intent page = shadowOf(more).getNextStartedActivity();
        assertEquals(PSWebUrlActivity.class.getName(), page.getComponent().getClassName());
        PSWebUrlActivity web = Robolectric.buildActivity(PSWebUrlActivity.class, page).setup().get();
        // The page flag names the page the web screen was opened for.
        assertEquals("CommonProblems", web.getPageUmengFlag());
        // Only the start of the address is checked.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_url_view)).getLastLoadedUrl()
                .startsWith("http://mp.weixin.qq.com/"));
    }

    // ---- read "About us" ----

    @Test
    public void aboutUsOpensTheCompanyIntroduction() {
        GSCenterMoreActivity more = openMore(openMeTab());
        PSAboutUsActivity about = openAbout(more);
        about.findViewById(R.id.company_introduction_layout).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        PSWebUrlActivity web = Robolectric.buildActivity(PSWebUrlActivity.class, page).setup().get();
        // The company introduction loads this exact address.
        assertEquals("http://www.service-host.example/app/about.action",
                shadowOf((WebView) web.findViewById(R.id.web_url_view)).getLastLoadedUrl());
        // The title text appears once the web screen has set it up from the intent.
        assertTrue(AppStartTest.waitForText(web, web.getString(R.string.company_introduction_text)));
    }

    // ---- send feedback ----

    @Test
    public void feedbackIsSentFromAboutUs() throws Exception {
        // Feedback is sent as a logged-in user, so the login comes first.
        fillAndLogin(Robolectric.buildActivity(PSLoginActivity.class).setup().get(), "13800000001", "123456");
        PSAboutUsActivity about = openAbout(openMore(openMeTab()));
        about.findViewById(R.id.my_advice_layout).performClick();
        PSAdviceActivity advice = Robolectric.buildActivity(PSAdviceActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();

        // empty text is not sent
        advice.findViewById(R.id.right_layout).performClick();
        // Empty text is refused locally and the screen stays open; no toast is checked here.
        assertFalse(advice.isFinishing());

        fill(advice, R.id.et_advice, "希望增加上门取件时间");
        advice.findViewById(R.id.right_layout).performClick();
        assertTrue(await(advice::isFinishing));
        // The success toast is read after the screen finishes.
        assertEquals(advice.getString(R.string.succeed_to_submit_rem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredLoginOnFeedbackLeadsToTheLoginScreen() throws Exception {
        // Logs in as user 1001, whose saved login key is overwritten below.
        fillAndLogin(Robolectric.buildActivity(PSLoginActivity.class).setup().get(), "13800000001", "123456");
        PSAdviceActivity advice = Robolectric.buildActivity(PSAdviceActivity.class).setup().get();
        // a login key the server no longer knows
        EchoUserInfoManager.getInstance().setUserSettingInfo(advice, "1001", "key_login_key", "expired");

        fill(advice, R.id.et_advice, "希望增加上门取件时间");
        advice.findViewById(R.id.right_layout).performClick();
        // The rejection logs the user out locally and starts the login screen, while the feedback
        // screen stays open.
        assertTrue(await(() -> !EchoUserInfoManager.getInstance().isLoginForUser(advice)));
        assertEquals(PSLoginActivity.class.getName(),
                shadowOf(advice).getNextStartedActivity().getComponent().getClassName());
        assertFalse(advice.isFinishing());
    }

    // ---- view a web page ----

    @Test
    public void webPageShowsItsTitleAndLoadsItsUrl() {
        // The About screen is built on its own, since the web screen needs only the intent that
        // the row starts.
        PSAboutUsActivity about = Robolectric.buildActivity(PSAboutUsActivity.class).setup().get();
        about.findViewById(R.id.service_scope_layout).performClick();
        PSWebUrlActivity web = Robolectric.buildActivity(PSWebUrlActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals(web.getString(R.string.service_scope_text),
                ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals("http://www.service-host.example/app/map.action",
                shadowOf((WebView) web.findViewById(R.id.web_url_view)).getLastLoadedUrl());
        // The left header button closes the web screen at once.
        web.findViewById(R.id.left_layout).performClick();
        assertTrue(web.isFinishing());
    }

    // ---- helpers ----

    private Intent moreIntent;

    /**
     * Builds a fresh main screen, keeps its controller in mainController, taps the Me tab and
     * idles once so the tab's views exist before callers look them up; text loaded from the
     * network still needs waitForText.
     */
    private PSMainActivity openMeTab() {
        mainController = Robolectric.buildActivity(PSMainActivity.class).setup();
        PSMainActivity main = mainController.get();
        main.findViewById(R.id.main_tab_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Taps the More row and stores the started intent in moreIntent, so a later receiveResult
     * answers that exact request; each call replaces the stored intent.
     */
    private GSCenterMoreActivity openMore(PSMainActivity main) {
        main.findViewById(R.id.more_setting_view).performClick();
        moreIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GSCenterMoreActivity.class.getName(), moreIntent.getComponent().getClassName());
        return Robolectric.buildActivity(GSCenterMoreActivity.class, moreIntent).setup().get();
    }

    /**
     * Taps the About row in More, checks which screen it starts, and builds that screen from the
     * intent.
     */
    private static PSAboutUsActivity openAbout(GSCenterMoreActivity more) {
        more.findViewById(R.id.more_about).performClick();
        Intent about = shadowOf(more).getNextStartedActivity();
        assertEquals(PSAboutUsActivity.class.getName(), about.getComponent().getClassName());
        return Robolectric.buildActivity(PSAboutUsActivity.class, about).setup().get();
    }

    /**
     * Sets the text directly, without key events; the cast fails if the id is not an EditText.
     */
    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Logs in through the login screen and waits for it to finish; refused input leaves it open,
     * and the assertion fails after the full wait.
     */
    private static void fillAndLogin(PSLoginActivity login, String phone, String password) throws Exception {
        fill(login, R.id.et_username, phone);
        fill(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(await(login::isFinishing));
    }

    /**
     * A WeChat login whose openid has been had: the login action with it, saved as the app saves
     * a login (WeChat itself is not installed here).
     */
    private static void loginWithWechat(String openId) throws Exception {
        // A one-element array lets the callback, an inner class, store the result that the code
        // below waits for.
        final PSUserInfo[] user = new PSUserInfo[1];
        PSNetworkUtil.getInstance().apiLoginByWechat(RuntimeEnvironment.getApplication(), openId, new AjaxCallBack<String>() {
            @Override
            public Object onReceiveJsonMsg(String json) {
                // Unwraps the response's rtnValues and parses them as a PSUserInfo.
                return new Gson().fromJson(new Gson().fromJson(json, BaseResponse.class).getRtnValues(), PSUserInfo.class);
            }

            @Override
            public void onSuccessAfterJsonParse(Object o) {
                user[0] = (PSUserInfo) o;
            }
        });
        // The callback runs through the main looper, so the wait keeps it running until the user
        // has arrived.
        assertTrue(await(() -> user[0] != null));
        // Marks the user logged in, saves the profile under its login id, and makes it the current
        // user.
        EchoUserInfoManager.getInstance().setLoginForUser(RuntimeEnvironment.getApplication(), user[0].getLoginId());
        EchoUserInfoManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user[0].getLoginId(), user[0]);
        EchoUserInfoManager.getInstance().setLoginUser(RuntimeEnvironment.getApplication(), user[0]);
        // Checked last, after the login id has already been used as the key.
        assertNotNull(user[0].getLoginId());
    }

}
