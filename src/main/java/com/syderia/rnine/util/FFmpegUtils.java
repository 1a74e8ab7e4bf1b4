package com.syderia.rnine.util;

import Jni.VideoUitls;
import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

public class FFmpegUtils {

    /**
     * Blurs the box (video pixels) away with ffmpeg's delogo and writes the result to out.
     */
    public static void cleanWaterMark(String in, int x, int y, int w, int h, String out, OnEditorListener listener) {
        String[] cmd = {"-i", in, "-vf", "delogo=x=" + x + ":y=" + y + ":w=" + w + ":h=" + h, out};
        EpEditor.execCmd(cmd, VideoUitls.getDuration(in), listener);
    }
}
