/*
 * Robolectric end-to-end tests for the picture tools: doodle editing, sticker and text watermarks,
 * and JPEG compression. Each is started from a home-screen menu through the picker and ends with a
 * file in the app's gallery folder plus a broadcast carrying that file. The static helpers are
 * shared with PickTest: picture writes a fixed noisy PNG, storage sets all-files access, pick
 * drives a menu through the picker, and newIn finds the file a job added to the gallery. Most
 * steps are followed by idle because results and dialogs are posted to the main looper and run
 * only once it is drained.
 */
package com.syderia.rnine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.syderia.rnine.activity.AddTextActivity;
import com.syderia.rnine.activity.ImgAddWatermarkActivity;
import com.syderia.rnine.activity.PicCompressActivity;
import com.syderia.rnine.entity.FontManager;
import com.syderia.rnine.entity.FontModle;
import com.syderia.rnine.entity.StickerData;
import com.syderia.rnine.view.sticker.ImageStickerConfig;
import com.syderia.rnine.view.sticker.StickerHolderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import me.kareluo.imaging.IMGEditActivity;

@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs every task queued on the main looper, posted result handling included, so state can be
     * asserted right after.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A noisy picture, so JPEG sizes follow the quality. */
    static File picture(File dir) throws Exception {
        // Tests compare saved sizes and the 1.5 aspect ratio against these numbers.
        int w = 120, h = 80;
        int[] px = new int[w * h];
        // A fixed seed gives the same pixels on every run, so file-size comparisons are
        // repeatable; random colours resist compression, so a lower quality gives a clearly
        // smaller file.
        Random r = new Random(1);
        // Alpha is forced opaque and nextInt fills only the RGB bits, with values below 0xFFFFFF.
        for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | r.nextInt(0xFFFFFF);
        File f = new File(dir, "pic.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Holds the all-files access or not (Robolectric has no external dir until one is added). */
    static void storage(boolean held) {
        // Gives the environment an external storage root; it is called again on every use.
        ShadowEnvironment.addExternalDir("sd");
        App app = App.getContext();
        // Sets the manage-external-storage app-op for this app's uid and package; MODE_ERRORED is
        // the refused state.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), held ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static MainActivity main(int tab) {
        // Runs the activity through its setup lifecycle; the tab is then selected and the looper
        // drained, so that tab's content is in place before menus are clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(tab);
        idle();
        return main;
    }

    /** Clicks the menu, checks the picker it opens, answers it with the file; gives what opens next. */
    static Intent pick(Activity a, int menu, String type, File file) {
        return pick(a, menu, type, Uri.fromFile(file));
    }

    /**
     * Clicks the menu, asserts a GET_CONTENT picker of the given type, answers RESULT_OK with the
     * URI or with no intent, drains the looper and returns the next started activity, or null.
     */
    static Intent pick(Activity a, int menu, String type, Uri answer) {
        a.findViewById(menu).performClick();
        idle();
        // getNextStartedActivity takes the intent off the queue, so the final call returns only
        // what the result itself started.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(type, picker.getType());
        // A null answer sends RESULT_OK with no data intent, modelling a picker closed without a
        // choice.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, answer == null ? null : new Intent().setData(answer));
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single event whose down time equals its event time, with no meta state; each call
        // sends one event on its own.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Depth-first preorder, each parent before its children, collected into out.
     */
    static List<View> views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Searches the dialog's whole view tree for a TextView with exactly this text; gives null when
     * none matches.
     */
    static View withText(Dialog d, String text) {
        for (View v : views(d.getWindow().getDecorView(), new ArrayList<>()))
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        return null;
    }

    static String fontOf(TextView v) {
        // Reads the family name Robolectric records for the typeface, so tests can compare it with
        // a font's full name.
        return shadowOf(v.getTypeface()).getFontDescription().getFamilyName();
    }

    static List<String> gallery() {
        return Arrays.asList(new File(App.getContext().getImgPath()).list());
    }

    static File scanned(File f) {
        // Passes only if some broadcast the app sent carries this file's URI as its data.
        assertTrue(shadowOf(App.getContext()).getBroadcastIntents().stream().anyMatch(b -> Uri.fromFile(f).equals(b.getData())));
        return f;
    }

    static File newIn(List<String> before) {
        // Returns the first name missing from the snapshot and fails when the job wrote nothing;
        // with several new files, list order decides which one is returned.
        for (String n : gallery()) if (!before.contains(n)) return scanned(new File(App.getContext().getImgPath(), n));
        throw new AssertionError("nothing written");
    }

    static int[] size(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        return new int[]{o.outWidth, o.outHeight};
    }

    @Test
    public void doodleFromHomeIsSavedToGallery() throws Exception {
        MainActivity main = main(0);
        Intent edit = pick(main, R.id.menu3, "image/*", picture(tmp.getRoot()));
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup().get();
        IMGEditActivity.DrawView draw = editor.findViewById(IMGEditActivity.ID_DRAW);
        // A horizontal stroke across the middle of the drawing view, from a quarter to three
        // quarters of its width.
        touch(draw, MotionEvent.ACTION_DOWN, draw.getWidth() / 4f, draw.getHeight() / 2f);
        touch(draw, MotionEvent.ACTION_MOVE, draw.getWidth() * 3 / 4f, draw.getHeight() / 2f);
        editor.findViewById(IMGEditActivity.ID_DONE).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File saved = new File(edit.getStringExtra("IMAGE_SAVE_PATH"));
        // The saved edit keeps the source's 120x80 size.
        assertArrayEquals(new int[]{120, 80}, size(saved));

        // Feeds the editor's result back to the home screen, which must then copy the edit into
        // the gallery folder under the same name.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();
        File copy = scanned(new File(App.getContext().getImgPath(), saved.getName()));
        // The copy must have the same byte length as the editor's output.
        assertEquals(saved.length(), copy.length());
        assertNotNull(withText(ShadowDialog.getLatestDialog(), "保存成功"));
    }

    /**
     * Opens the watermark screen on a fresh picture picked from home menu 4.
     */
    private ImgAddWatermarkActivity watermark() throws Exception {
        Intent i = pick(main(0), R.id.menu4, "image/*", picture(tmp.getRoot()));
        ImgAddWatermarkActivity a = Robolectric.buildActivity(ImgAddWatermarkActivity.class, i).setup().get();
        idle();
        return a;
    }

    @Test
    public void stickersAreAddedDraggedAndSaved() throws Exception {
        ImgAddWatermarkActivity a = watermark();
        StickerHolderView holder = a.findViewById(R.id.stickerView);
        RecyclerView list = a.findViewById(R.id.list);
        // The item at position 2 must add a sticker whose drawable is StickerData.sticks[2].
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        View sticker = holder.getChildAt(0);
        assertEquals((int) StickerData.sticks[2], ((ImageStickerConfig) sticker.getTag()).getDrawableRes());
        // Five pixels inside the sticker's top-left corner, so the DOWN hits it while its
        // translation is still 0.
        float x = sticker.getLeft() + 5, y = sticker.getTop() + 5;
        touch(holder, MotionEvent.ACTION_DOWN, 0, 0); // beside the sticker: nothing is dragged
        touch(holder, MotionEvent.ACTION_MOVE, 30, 20);
        assertEquals(0f, sticker.getTranslationX(), 0.01);
        // A drag of (30,20) starting inside the sticker must move its translation by exactly that
        // amount.
        touch(holder, MotionEvent.ACTION_DOWN, x, y);
        touch(holder, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        assertEquals(30f, sticker.getTranslationX(), 0.01);
        assertEquals(20f, sticker.getTranslationY(), 0.01);

        // Access is granted before saving so the file can be written to the gallery folder.
        storage(true);
        List<String> before = gallery();
        View container = a.findViewById(R.id.container);
        a.findViewById(R.id.top_bar_right_image).performClick();
        idle();
        File png = newIn(before);
        assertTrue(png.getName().endsWith(".png"));
        int[] saved = size(png);
        // The PNG has the container's size, not the picture's 120x80.
        assertArrayEquals(new int[]{container.getWidth(), container.getHeight()}, saved);
        assertEquals(120f / 80, (float) saved[0] / saved[1], 0.02); // the picture's aspect
        assertNotNull(withText(ShadowDialog.getLatestDialog(), "保存到相册成功"));
    }

    @Test
    public void addedTextBecomesATextSticker() throws Exception {
        ImgAddWatermarkActivity a = watermark();
        a.findViewById(R.id.add_text).performClick();
        // The add-text button must start the text screen for a result with request code 100.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        AddTextActivity t = Robolectric.buildActivity(AddTextActivity.class, request.intent).setup().get();
        EditText et = t.findViewById(R.id.et);
        et.setText("水印");

        // Uses the second font, so the list must hold at least two.
        FontModle font = FontManager.getInstance().getAllFonts().get(1);
        t.findViewById(R.id.font).performClick();
        View item = withText(ShadowDialog.getLatestDialog(), font.getFontName());
        while (!item.isClickable()) item = (View) item.getParent();
        item.performClick();
        idle();
        assertEquals(font.getFontFullName(), fontOf(et));

        t.findViewById(R.id.color).performClick();
        idle();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView wheel = null;
        for (View v : views(picker.getWindow().getDecorView(), new ArrayList<>()))
            if (v instanceof ColorPickerView) wheel = (ColorPickerView) v;
        // Touches the wheel's right edge at half height; the assertion below expects this point to
        // pick Color.RED.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth(), wheel.getHeight() / 2f);
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, et.getCurrentTextColor());

        t.findViewById(R.id.top_bar_right_image).performClick();
        Intent result = shadowOf(t).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        assertEquals(font.getFontFullName(), result.getStringExtra("fontType"));
        // The sticker is read right after delivery with no idle, so the result must be handled at
        // once.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result);
        TextView text = (TextView) ((ViewGroup) a.findViewById(R.id.stickerView)).getChildAt(0);
        assertEquals("水印", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(font.getFontFullName(), fontOf(text));
    }

    @Test
    public void emptyTextIsRefused() {
        // Starts the text screen directly and confirms with the input left empty.
        AddTextActivity t = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        t.findViewById(R.id.top_bar_right_image).performClick();
        assertNotNull(withText(ShadowDialog.getLatestDialog(), "请输入文字"));
        // An empty input must show a tip, keep the screen open and set no result.
        assertFalse(t.isFinishing());
        assertNull(shadowOf(t).getResultIntent());
    }

    /**
     * Runs one compression at the given quality button on the same picked intent and moves the
     * output to the temp folder under that button's id.
     */
    private File compress(Intent i, int quality) {
        PicCompressActivity a = Robolectric.buildActivity(PicCompressActivity.class, i).setup().get();
        assertNotNull(((ImageView) a.findViewById(R.id.img)).getDrawable());
        a.findViewById(quality).performClick();
        List<String> before = gallery();
        // The compress button must show a toast, finish the screen and write one JPEG to the
        // gallery folder.
        a.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("压缩完成~", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        File written = newIn(before), kept = new File(App.getTempDir(), quality + ".jpg");
        assertTrue(written.getName().endsWith(".jpg"));
        assertTrue(written.renameTo(kept)); // moved aside: new names are unique only to the second
        return kept;
    }

    @Test
    public void compressFromTab2WritesSmallerJpegAtLowerQuality() throws Exception {
        Intent i = pick(main(1), R.id.menu5, "image/*", picture(tmp.getRoot()));
        // The same intent is compressed twice; the rb_quality4 output must come out smaller than
        // the rb_quality1 output.
        File high = compress(i, R.id.rb_quality1), low = compress(i, R.id.rb_quality4);
        // Compression keeps the 120x80 size; only the byte length may change.
        assertArrayEquals(new int[]{120, 80}, size(low));
        assertTrue(low.length() < high.length());
    }

    @Test
    public void missingPictureClosesCompress() {
        // A path under the temp root with no file behind it; the screen must finish at once and
        // show an error toast.
        Intent i = new Intent(App.getContext(), PicCompressActivity.class).putExtra("picPath", tmp.getRoot() + "/none.jpg");
        PicCompressActivity a = Robolectric.buildActivity(PicCompressActivity.class, i).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("图片有误或不存在！", ShadowToast.getTextOfLatestToast());
    }
}
