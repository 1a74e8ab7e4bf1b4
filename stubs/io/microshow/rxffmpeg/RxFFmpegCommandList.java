// Stand-in for RxFFmpeg's RxFFmpegCommandList (not served by Maven Central): collects ffmpeg's arguments.
package io.microshow.rxffmpeg;

import java.util.ArrayList;
import java.util.List;

public class RxFFmpegCommandList {
    private final List<String> args = new ArrayList<>();

    /** Adds one argument (no leading "ffmpeg" word is needed). */
    public RxFFmpegCommandList append(String arg) {
        args.add(arg);
        return this;
    }

    public String[] build() {
        return args.toArray(new String[0]);
    }
}
