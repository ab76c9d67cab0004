/*
 * Follows the about-us screen's service-scope item into PSWebUrlActivity. It checks the loaded
 * URL, the page flag and the result code the page sets when it closes.
 */
package com.zaltetro.ycx.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zaltetro.ycx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PSWebUrlActivityTest {

    /**
     * About us → service scope opens the web page on its URL under its title; the page returns
     * RESULT_OK, which the register screen takes as the agreement read.
     */
    @Test
    public void aboutUsServiceScopeOpensTheWebPage() {
        PSAboutUsActivity aboutUs = Robolectric.buildActivity(PSAboutUsActivity.class).setup().get();
        aboutUs.findViewById(R.id.service_scope_layout).performClick();
        // The shadow hands back the intent the click started, which is then used to build the page
        // itself.
        Intent started = shadowOf(aboutUs).getNextStartedActivity();
        assertEquals(PSWebUrlActivity.class.getName(), started.getComponent().getClassName());

        // type is static, so it is set before the page is built; the flag checked below shows the
        // page read it during creation.
        PSWebUrlActivity.type = "CommonProblems";
        PSWebUrlActivity page = Robolectric.buildActivity(PSWebUrlActivity.class, started).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.web_url_view);
        // The WebView's shadow records the last URL passed to loadUrl, so this shows what the page
        // loaded during setup.
        assertEquals("http://www.service-host.example/app/map.action", shadowOf(webView).getLastLoadedUrl());
        assertEquals("CommonProblems", page.getPageUmengFlag());
        page.finish();
        // The result code is read only after finish, once the page has set it.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
