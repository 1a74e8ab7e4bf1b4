/*
 * Runs the video screens end to end under Robolectric, with the host's ffmpeg and ffprobe doing
 * the real encoding. Each test makes a short clip with ffmpeg and registers its duration and size
 * with the shadow media player and retriever, because those shadows decode nothing. It then drives
 * the relogo, box-removal, compress or watermark screen, and waits for the background ffmpeg work
 * by sleeping and idling the main looper. Finally it checks the written file's size, and sometimes
 * single pixels. Success tests read the first file in the app's video directory or the box
 * directory; failure tests assert those directories stay empty.
 */
package com.syderia.rnine;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.marvhong.videoeffect.stickers.DrawableSticker;
import com.marvhong.videoeffect.stickers.StickerView;
import com.marvhong.videoeffect.stickers.TextSticker;
import com.marvhong.videoeffect.stickers.TxtInputDialog;
import com.syderia.rnine.activity.RelogoActivity;
import com.syderia.rnine.activity.VideoCompressActivity;
import com.syderia.rnine.activity.VideoRemoveWatermarkActivity;
import com.syderia.rnine.activity.WatermarkActivity;
import com.syderia.rnine.entity.RxFFmpegMediaInfo;
import com.syderia.rnine.util.FileUtils;
import com.syderia.rnine.util.LanSongFileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A plain activity that acts as the context for each screen's show method. The intents it is
     * told to start are what launch reads.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs a host command with its stderr passed to the test output. Stdout is read to the end
     * before waitFor, so a large output cannot block the process on a full pipe. A non-zero exit
     * fails the test.
     */
    private static byte[] run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] out;
        try (InputStream in = p.getInputStream()) {
            out = in.readAllBytes();
        }
        assertEquals(0, p.waitFor());
        return out;
    }

    /** A 2 s video made by ffmpeg from the lavfi source, known to the host's player and retriever. */
    private String video(String name, String source, int w, int h) throws Exception {
        // The clip lives in the temporary folder, under the given name.
        String path = new File(tmp.getRoot(), name).getPath();
        // With a null source, a non-video file with the given name is written, which the failure
        // tests use. Otherwise ffmpeg renders exactly 2 s, matching the 2000 ms registered below.
        if (source != null) run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", source, "-t", "2", "-pix_fmt", "yuv420p", path);
        else Files.write(new File(path).toPath(), "no video".getBytes());
        // The shadow player is given a duration of 2000 ms and a preparation delay of 50 ms for
        // this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 50));
        // The shadow retriever answers only what is registered here, as strings: width, height and
        // a 2000 ms duration.
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "" + w);
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "" + h);
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "2000");
        return path;
    }

    private String video(int w, int h) throws Exception {
        // Renders a 10 fps test pattern of the given size, named in.mp4.
        return video("in.mp4", "testsrc=size=" + w + "x" + h + ":rate=10", w, h);
    }

    private static String size(File f) throws Exception {
        // Prints the stream's size as "width,height", for example "320,240". The trim drops the
        // trailing newline.
        return new String(run("ffprobe", "-v", "error", "-show_entries", "stream=width,height", "-of", "csv=p=0", f.getPath())).trim();
    }

    private static File[] files(String dir) {
        // listFiles gives null for a missing directory. The empty array turns that into a count of
        // 0.
        File[] f = new File(dir).listFiles();
        return f == null ? new File[0] : f;
    }

    private static String videoDir() {
        return App.getContext().getVideoPath();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (ffmpeg runs on other threads), at most 30 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 50 ms, which is 30 s. Idling after each sleep runs the results
        // that background threads posted to the main thread.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails the test if the condition never held.
        assertTrue(done.getAsBoolean());
    }

    private static void awaitToast() throws InterruptedException {
        // Any toast satisfies this, so it only waits correctly when no toast has been shown
        // earlier in the test.
        await(() -> ShadowToast.getLatestToast() != null);
    }

    private <T extends Activity> T launch(Class<T> c) {
        // Consumes the caller's next started intent, so the screen's show method must have been
        // called just before.
        return Robolectric.buildActivity(c, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private <T extends Activity> T launch(Class<T> c, String path) {
        // Builds the intent directly, with the path in the "videoPath" extra, and skips any show
        // method.
        return Robolectric.buildActivity(c, new Intent(caller, c).putExtra("videoPath", path)).setup().get();
    }

    private static void storageManager(int mode) {
        // Adds an external storage directory and sets the all-files-access app operation for this
        // app's uid and package. MODE_ERRORED makes a screen ask for access, and MODE_ALLOWED lets
        // it go on.
        ShadowEnvironment.addExternalDir("sd");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class))
                .setMode("android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /** The VideoView's player reports it is prepared with this size. */
    private static void prepared(Activity a, String path, int w, int h) throws Exception {
        // A separate prepared player for the same path. Its shadow is given the width and height
        // directly, then handed to the listener the screen set on its VideoView.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", w);
        ReflectionHelpers.setField(shadowOf(mp), "videoHeight", h);
        shadowOf((VideoView) a.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(mp);
        idle();
    }

    private static View find(View v, String text) {
        // Depth-first search for the first TextView, buttons included, whose text contains the
        // given text; null if none.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static View inDialog(String text) {
        // Null until some dialog has shown, so await can keep polling this.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : find(d.getWindow().getDecorView(), text);
    }

    private static boolean touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at view-local coordinates. The result tells whether the view
        // consumed it, which the lock checks rely on.
        return v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Answers content://picked/<file's path> with the file's name, as a real picker's provider does. */
    public static class Picked extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(Arrays.stream(projection).map(k -> OpenableColumns.DISPLAY_NAME.equals(k) ? uri.getLastPathSegment() : null).toArray());
            return c;
        }

        /**
         * The remaining operations return null or 0 and store nothing.
         */
        @Override public String getType(Uri uri) { return null; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** One gray pixel of the first frame. */
    private static int gray(File f, int x, int y) throws Exception {
        // Converts the first frame to gray, crops the 1x1 pixel at (x, y) and writes it raw to
        // stdout. The & 255 reads that byte as 0 to 255.
        return run("ffmpeg", "-v", "error", "-i", f.getPath(), "-vf", "format=gray,crop=1:1:" + x + ":" + y, "-frames:v", "1", "-f", "rawvideo", "-")[0] & 255;
    }

    @Test
    public void relogoAsksForStorageThenRemovesTheBoxAndSaves() throws Exception {
        // white patches near the right of the box (32..288 x 24..216) and in the corner (outside it)
        File in = new File(video("clip.mp4", "color=black:s=320x240:r=10,drawbox=x=250:y=110:w=20:h=20:color=white:t=fill,"
                + "drawbox=x=0:y=0:w=20:h=20:color=white:t=fill", 320, 240));
        // The copy's path is only known after the pick, so every data source gets the same 2 s
        // info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 50)); // the picked copy's path
        // Registers Picked under the "picked" authority, so the display-name query for the URI
        // below reaches it.
        Robolectric.setupContentProvider(Picked.class, "picked");
        // The URI's path is the file's absolute path, so its last segment, "clip.mp4", becomes the
        // display name.
        Uri picked = Uri.parse("content://picked" + in.getPath());
        // When the app opens the picked URI to copy it, it reads this clip.
        shadowOf(App.getContext().getContentResolver()).registerInputStream(picked, new FileInputStream(in));
        Intent next = PictureJobsTest.pick(PictureJobsTest.main(0), R.id.menu1, "video/*", picked);
        String copy = next.getStringExtra("videoPath");
        // The copy named in the "videoPath" extra keeps an .mp4 ending.
        assertTrue(copy.endsWith(".mp4"));
        RelogoActivity a = Robolectric.buildActivity(RelogoActivity.class, next).setup().get();
        VideoView vv = a.findViewById(R.id.video_view);
        assertEquals(copy, shadowOf(vv).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(vv).getCurrentVideoState());
        // After the prepared callback reports 320x240, the crop overlay takes exactly that size.
        prepared(a, copy, 320, 240);
        CropImageView crop = a.findViewById(R.id.crop_view);
        assertEquals(320, crop.getWidth());
        assertEquals(240, crop.getHeight());

        // Storage access is refused first, so the save opens the all-files-access settings instead
        // of saving.
        storageManager(AppOpsManager.MODE_ERRORED);
        a.findViewById(R.id.top_bar_right_text).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Access is granted, then the settings result is delivered, which resumes the save.
        storageManager(AppOpsManager.MODE_ALLOWED);
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        awaitToast();
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        File out = files(videoDir())[0];
        assertTrue(out.getName().matches("video_.+\\.mp4"));
        assertEquals("320,240", size(out));
        // The patch at (260, 120) lies inside the box, so it must come out dark (below 64). The
        // corner at (10, 10) lies outside the box, so it must stay white (above 192).
        assertTrue("patch left: " + gray(out, 260, 120), gray(out, 260, 120) < 64);
        assertTrue("corner cleaned: " + gray(out, 10, 10), gray(out, 10, 10) > 192);
        // The output was also handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
    }

    @Test
    public void relogoBoxOnTheFrameEdgeFailsAndLeavesNoFile() throws Exception {
        String in = video(320, 240);
        RelogoActivity.show(caller, in);
        RelogoActivity a = launch(RelogoActivity.class);
        prepared(a, in, 320, 240);
        Edge.LEFT.setCoordinate(0); // dragged onto the left edge: ffmpeg's delogo refuses it after opening the output
        storageManager(AppOpsManager.MODE_ALLOWED);
        a.findViewById(R.id.top_bar_right_text).performClick();
        awaitToast();
        assertEquals("处理失败，可能格式不支持或已处理过！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The failure must remove the output that ffmpeg had already opened.
        assertEquals(0, files(videoDir()).length);
    }

    @Test
    public void missingVideoClosesTheScreens() {
        // This path is never created.
        String absent = new File(tmp.getRoot(), "absent.mp4").getPath();
        RelogoActivity.show(caller, absent);
        assertTrue(launch(RelogoActivity.class).isFinishing());
        assertEquals("视频有误或不存在！", ShadowToast.getTextOfLatestToast());
        // Cleared so that the second check cannot pass on the first screen's toast.
        ShadowToast.reset();
        WatermarkActivity.Companion.show(caller, absent);
        assertTrue(launch(WatermarkActivity.class).isFinishing());
        assertEquals("视频有误或不存在！", ShadowToast.getTextOfLatestToast());
        // With no extra at all, the box-removal screen closes too.
        assertTrue(Robolectric.buildActivity(VideoRemoveWatermarkActivity.class).setup().get().isFinishing());
    }

    @Test
    public void boxVariantCleansTheBoxInVideoPixels() throws Exception {
        // wider than the surface (320x240): a white patch at x 350..400 lies under the default box only in video pixels
        String in = video("patch.mp4", "color=black:s=640x240:r=10,drawbox=x=350:y=100:w=50:h=40:color=white:t=fill", 640, 240);
        File out = removeBox(in);
        assertEquals("640,240", size(out));
        // The centre of the patch, (375, 120), must be dark.
        assertTrue("patch left: " + gray(out, 375, 120), gray(out, 375, 120) < 64);
    }

    @Test
    public void boxVariantSwapsTheSidesOfATurnedVideo() throws Exception {
        // stored 320x240, shown turned as 240x320: the patch lands at 88..104 x 170..200 of the shown frame,
        // under the default box (80..160 x 106..213) only when width and height are swapped
        String raw = video("raw.mp4", "color=black:s=320x240:r=10,drawbox=x=120:y=88:w=30:h=16:color=white:t=fill", 320, 240);
        // A placeholder with metadata registered for the path. The ffmpeg call below overwrites it
        // with the raw clip's stream, copied unchanged and tagged rotate=90.
        String in = video("turned.mp4", null, 320, 240);
        run("ffmpeg", "-y", "-v", "error", "-i", raw, "-c", "copy", "-metadata:s:v:0", "rotate=90", in);
        // The retriever reads nothing from the file, so the rotation is registered separately.
        ShadowMediaMetadataRetriever.addMetadata(in, METADATA_KEY_VIDEO_ROTATION, "90");
        File out = removeBox(in);
        // The output is stored turned, so ffprobe sees 240x320. The patch centre in that frame,
        // (96, 185), must be dark.
        assertEquals("240,320", size(out));
        assertTrue("patch left: " + gray(out, 96, 185), gray(out, 96, 185) < 64);
    }

    /** Confirms the default box on the remove-watermark screen and gives the written video. */
    private File removeBox(String in) throws Exception {
        VideoRemoveWatermarkActivity a = launch(VideoRemoveWatermarkActivity.class, in);
        // The screen's private "player" field is read by reflection. Firing its prepared listener
        // must start playback.
        MediaPlayer player = ReflectionHelpers.getField(a, "player");
        shadowOf(player).invokePreparedListener();
        assertTrue(player.isPlaying());
        // The right image in the top bar confirms the default box.
        a.findViewById(R.id.top_bar_right_image).performClick();
        awaitToast();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The directory is the parent of a box path from LanSongFileUtil, and the first file in it
        // is taken as the output.
        return files(new File(LanSongFileUtil.createMp4FileInBox()).getParent())[0];
    }

    @Test
    public void badInputTakesTheFailurePathsAndLeavesNoFile() throws Exception {
        // The retriever reports 320x240 for this file, but ffmpeg cannot decode it.
        String bad = video("bad.mp4", null, 320, 240);
        VideoRemoveWatermarkActivity box = launch(VideoRemoveWatermarkActivity.class, bad);
        box.findViewById(R.id.top_bar_right_image).performClick();
        // Box removal reports failure in a dialog, not a toast, so the wait polls for the dialog's
        // text.
        await(() -> inDialog("保存失败，请重试") != null);
        assertFalse(box.isFinishing());
        assertEquals(0, files(new File(LanSongFileUtil.createMp4FileInBox()).getParent()).length);

        VideoCompressActivity c = launch(VideoCompressActivity.class, bad);
        // The right icon starts compression, which fails on the bad input.
        c.findViewById(R.id.qmui_dialog_edit_right_icon).performClick();
        awaitToast();
        assertEquals("压缩失败，请更换视频压缩", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        assertEquals(0, files(videoDir()).length);
    }

    @Test
    public void compressScalesAndLowersTheBitRate() throws Exception {
        String in = video(320, 240);
        VideoCompressActivity a = launch(VideoCompressActivity.class, in);
        prepared(a, in, 320, 240);
        SeekBar sb = a.findViewById(R.id.sb_video);
        // The seek bar's range is the registered 2000 ms duration, and the end label shows it as
        // "00:02".
        assertEquals(2000, sb.getMax());
        assertEquals("00:02", ((TextView) a.findViewById(R.id.tv_video_time_end)).getText().toString());
        VideoView vv = a.findViewById(R.id.video_view);
        // The first click on the play button starts playback, and the second one pauses it.
        a.findViewById(R.id.ib_play).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(vv).getCurrentVideoState());
        sb.setProgress(1500);
        // 1500 ms shows as "00:01", so the label keeps only whole seconds.
        assertEquals("00:01", ((TextView) a.findViewById(R.id.tv_video_time_start)).getText().toString());
        a.findViewById(R.id.ib_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(vv).getCurrentVideoState());

        // These choices scale each side to 60 %: 320 becomes 192 and 240 becomes 144, both already
        // even.
        a.findViewById(R.id.rb_pixel3).performClick();
        a.findViewById(R.id.rb_quality4).performClick();
        a.findViewById(R.id.qmui_dialog_edit_right_icon).performClick();
        awaitToast();
        assertEquals("压缩完成~", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        File out = files(videoDir())[0];
        assertEquals("192,144", size(out)); // 60 % of each side, even
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        // The bit rate must also drop below 60 % of the input's.
        assertTrue(new RxFFmpegMediaInfo(out.getPath()).bitRate < new RxFFmpegMediaInfo(in).bitRate * 0.6);
    }

    private ActivityController<WatermarkActivity> watermark(String in) {
        WatermarkActivity.Companion.show(caller, in);
        // Builds the screen from the intent that show gave the caller.
        ActivityController<WatermarkActivity> c = Robolectric.buildActivity(WatermarkActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // prepared after the first layout
        return c;
    }

    private static void imageSticker(Activity a) {
        // Switches to the image stickers, whose grid must become visible, and picks its first
        // item.
        a.findViewById(R.id.rb_watermark_icon).performClick();
        idle();
        RecyclerView grid = a.findViewById(R.id.recycler_watermark);
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.getChildAt(0).performClick();
    }

    @Test
    public void watermarkOverlaysTextAndImageStickers() throws Exception {
        String temp = App.getContext().getCacheTempPath();
        // Emptied first, so that the sticker PNG found later is the only file there and its
        // removal on destroy can be checked.
        FileUtils.deleteFolder(temp);
        ActivityController<WatermarkActivity> ctl = watermark(video(640, 480));
        WatermarkActivity a = ctl.get();
        StickerView sv = a.findViewById(R.id.sticker_view);
        View player = a.findViewById(R.id.video_player);
        // The sticker layer matches the player's height and the video's 640/480 ratio, about
        // 1.333, within 0.02.
        assertEquals(player.getHeight(), sv.getHeight());
        assertEquals(640f / 480, (float) sv.getWidth() / sv.getHeight(), 0.02);
        assertTrue(a.findViewById(R.id.qib_play).isSelected());
        // The time label shows position/total; play is selected, so playback is under way.
        assertEquals("00:00/00:02", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());

        a.findViewById(R.id.qib_add_text).performClick();
        TxtInputDialog d = (TxtInputDialog) ShadowDialog.getLatestDialog();
        View sure = find(d.getWindow().getDecorView(), "确定");
        // Confirming with no text gives a toast and adds no sticker.
        sure.performClick();
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        assertTrue(sv.isNoneSticker());
        // Every EditText in the dialog gets the text, and then the same confirm button adds a text
        // sticker.
        for (View v : PictureJobsTest.views(d.getWindow().getDecorView(), new ArrayList<>()))
            if (v instanceof EditText) ((EditText) v).setText("水印");
        sure.performClick();
        assertFalse(d.isShowing());
        TextSticker t = (TextSticker) sv.getCurrentSticker();

        RecyclerView typefaces = a.findViewById(R.id.recycler_typeface);
        await(() -> typefaces.getChildCount() > 1); // fonts are listed off the main thread
        // Picks the second typeface and the third colour.
        typefaces.getChildAt(1).performClick();
        ((RecyclerView) a.findViewById(R.id.recycler_color)).getChildAt(2).performClick();
        SeekBar opacity = a.findViewById(R.id.sb_opacity);
        // A press and release in the middle of the opacity bar. The sticker's alpha is then
        // progress + 55, so a progress of 100 gives an alpha of 155.
        touch(opacity, MotionEvent.ACTION_DOWN, opacity.getWidth() / 2f, opacity.getHeight() / 2f);
        touch(opacity, MotionEvent.ACTION_UP, opacity.getWidth() / 2f, opacity.getHeight() / 2f);
        assertEquals("Serif", t.getTypeface().getTitle());
        assertEquals(0xfff44336, t.getTextColor());
        assertTrue(opacity.getProgress() < 200);
        assertEquals(opacity.getProgress() + 55, t.getAlpha());

        a.findViewById(R.id.rb_watermark_icon).performClick();
        // Opens the image picker for a result, which must ask for an image type.
        a.findViewById(R.id.qib_add_picture).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("image/*", picker.intent.getType());
        // Returns the file URI of a picture made by PictureJobsTest. Loading it adds a
        // DrawableSticker.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PictureJobsTest.picture(tmp.getRoot()))));
        await(() -> sv.getCurrentSticker() instanceof DrawableSticker);
        RectF picture = sv.getCurrentSticker().getMappedBounds(), text = t.getMappedBounds();
        assertTrue(picture.contains(text)); // the picture covers the text: drag it off, then the text is there to select
        // Dragging the picture down by its own height moves it off the text. A press on the text's
        // centre is then consumed and selects t.
        touch(sv, MotionEvent.ACTION_DOWN, picture.centerX(), picture.centerY());
        touch(sv, MotionEvent.ACTION_MOVE, picture.centerX(), picture.centerY() + picture.height());
        assertTrue(touch(sv, MotionEvent.ACTION_DOWN, text.centerX(), text.centerY()));
        assertSame(t, sv.getCurrentSticker());

        // Exporting deselects play, which pauses playback. The screen finishes when the export is
        // done.
        a.findViewById(R.id.top_bar_right_image).performClick();
        assertFalse(a.findViewById(R.id.qib_play).isSelected());
        await(a::isFinishing);
        assertEquals("导出成功~", ShadowToast.getTextOfLatestToast());
        File out = files(videoDir())[0];
        assertTrue(out.getName().matches("VID_.+\\.mp4"));
        assertEquals("640,480", size(out));
        assertEquals("640,480", size(files(temp)[0])); // the sticker layer's PNG, scaled to the video
        // Destroying the screen deletes the temporary folder.
        ctl.destroy();
        assertFalse(new File(temp).exists());
    }

    @Test
    public void watermarkExportRefusedWithoutStickerAndFailureUnlocks() throws Exception {
        String in = video(320, 240);
        WatermarkActivity a = watermark(in).get();
        // With no sticker, export shows a dialog and writes nothing.
        a.findViewById(R.id.top_bar_right_image).performClick();
        idle();
        assertNotNull(inDialog("未添加水印，无需导出"));
        assertEquals(0, files(videoDir()).length);

        imageSticker(a);
        StickerView sv = a.findViewById(R.id.sticker_view);
        float cx = sv.getCurrentSticker().getMappedBounds().centerX(), cy = sv.getCurrentSticker().getMappedBounds().centerY();
        assertTrue(new File(in).delete()); // the video went away before export
        a.findViewById(R.id.top_bar_right_image).performClick();
        await(() -> inDialog("确定") != null);
        assertFalse(touch(sv, MotionEvent.ACTION_DOWN, cx, cy)); // locked while the error shows
        inDialog("确定").performClick();
        // After the error dialog is dismissed, touches on the sticker are accepted again, and
        // nothing was written.
        assertTrue(touch(sv, MotionEvent.ACTION_DOWN, cx, cy));
        assertFalse(a.isFinishing());
        assertEquals(0, files(videoDir()).length);
    }
}
