package com.meltenia.publiclock.view.gesture;

/**
 * Callbacks of {@link GestureLockViewGroup}.
 */
public class FingerGestureListener {

    /**
     * Check mode: one gesture was drawn; isLengthOk is true when it joined at least 4 points.
     */
    public interface OnGestureEventListener {
        void onGestureEvent(boolean isLengthOk);
    }

    /**
     * Setting mode: the first gesture is reported with its point count; returning true keeps it as
     * the one to repeat. The second gesture then reports onSuccess if it equals the first, else
     * onFail.
     */
    public interface OnGesturePasswordSettingListener {
        boolean onFirstInputComplete(int count);

        void onSuccess();

        void onFail();
    }
}
