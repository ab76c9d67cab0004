/*
 * Hosts the main tabs. onCreate restores or lazily creates one fragment per tab and shows the home
 * tab. switchToSpecialTab adds, shows and hides fragments in one transaction and marks the
 * selected tab view. Otto cart events and refreshMallNumber keep the cart badge in step with the
 * cart store, and handleIntent acts on extras from push messages and from order placement. Tab
 * fragments call the public methods to change tab, ask for login or refresh the badge and the
 * message dot.
 */
package com.zaltetro.ycx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.squareup.otto.Subscribe;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.PSCenterFragment;
import com.zaltetro.ycx.db.product.ShoppingCartHandleImp;
import com.zaltetro.ycx.model.otto.BusProvider;
import com.zaltetro.ycx.model.otto.SCCAddChangeEvent;
import com.zaltetro.ycx.model.otto.SCNumberChangeEvent;
import com.zaltetro.ycx.ui.homepage.HomepageFragment;
import com.zaltetro.ycx.ui.message.MessageListActivity;
import com.zaltetro.ycx.ui.shoppingcart.ShoppingCartFragment;
import com.zaltetro.ycx.ui.tabclass.TabClassFragment;

/**
 * The main screen: four tabs (home, category, cart, me) over one content frame, with the cart count
 * and the new-message dot on their tabs. The tab fragments reach it through getActivity().
 */
@InjectLayout(id = R.layout.activity_main)
public class PSMainActivity extends BaseFragmentActivity {

    /**
     * Tab indexes; they index both tabs and fragments, so their order must match the tabs array
     * built in onCreate.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_CLASS = 1;
    public static final int TAB_CART = 2;
    public static final int TAB_CENTER = 3;

    /**
     * Of the two request codes, only the recharge one is acted on in onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;
    // PSCenterFragment starts the recharge screen from this Activity with this code.
    private static final int REQUEST_CODE_FOR_RECHARGE = 10003;
    /**
     * Milliseconds between switching to the me tab and asking it to open order management.
     */
    private static final long DELAY_SKIP_TO_ORDER_MANAGE = 300;

    @InjectView(id = R.id.main_tab_home)
    private TextView tabHome;
    @InjectView(id = R.id.main_tab_class)
    private TextView tabClass;
    @InjectView(id = R.id.main_tab_cart)
    private TextView tabCart;
    @InjectView(id = R.id.main_tab_center)
    private TextView tabCenter;
    @InjectView(id = R.id.main_cart_number)
    private TextView tvCartNumber;
    @InjectView(id = R.id.main_center_new_msg)
    private View centerNewMsg;

    /**
     * Tab views in TAB_ index order, matched by reference in onTabClick.
     */
    private TextView[] tabs;
    /**
     * One slot per tab, null until the tab is first shown or found again after recreation.
     */
    private Fragment[] fragments;
    /**
     * -1 matches no tab, so the first switchToSpecialTab call always runs.
     */
    private int currentTab = -1;
    /**
     * Created on the main thread, so posted runnables run there; onDestroy drops any that are
     * still pending.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabs = new TextView[]{tabHome, tabClass, tabCart, tabCenter};
        fragments = new Fragment[4];
        // After recreation the FragmentManager has already restored the tab fragments; finding
        // them by tag keeps switchToSpecialTab from adding a second copy.
        if (savedInstanceState != null) {
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag(tabTag(i));
            }
        }
        // Home is shown first; handleIntent below may then switch to the me tab.
        switchToSpecialTab(TAB_HOME);
        BusProvider.getInstance().register(this);
        // Reads the cart count from the store once, since cart events only arrive after
        // registering.
        refreshMallNumber();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Extras from the push receiver and from a cart host that placed an order.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Each extra is checked on its own, so one intent may switch the tab, open the message
        // list and schedule the order page.
        if (intent.getBooleanExtra("isSwitchCenter", false)) {
            switchToSpecialTab(TAB_CENTER);
        }
        if ("JPushReceiver".equals(intent.getStringExtra("intentType"))) {
            Intent messageIntent = new Intent(this, MessageListActivity.class);
            // The push extras are passed on unchanged; a missing messageList is put as null.
            messageIntent.putExtra(MessageListActivity.KEY_FOR_MESSAGE_TYPE, intent.getStringExtra("messageType"));
            messageIntent.putExtra(MessageListActivity.MESSAGE_LIST, intent.getSerializableExtra("messageList"));
            startActivity(messageIntent);
        }
        if ("GSMallActivity".equals(intent.getStringExtra("mallFrom"))) {
            switchToCenterAndDelaySkipToOrderManage();
        }
    }

    @InjectListener(ids = {R.id.main_tab_home, R.id.main_tab_class, R.id.main_tab_cart, R.id.main_tab_center}, isClick = true)
    public void onTabClick(View v) {
        // Compares by reference against the stored tab views; the index found is the tab index.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                switchToSpecialTab(i);
            }
        }
    }

    /**
     * Gives one fixed tag per index, e.g. "main_tab_2" for the cart, used both when adding a
     * fragment and when finding it after recreation.
     */
    private String tabTag(int index) {
        return "main_tab_" + index;
    }

