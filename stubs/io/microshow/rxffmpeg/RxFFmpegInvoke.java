// Stand-in for RxFFmpeg's RxFFmpegInvoke (not served by Maven Central): runs the machine's ffmpeg/ffprobe.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.reactivestreams.Subscriber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Scheduler MAIN = Schedulers.from(cmd -> new Handler(Looper.getMainLooper()).post(cmd));
    private static volatile boolean debug;

    /** Progress of one run: fraction 0..1 (0 while the duration is unknown) and the position in microseconds. */
    public interface ProgressListener {
        void onProgress(float fraction, long timeUs);
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        RxFFmpegInvoke.debug = debug;
    }

    /** Runs ffmpeg with these arguments on Schedulers.io(); items, completion and errors arrive on the main thread. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        Flowable<RxFFmpegProgress> run = Flowable.<RxFFmpegProgress>create(emitter -> {
            AtomicReference<Process> process = new AtomicReference<>();
            emitter.setCancellable(() -> {
                Process p = process.getAndSet(null);
                if (p != null) p.destroy();
            });
            if (emitter.isCancelled()) return;
            String error = runFFmpeg(command, 0, (f, t) -> emitter.onNext(new RxFFmpegProgress((int) (f * 100), t)), process);
            if (emitter.isCancelled()) return;
            if (error == null) emitter.onComplete();
            else emitter.onError(new RuntimeException(error));
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(MAIN);
        return new Flowable<RxFFmpegProgress>() {
            @Override
            protected void subscribeActual(Subscriber<? super RxFFmpegProgress> s) {
                // A direct RxFFmpegSubscriber hears about its own dispose() through onCancel.
                if (s instanceof RxFFmpegSubscriber) run.doOnCancel(((RxFFmpegSubscriber) s)::cancelled).subscribe(s);
                else run.subscribe(s);
            }
        };
    }

    /** ffprobe's JSON (format and streams) for a media file, or null when ffprobe fails. Runs synchronously. */
    public String getMediaInfo(String path) {
        try {
            Process p = new ProcessBuilder(System.getProperty("ffprobe.path", "ffprobe"), "-v", "error",
                    "-show_format", "-show_streams", "-of", "json", path)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return p.waitFor() == 0 ? out.toString("UTF-8") : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    /**
     * Runs {@code ffmpeg -nostdin -y -hide_banner <args>} in the calling thread, reporting progress from its
     * "time=" output against durationUs (or the input's "Duration:" when durationUs <= 0). The started process
     * is put into {@code process} (if given) so another thread can destroy it. Returns null on exit code 0,
     * else the last lines ffmpeg printed.
     */
    public static String runFFmpeg(String[] args, long durationUs, ProgressListener listener, AtomicReference<Process> process) {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("ffmpeg.path", "ffmpeg"), "-nostdin", "-y", "-hide_banner"));
        cmd.addAll(Arrays.asList(args));
        if (debug) Log.d("RxFFmpeg", String.join(" ", cmd));
        ArrayDeque<String> tail = new ArrayDeque<>();
        long duration = durationUs;
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            if (process != null) process.set(p);
            try (Reader r = new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                for (int c; (c = r.read()) != -1; ) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    if (line.length() == 0) continue;
                    String s = line.toString();
                    line.setLength(0);
                    if (debug) Log.d("RxFFmpeg", s);
                    Matcher m = DURATION.matcher(s);
                    if (duration <= 0 && m.find()) duration = micros(m, 1);
                    m = TIME.matcher(s);
                    if (m.find()) {
                        long t = m.group(1).isEmpty() ? micros(m, 2) : 0;
                        if (listener != null) listener.onProgress(duration > 0 ? Math.min(1f, (float) t / duration) : 0f, t);
                    } else {
                        tail.addLast(s);
                        if (tail.size() > 5) tail.removeFirst();
                    }
                }
            }
            if (p.waitFor() == 0) return null;
        } catch (IOException | InterruptedException e) {
            tail.addLast(String.valueOf(e));
        }
        return String.join("\n", tail);
    }

    private static long micros(Matcher m, int group) {
        double s = Long.parseLong(m.group(group)) * 3600 + Long.parseLong(m.group(group + 1)) * 60
                + Double.parseDouble(m.group(group + 2));
        return (long) (s * 1_000_000);
    }
}
