// Stand-in for NiceVideoPlayer's NiceVideoFilterPlayer (not served by Maven Central): plays one
// file with android.media.MediaPlayer on a TextureView and reports states to its controller.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

public class NiceVideoFilterPlayer extends FrameLayout {
    private final AudioManager mAudio;
    private MediaPlayer mPlayer;
    private NoneVideoPlayerController mController;
    private Surface mSurface;
    private String mPath;
    private boolean mLoop;
    private int mState = 0, mVideoW, mVideoH;

    // Keeps the video's aspect ratio inside the player, centred.
    private final TextureView mTexture = new TextureView(getContext()) {
        @Override protected void onMeasure(int ws, int hs) {
            int w = MeasureSpec.getSize(ws), h = MeasureSpec.getSize(hs);
            if (mVideoW > 0 && mVideoH > 0 && w > 0 && h > 0) {
                if ((long) w * mVideoH > (long) h * mVideoW) w = h * mVideoW / mVideoH;
                else h = w * mVideoH / mVideoW;
            }
            setMeasuredDimension(w, h);
        }
    };

    public NiceVideoFilterPlayer(Context context) { this(context, null); }

    public NiceVideoFilterPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        addView(mTexture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                mSurface = new Surface(st);
                if (mPlayer != null) mPlayer.setSurface(mSurface);
            }
            @Override public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) { }
            @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (mPlayer != null) mPlayer.setSurface(null);
                if (mSurface != null) mSurface.release();
                mSurface = null;
                return true;
            }
            @Override public void onSurfaceTextureUpdated(SurfaceTexture st) { }
        });
    }

    public void setController(NoneVideoPlayerController controller) {
        if (mController != null) removeView(mController);
        mController = controller;
        controller.mNiceVideoPlayer = this;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** When looping, the end seeks to 0 and plays again without reporting 7 (completed). */
    public void loop(boolean loop) { mLoop = loop; }

    /** Sets the source and starts playing once prepared (callbacks on the main thread). */
    public void setUpStart(String path) {
        if (mPlayer != null) mPlayer.release();
        mPath = path;
        mVideoW = mVideoH = 0;
        final MediaPlayer mp = new MediaPlayer();
        mPlayer = mp;
        mp.setOnPreparedListener(p -> {
            setState(2);
            if (mVideoW == 0) readSizeFromFile();
            mp.start();
            setState(3);
        });
        mp.setOnVideoSizeChangedListener((p, w, h) -> setVideoSize(w, h));
        mp.setOnCompletionListener(p -> {
            if (mLoop) {
                mp.seekTo(0);
                mp.start();
            } else setState(7);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            setState(-1);
            return true;
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (mState == 3) setState(5); else if (mState == 4) setState(6);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (mState == 5) setState(3); else if (mState == 6) setState(4);
            }
            return true;
        });
        try {
            mp.setDataSource(path);
            if (mSurface != null) mp.setSurface(mSurface);
            mp.prepareAsync();
            setState(1);
        } catch (Exception e) {
            setState(-1);
        }
    }

    // Fallback when the player gives no size event: the file's own metadata (rotation applied).
    private void readSizeFromFile() {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(mPath);
            int w = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rot = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rot) || "270".equals(rot)) setVideoSize(h, w); else setVideoSize(w, h);
        } catch (Exception ignored) {
        } finally {
            try { r.release(); } catch (Exception ignored) { }
        }
    }

    private void setVideoSize(int w, int h) {
        if (w <= 0 || h <= 0 || (w == mVideoW && h == mVideoH)) return;
        mVideoW = w;
        mVideoH = h;
        mTexture.requestLayout();
        // 8 is a size-changed signal that only this stub sends. NiceVideoPlayer's play states end
        // at 7 (completed).
        if (mController != null) mController.onPlayStateChanged(8);
    }

    private void setState(int state) {
        mState = state;
        if (mController != null) mController.onPlayStateChanged(state);
    }

    public int getVolume() { return mAudio.getStreamVolume(AudioManager.STREAM_MUSIC); }

    public void setVolume(int volume) { mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0); }

    public int getMaxVolume() { return mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC); }

    public boolean isPlaying() { return mState == 3; }

    public boolean isBufferingPlaying() { return mState == 5; }

    public void pause() {
        if (mState == 3 || mState == 5) {
            mPlayer.pause();
            setState(mState == 3 ? 4 : 6);
        }
    }

    /** Resumes after pause, plays again after completion, or opens the file again after an error. */
    public void restart() {
        if (mState == 4 || mState == 6 || mState == 7) {
            mPlayer.start();
            setState(mState == 6 ? 5 : 3);
        } else if (mState == -1 && mPath != null) {
            setUpStart(mPath);
        }
    }

    public void release() {
        // Only the progress timer is stopped. NiceVideoPlayer's release also resets the
        // controller.
        if (mController != null) mController.cancelUpdateProgressTimer();
        if (mPlayer != null) mPlayer.release();
        mPlayer = null;
        mState = 0;
    }

    public int getVideoWidth() { return mVideoW; }

    public int getVideoHeight() { return mVideoH; }

    private boolean hasMedia() { return mPlayer != null && mState >= 2 && mState <= 7; }

    public long getCurrentPosition() { return hasMedia() ? mPlayer.getCurrentPosition() : 0; }

    public long getDuration() { return hasMedia() ? mPlayer.getDuration() : 0; }
}