    /**
     * Any index other than 1 to 3 gives the home fragment.
     */
    private Fragment createTabFragment(int index) {
        switch (index) {
            case TAB_CLASS:
                return TabClassFragment.newInstance();
            case TAB_CART:
                return ShoppingCartFragment.newInstance(false);
            case TAB_CENTER:
                return new PSCenterFragment();
            default:
                return HomepageFragment.newInstance();
        }
    }

    /**
     * Shows the tab of this index (0 home, 1 category, 2 cart, 3 me); each tab's fragment is made
     * the first time it is shown and kept after.
     */
    public void switchToSpecialTab(int index) {
        // Selecting the current tab again does nothing, so its fragment is neither shown again nor
        // recreated.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (fragments[i] == null) {
                    fragments[i] = createTabFragment(i);
                    transaction.add(R.id.main_content, fragments[i], tabTag(i));
                } else {
                    transaction.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
            tabs[i].setSelected(i == index);
        }
        // Runs the transaction before returning, so a new tab fragment is already added when
        // callers such as switchHomeChildPage use it; the state-loss variant lets it run even
        // after onSaveInstanceState.
        transaction.commitNowAllowingStateLoss();
        // Set only after the commit, so a repeated call with the same index returns early.
        currentTab = index;
    }

    public void skipToLoginApp() {
        startActivityForResult(new Intent(this, PSLoginActivity.class), REQUEST_CODE_FOR_LOGIN);
    }

    public void refreshMallNumber() {
        // Counts products through a new ShoppingCartHandleImp each time, so the badge shows what
        // the cart store holds at that moment.
        refreshMallNumber(new ShoppingCartHandleImp(this).getProductSumNumber());
    }

    public void refreshMallNumber(int number) {
        tvCartNumber.setText(String.valueOf(number));
        // A count of 0 or less hides the badge; e.g. 3 shows "3" and 0 shows nothing.
        tvCartNumber.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }

    public void refreshCenterNewMsg(boolean hasNewMsg) {
        centerNewMsg.setVisibility(hasNewMsg ? View.VISIBLE : View.GONE);
    }

    /**
     * The order count shows on the me tab with the account info, so that is reloaded.
     */
    public void refreshOrderInfo() {
        // The fragment is null until the me tab has been shown once, and then there is nothing to
        // reload.
        PSCenterFragment centerFragment = (PSCenterFragment) fragments[TAB_CENTER];
        if (centerFragment != null) {
            centerFragment.readyToLoadAccountInfo();
        }
    }

    /**
     * The delayed call runs 300 ms after the switch, on the main thread, and goes to the me tab's
     * fragment that switchToSpecialTab has just added or shown; onDestroy cancels it if the screen
     * closes first.
     */
    public void switchToCenterAndDelaySkipToOrderManage() {
        switchToSpecialTab(TAB_CENTER);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((PSCenterFragment) fragments[TAB_CENTER]).readyToCheckAndSkipToOrderManagePage();
            }
        }, DELAY_SKIP_TO_ORDER_MANAGE);
    }

    /**
     * Opens the category tab at the page of this product type.
     */
    public void switchHomeChildPage(String typeName, String typeId) {
        // Switches first, so the category fragment exists and is added before showTypeList is
        // called on it.
        switchToSpecialTab(TAB_CLASS);
        ((TabClassFragment) fragments[TAB_CLASS]).showTypeList(typeId);
    }

    /**
     * Both cart events read the full count again instead of using data from the event.
     */
    @Subscribe
    public void onCartNumberChange(SCNumberChangeEvent event) {
        refreshMallNumber();
    }

    @Subscribe
    public void onCartAdd(SCCAddChangeEvent event) {
        refreshMallNumber();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the account info after a recharge whatever the result code, so a cancelled
        // recharge reloads too.
        if (requestCode == REQUEST_CODE_FOR_RECHARGE) {
            PSCenterFragment centerFragment = (PSCenterFragment) fragments[TAB_CENTER];
            if (centerFragment != null) {
                centerFragment.readyToLoadAccountInfo();
            }
        }
    }
}
