/*
 * Robolectric tests for the policy pages opened from settings. The expected page URL joins the
 * policy_server string, the channel id and the page type, and PolicyServer is started on the port
 * that string names. They check URL and title for both pages, an error tip when no server runs,
 * and a refusal tip when the channel resolves to no id. await polls with real sleeps and looper
 * drains, since these results appear only after real time passes, not just after posted tasks run.
 */
package com.syderia.rnine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.sun.net.httpserver.HttpServer;
import com.syderia.rnine.activity.PrivacyActivity;
import com.syderia.rnine.activity.SettingActivity;
import com.syderia.rnine.entity.ChannelIdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import policyserver.PolicyServer;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    /**
     * Polls up to 200 times at 25 ms, about 5 s, draining the looper each time; returns the last
     * value, which may still be null.
     */
    private static <T> T await(Supplier<T> s) throws InterruptedException {
        for (int i = 0; i < 200 && s.get() == null; i++) {
            Thread.sleep(25);
            SettingsTest.idle();
        }
        return s.get();
    }

    /**
     * Type 0 clicks the privacy entry and type 1 the user-agreement entry; returns the intent that
     * click starts.
     */
    private static Intent rule(int type) {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return SettingsTest.click(s, type == 0 ? R.id.qib_private : R.id.qib_user);
    }

    private static PrivacyActivity open(Intent rule) {
        return Robolectric.buildActivity(PrivacyActivity.class, rule).setup().get();
    }

    /** The policy server that the policy_server setting names. */
    private static HttpServer server() throws Exception {
        // Only the port is taken from the configured URL.
        return PolicyServer.start(Uri.parse(App.getContext().getString(R.string.policy_server)).getPort());
    }

    private static String tip() throws InterruptedException {
        Dialog d = await(ShadowDialog::getLatestDialog);
        return texts(d.getWindow().getDecorView());
    }

    /**
     * Joins the text of every TextView under v in tree order, with no separator.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void policyPagesShowTheChannelsPageUnderTheirTitle() throws Exception {
        // The default channel must resolve to id 12, which appears in the expected URL below.
        assertEquals(Integer.valueOf(12), ChannelIdConfig.getValue());
        HttpServer server = server();
        try {
            for (int type = 0; type < 2; type++) {
                PrivacyActivity p = open(rule(type));
                WebView web = p.findViewById(R.id.web_view);
                // E.g. type 1 expects the policy_server string followed by page/12/1.html.
                assertEquals(App.getContext().getString(R.string.policy_server) + "page/12/" + type + ".html", await(() -> shadowOf(web).getLastLoadedUrl()));
                assertEquals(type == 0 ? "隐私政策" : "用户协议", ((QMUITopBarLayout) p.findViewById(R.id.topbar)).getTopBar().getTitle().toString());
                // The top bar's back button must finish the page.
                p.findViewById(R.id.qmui_topbar_item_left_back).performClick();
                assertTrue(p.isFinishing());
            }
        } finally {
            // Stops with no delay, so the port is released before the next test.
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerShowsErrorTip() throws Exception {
        // No server is started here, so loading fails: the error tip shows and no URL reaches the
        // WebView.
        PrivacyActivity p = open(rule(0));
        assertEquals("加载失败，请检查网络", tip());
        assertNull(shadowOf((WebView) p.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void unknownChannelHasNoIdAndServerRefusesIt() throws Exception {
        // The intent is taken from settings before the context is swapped, so that screen runs
        // with the real resources.
        Intent rule = rule(1);
        App real = App.getContext();
        Resources res = real.getResources();
        // A substitute App whose resources answer "unknown" for the channel string and delegate
        // every other lookup.
        App other = new App() {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getString(int id) { return id == R.string.channel ? "unknown" : res.getString(id); }
                };
            }
        };
        // Replaces App's static context by reflection so ChannelIdConfig reads the substitute; the
        // finally block restores the real one so later tests are unaffected.
        Field f = App.class.getDeclaredField("context");
        f.setAccessible(true);
        f.set(null, other);
        assertNull(ChannelIdConfig.getValue());
        HttpServer server = server();
        try {
            PrivacyActivity p = open(rule);
            // The server is running, yet the channel has no id, so the refusal tip shows and
            // nothing is loaded.
            assertEquals("没有该渠道的协议", tip());
            assertNull(shadowOf((WebView) p.findViewById(R.id.web_view)).getLastLoadedUrl());
        } finally {
            server.stop(0);
            f.set(null, real);
        }
    }
}
