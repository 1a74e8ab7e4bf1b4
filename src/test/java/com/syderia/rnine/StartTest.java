/*
 * Checks the first-run consent dialog of StartActivity. Accepting it finishes the activity and
 * leads through LauncherActivity to MainActivity, whose tab segment has three tabs, and whose
 * third tab pages to SettingFragment. Refusing finishes the activity without starting anything.
 * Each step builds the next activity from the intent the previous one started, so the test follows
 * the same chain as the app.
 */
package com.syderia.rnine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.syderia.rnine.activity.LauncherActivity;
import com.syderia.rnine.activity.StartActivity;
import com.syderia.rnine.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * setup() takes a fresh StartActivity through creation to resume, which is when the consent
     * dialog appears unless consent was already given.
     */
    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Clicks a button of the latest alert dialog and idles so the handler's posted work runs. It
     * throws if no alert dialog has been shown.
     */
    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentLeadsToMainScreenWithThreeTabs() {
        StartActivity start = start();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        // LauncherActivity starts MainActivity during its own setup, with no input from the test.
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = controller.get();
        QMUITabSegment tabs = activity.findViewById(R.id.tabs);
        QMUIViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, tabs.getTabCount());
        assertEquals("首页", tabs.getTab(0).getText().toString());
        // Selecting tab index 2 must move the pager to page 2 once the looper has idled.
        tabs.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingFragment));

        // consent is kept: the next start goes straight on
        StartActivity again = start();
        // No click is made here: the activity finishes on its own right away.
        assertTrue(again.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingConsentClosesTheApp() {
        StartActivity start = start();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(start.isFinishing());
        // Null means refusing started no other activity.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
