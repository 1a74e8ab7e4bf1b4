// Stand-in for NiceVideoPlayer's NoneVideoPlayerController (not served by Maven Central): a
// controller without its own views; receives player states and ticks a progress timer.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class NoneVideoPlayerController extends FrameLayout {
    /** The player this controller is attached to (set by NiceVideoFilterPlayer.setController). */
    protected NiceVideoFilterPlayer mNiceVideoPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override public void run() {
            updateProgress();
            mHandler.postDelayed(this, 300);
        }
    };

    public NoneVideoPlayerController(Context context) { super(context); }

    /** States: 1 preparing, 2 prepared, 3 playing, 4 paused, 5 buffering-playing,
     *  6 buffering-paused, 7 completed, -1 error, 8 video size known. */
    public void onPlayStateChanged(int playState) { }

    protected void updateProgress() { }

    /** Calls updateProgress() now and then every 300 ms on the main thread until cancelled. */
    public void startUpdateProgressTimer() {
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    public void cancelUpdateProgressTimer() { mHandler.removeCallbacks(mTick); }
}
