// Stand-in for EpEditor (not served by Maven Central): runs the machine's ffmpeg through the RxFFmpeg stand-in's runner.
package VideoHandle;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

public class EpEditor {
    /**
     * Runs ffmpeg with args (its arguments without "ffmpeg", one element each) on a new thread.
     * duration is the input's length in microseconds (Jni.VideoUitls.getDuration); 0 means read it from ffmpeg.
     * All callbacks come from that worker thread.
     */
    public static void execCmd(String[] args, long duration, OnEditorListener listener) {
        new Thread(() -> {
            String error = RxFFmpegInvoke.runFFmpeg(args, duration, (f, t) -> listener.onProgress(f), null);
            if (error == null) listener.onSuccess();
            else listener.onFailure();
        }, "EpEditor").start();
    }
}
