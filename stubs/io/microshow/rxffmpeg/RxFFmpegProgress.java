// Stand-in for RxFFmpeg's progress item (not served by Maven Central): one progress report of a running command.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    /** Percent done, 0..100 (0 while the input's duration is unknown). */
    public final int progress;
    /** Position reached in the output, in microseconds. */
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
