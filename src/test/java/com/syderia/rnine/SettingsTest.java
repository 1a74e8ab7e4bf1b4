/*
 * Drives the settings screen in two ways: as the third tab of the main screen, and as its own
 * activity opened from the tools screen. It checks the screen's entries, the
 * personalised-recommendation switch, and the feedback and about screens. The click helpers
 * perform a click, drain the main looper and return the next activity the given activity asked to
 * start, so every assertion sees the intent that this one click produced. The switch state is read
 * from TTAdManagerHolder and outlives a single activity, so both switch tests turn it off and then
 * back on.
 */
package com.syderia.rnine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.syderia.rnine.fragment.SettingFragment;
import com.syderia.rnine.activity.*;
import com.syderia.rnine.ad.TTAdManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs every task queued on Robolectric's paused main looper, so any work a click handler
     * posts has finished before the test asserts.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Searches the whole window, which suits ids in an activity's own layout.
     */
    static Intent click(Activity a, int id) { return click(a, a.getWindow().getDecorView(), id); }

    /**
     * The root parameter lets a fragment's view be searched instead of the window.
     * getNextStartedActivity consumes the intent it returns and gives null when the click started
     * nothing.
     */
    static Intent click(Activity a, View root, int id) {
        root.findViewById(id).performClick();
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Checks shared by the tab and the activity forms of the screen. The provider line, the hidden
     * switch row and the three entries must behave the same in both.
     */
    private static void checkEntries(Activity a, View root) {
        assertEquals("粤ICP备2023106523号-31A", ((TextView) root.findViewById(R.id.tv_provider)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.qib_user_notice).getVisibility()); // oppo build
        assertEquals(FeedbackActivity.class.getName(), click(a, root, R.id.qib_advice).getComponent().getClassName());
        // Each pair is a clicked id and the "type" extra PrivacyActivity must get. The -1 default
        // makes a missing extra fail instead of matching.
        for (int[] e : new int[][]{{R.id.qib_private, 0}, {R.id.qib_user, 1}}) {
            Intent i = click(a, root, e[0]);
            assertEquals(PrivacyActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(e[1], i.getIntExtra("type", -1));
        }
    }

    /**
     * Clicks the switch and checks that the stored state, the toast and the icon all moved to the
     * expected state, to.
     */
    private static void flip(Activity a, boolean to) {
        ImageView notice = a.findViewById(R.id.qib_user_notice);
        notice.performClick();
        assertEquals(to, TTAdManagerHolder.getNoticeState());
        assertEquals(to ? "个性化推荐已开启" : "个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertIcon(a, to);
    }

    /**
     * Compares the resource id the drawable was created from, so it checks which mipmap is shown,
     * not its pixels.
     */
    private static void assertIcon(Activity a, boolean open) {
        ImageView notice = a.findViewById(R.id.qib_user_notice);
        assertEquals(open ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close,
                shadowOf(notice.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsTabOpensEntriesAndFlipsRecommendation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        idle();
        // get() fails if no SettingFragment is attached, and requireView throws if it has no view
        // yet.
        View root = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingFragment).findFirst().get().requireView();
        assertEquals("我的", ((QMUITopBarLayout) root.findViewById(R.id.topBar)).getTopBar().getTitle().toString());
        assertIcon(main, true);
        checkEntries(main, root);
        // Off and then on again, leaving the switch open as it was at the start.
        flip(main, false);
        flip(main, true);
    }

    @Test
    public void settingScreenFromToolsKeepsSwitchAcrossRestart() {
        ToolActivity tool = Robolectric.buildActivity(ToolActivity.class).setup().get();
        // This one intent from the tools screen's entry is reused for every SettingActivity below.
        Intent i = click(tool, R.id.mine);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, i).setup().get();
        checkEntries(s, s.getWindow().getDecorView());
        flip(s, false);
        s.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(s.isFinishing());
        // A new instance still shows the switch off, so the state is kept outside the activity.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, i).setup().get();
        assertIcon(again, false);
        flip(again, true);
        // A third instance confirms that turning it back on was kept too.
        assertIcon(Robolectric.buildActivity(SettingActivity.class, i).setup().get(), true);
    }

    @Test
    public void feedbackNeedsSomeTextAndRadiosSwitch() {
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RadioButton advice = f.findViewById(R.id.rb_advice_check), question = f.findViewById(R.id.rb_question_check);
        // The two radio buttons exclude each other in both directions.
        question.performClick();
        assertTrue(question.isChecked() && !advice.isChecked());
        advice.performClick();
        assertTrue(advice.isChecked() && !question.isChecked());
        ((EditText) f.findViewById(R.id.edit_des)).setText("  ");
        click(f, R.id.btnSubmit);
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        ((EditText) f.findViewById(R.id.edit_qq)).setText("12345");
        click(f, R.id.btnSubmit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
    }

    @Test
    public void aboutShowsVersionServiceQqAndHours() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.1", ((TextView) a.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("客服QQ：123456789", ((TextView) a.findViewById(R.id.tvKefu)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tvDesc)).getText().toString().startsWith("客服工作时间：工作日9:00-12:00,14:00-18:00。"));
    }
}
