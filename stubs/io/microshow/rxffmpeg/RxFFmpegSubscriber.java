// Stand-in for RxFFmpeg's RxFFmpegSubscriber (not served by Maven Central): turns the command's stream into callbacks.
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {
    private volatile boolean done;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public final void onNext(RxFFmpegProgress p) {
        onProgress(p.progress, p.progressTime);
    }

    @Override
    public final void onComplete() {
        done = true;
        onFinish();
    }

    @Override
    public final void onError(Throwable t) {
        done = true;
        onError(t.getMessage());
    }

    /** Called by RxFFmpegInvoke when dispose() stops the command. */
    void cancelled() {
        if (!done) {
            done = true;
            onCancel();
        }
    }
}
