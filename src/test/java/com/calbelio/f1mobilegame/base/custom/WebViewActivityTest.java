/*
 * Follows the agreement and privacy links from three places to a WebViewActivity, then checks its
 * title and loaded address. The main screen starts with no stored agreement, so the
 * first-agreement dialog is up; login() then opens the login dialog, and PrivatePolicyActivity is
 * built on its own. tapLinks clicks the two ClickableSpans in a dialog's text. expectPage builds
 * the page from the intent the click started, so every click must be followed by exactly one
 * expectPage.
 */
package com.calbelio.f1mobilegame.base.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.application.MainActivity;
import com.calbelio.f1mobilegame.base.BaseDialogFragment;
import com.calbelio.f1mobilegame.home.privatepolicy.PrivatePolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The agreement and privacy links of the first-run dialog, the login dialog and the settings' list. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void freshStart() {
        ServerTestSupport.startServer();
    }

    @Test
    public void policyLinksOpenPageWithTitleAndAddress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each dialog passes its own base address, and tapLinks appends the page names to it.
        tapLinks(main, "F1FirstAgreementDialog", R.id.tv_agreement_remind, "https://api.portal.example/news/");
        main.login();
        shadowOf(Looper.getMainLooper()).idle();
        tapLinks(main, "LoginDialogFragment", R.id.tv_protocol, "https://api.game-portal.example/news/");

        PrivatePolicyActivity list = Robolectric.buildActivity(PrivatePolicyActivity.class).setup().get();
        assertEquals("隐私政策/注册协议", ((TextView) list.findViewById(R.id.titleBar_title_tv)).getText().toString());
        // In the settings' list the links are plain views that are clicked, not spans.
        list.findViewById(R.id.tv_regist_policy).performClick();
        expectPage(list, "注册协议", "https://api.gameportal.example/news/990.html");
        list.findViewById(R.id.tv_private_policy).performClick();
        expectPage(list, "隐私政策", "https://api.gameportal.example/news/68.html");
    }

    /**
     * Finds the dialog by tag and its text view, then requires exactly two links. The first opens
     * the registration agreement page 990.html and the second the privacy page 68.html, each under
     * the base passed in.
     */
    private static void tapLinks(FragmentActivity host, String dialogTag, int textId, String pages) {
        BaseDialogFragment dialog = (BaseDialogFragment) host.getSupportFragmentManager().findFragmentByTag(dialogTag);
        TextView text = dialog.dialogView.findViewById(textId);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        expectPage(host, "注册协议", pages + "990.html");
        links[1].onClick(text);
        expectPage(host, "隐私政策", pages + "68.html");
    }

    private static void expectPage(Activity from, String title, String url) {
        // getNextStartedActivity removes the intent it returns, so the next call sees the launch
        // from the following click.
        Intent started = shadowOf(from).getNextStartedActivity();
        // Building the page from the very intent that was started checks that its extras carry the
        // title and address.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.titleBar_title_tv)).getText().toString());
        // The shadow WebView keeps the last URL it was asked to load, and the whole URL is
        // compared.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_view)).getLastLoadedUrl());
    }
}
