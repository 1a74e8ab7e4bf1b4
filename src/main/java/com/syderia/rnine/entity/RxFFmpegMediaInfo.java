package com.syderia.rnine.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

/**
 * A media file's info, read through ffprobe; bitRate is 0 when it cannot be read.
 */
public class RxFFmpegMediaInfo {

    /**
     * kb/s
     */
    public long bitRate;
    private final String info;

    public RxFFmpegMediaInfo(String path) {
        info = RxFFmpegInvoke.getInstance().getMediaInfo(path);
        if (info == null) {
            return;
        }
        try {
            bitRate = new JSONObject(info).getJSONObject("format").optLong("bit_rate") / 1000;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void print() {
        Log.d("RxFFmpegMediaInfo", "bitRate=" + bitRate + " kb/s " + info);
    }
}
