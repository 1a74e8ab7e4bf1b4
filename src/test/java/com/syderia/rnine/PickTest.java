/*
 * Robolectric tests for the tool screen's menus. Each menu must open the content picker with the
 * right MIME type and, once answered, start its own screen with the picked path in some extra.
 * When all-files access is missing, the picker must wait behind the settings screen and open only
 * after access is granted. A picker answered without data must start nothing. The helpers come
 * from PictureJobsTest.
 */
package com.syderia.rnine;

import static com.syderia.rnine.PictureJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.syderia.rnine.activity.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import me.kareluo.imaging.IMGEditActivity;

@RunWith(RobolectricTestRunner.class)
public class PickTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sets all-files access before building, so every click in the test sees that state.
     */
    private ToolActivity tool(boolean storage) {
        storage(storage);
        return Robolectric.buildActivity(ToolActivity.class).setup().get();
    }

    @Test
    public void toolMenusPickTheirKindAndOpenTheirScreen() throws Exception {
        File pic = picture(tmp.getRoot());
        ToolActivity tool = tool(true);
        // The menu and screen arrays match by index; menus 1, 2 and 6 expect a video picker and
        // the rest an image picker, as the condition in the loop encodes.
        int[] menus = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5, R.id.menu6};
        Class<?>[] screens = {RelogoActivity.class, WatermarkActivity.class, IMGEditActivity.class,
                ImgAddWatermarkActivity.class, PicCompressActivity.class, VideoCompressActivity.class};
        for (int i = 0; i < 6; i++) {
            Intent next = pick(tool, menus[i], i < 2 || i == 5 ? "video/*" : "image/*", pic);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Extra keys are not fixed; any extra whose string form ends with the file's path
            // passes, so a plain path and a file URI both count.
            assertTrue(next.getExtras().keySet().stream().anyMatch(k -> String.valueOf(next.getExtras().get(k)).endsWith(pic.getPath())));
        }
        // The mine button must lead to the settings screen.
        tool.findViewById(R.id.mine).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerWaitsForAllFilesAccess() {
        ToolActivity tool = tool(false);
        // The first round denies access, so no picker may start after settings returns; the second
        // round grants it, and the picker must open.
        for (boolean grant : new boolean[]{false, true}) {
            tool.findViewById(R.id.menu5).performClick();
            idle();
            Intent settings = shadowOf(tool).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
            storage(grant);
            // Settings answers CANCELED in both rounds, so only the access mode set just before
            // decides the outcome.
            shadowOf(tool).receiveResult(settings, Activity.RESULT_CANCELED, null);
            idle();
            Intent picker = shadowOf(tool).getNextStartedActivity();
            // getNextStartedActivity gives null when nothing started, which is mapped so both
            // cases fit one assertion.
            assertEquals(grant ? Intent.ACTION_GET_CONTENT : null, picker == null ? null : picker.getAction());
        }
    }

    @Test
    public void closedPickerOpensNothing() {
        // Answers the home screen's image picker with RESULT_OK but no data intent.
        assertNull(pick(main(0), R.id.menu4, "image/*", (Uri) null));
    }
}
