// Stand-in for EpEditor's OnEditorListener (not served by Maven Central): outcome and progress of one edit.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** Fraction done, 0..1. */
    void onProgress(float progress);
}
