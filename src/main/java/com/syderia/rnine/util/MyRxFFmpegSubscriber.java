package com.syderia.rnine.util;

import android.app.Activity;
import android.util.Log;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Passes an ffmpeg run's end to a Listener together with the output path.
 */
public class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {

    public interface Listener {
        void onSuccess(String outputPath);

        void onFail(String errorMsg, String outputPath);
    }

    private final Activity activity;
    private Listener listener;
    private String outputPath;

    public MyRxFFmpegSubscriber(Activity activity) {
        this.activity = activity;
    }

    public MyRxFFmpegSubscriber setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public MyRxFFmpegSubscriber setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    @Override
    public void onFinish() {
        listener.onSuccess(outputPath);
    }

    @Override
    public void onProgress(int progress, long progressTime) {
        Log.d("MyRxFFmpegSubscriber", activity.getLocalClassName() + " " + progress + "%");
    }

    @Override
    public void onCancel() {
        FileUtils.deleteFile(outputPath);
    }

    @Override
    public void onError(String message) {
        FileUtils.deleteFile(outputPath);
        listener.onFail(message, outputPath);
    }
}
