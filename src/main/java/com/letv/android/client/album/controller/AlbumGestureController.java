/*
 * Turns touches on the given view into player actions through one GestureDetector. Each new touch
 * resets the swipe state in onDown. A confirmed single tap sends ON_CLICK. A mostly vertical swipe
 * sends ON_GESTURE_CHANGE once, then each scroll event changes either the music stream volume or
 * the window brightness, chosen by which half of the screen the swipe started on. The volume path
 * keeps fractional steps between events and notifies observers on each whole step; setSoundVolume
 * sets the same stream from a bar.
 */
package com.letv.android.client.album.controller;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.letv.android.client.controller.AlbumGestureObservable;

/**
 * Turns touches on the player into actions: a tap toggles the controllers, a vertical swipe on
 * the right half changes the volume, on the left half the brightness.
 */
public class AlbumGestureController {

    /**
     * Direction of a volume change carried in VolumeChangeNotify: UP or DOWN for swipe steps, NONE
     * for a value set from the volume bar.
     */
    public enum VolumnChangeStyle {
        NONE, UP, DOWN
    }

    private final Activity mActivity;
    private final AudioManager mAudioManager;
    private final AlbumGestureObservable mObservable;
    private final GestureDetector mDetector;
    /**
     * Checked at the start of every scroll event; taps are still reported while it is false.
     */
    private boolean mGestureUseful = true;
    /**
     * Becomes true after the current swipe has sent ON_GESTURE_CHANGE, so that notice goes out
     * once per swipe; onDown clears it.
     */
    private boolean mScrolling;
    /**
     * Volume steps not yet applied in the current swipe; kept across scroll events and cleared on
     * each down.
     */
    private float mVolumeAcc;

    public AlbumGestureController(Activity activity, View touchView, AlbumGestureObservable observable) {
        mActivity = activity;
        mObservable = observable;
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true consumes the down, so the touch listener returns true and the
                // view keeps getting this gesture's events.
                mScrolling = false;
                mVolumeAcc = 0;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mObservable.notifyObservers(AlbumGestureObservable.ON_CLICK);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the distance since the previous event and is positive when the finger
                // moves up, so an upward swipe raises the value; horizontal-dominant moves are
                // ignored.
                if (!mGestureUseful || e1 == null || Math.abs(dy) < Math.abs(dx)) {
                    return false;
                }
                if (!mScrolling) {
                    mScrolling = true;
                    mObservable.notifyObservers(AlbumGestureObservable.ON_GESTURE_CHANGE);
                }
                // A floor of 1 keeps the division below defined before the decor view has been
                // laid out.
                int height = Math.max(1, mActivity.getWindow().getDecorView().getHeight());
                // The side comes from the swipe's start (e1), so a swipe that crosses the middle
                // keeps its first target.
                if (e1.getX() > mActivity.getWindow().getDecorView().getWidth() / 2f) {
                    changeVolume(dy / height);
                } else {
                    changeBrightness(dy / height);
                }
                return true;
            }
        });
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mDetector.onTouchEvent(event);
            }
        });
    }

    /** a swipe of the whole height moves the volume over its whole range */
    private void changeVolume(float part) {
        int max = getMaxVolume();
        // Example with max 15 and a 1000 px view: dy 20 gives part 0.02 and adds 0.3; after four
        // events the total is 1.2, one step is applied and 0.2 carries on.
        mVolumeAcc += part * max;
        // The cast truncates toward zero, so a downward total of -1.4 gives -1 step and leaves
        // -0.4.
        int steps = (int) mVolumeAcc;
        if (steps == 0) {
            return;
        }
        mVolumeAcc -= steps;
        int volume = Math.max(0, Math.min(max, getCurrentVolume() + steps));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        mObservable.notifyObservers(new AlbumGestureObservable.VolumeChangeNotify(max, volume,
                steps > 0 ? VolumnChangeStyle.UP : VolumnChangeStyle.DOWN, true));
    }

    private void changeBrightness(float part) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // A negative screenBrightness means the window follows the system setting; the change then
        // starts from 0.5.
        float brightness = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
        // Clamped to 0.01..1, so a swipe never writes zero or a negative value.
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + part));
        mActivity.getWindow().setAttributes(lp);
    }

    private int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private int getCurrentVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Sets the volume from a volume bar and returns the device's maximum, the scale the bar is
     * to use.
     */
    public int setSoundVolume(int progress, boolean fromTouch) {
        // The progress is clamped to 0..max before the stream is set.
        int max = getMaxVolume();
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, progress)), 0);
        // Touches on the bar skip the notice; other callers get one holding the volume read back
        // from the device.
        if (!fromTouch) {
            mObservable.notifyObservers(new AlbumGestureObservable.VolumeChangeNotify(max, getCurrentVolume(),
                    VolumnChangeStyle.NONE, false));
        }
        return max;
    }

    /** the gesture volume overlay: the controllers' volume bar stands for it */
    public void setVolumeLayoutVisibility(boolean visible) {
    }

    /** swipes do nothing while a controller popup is open */
    public void setGestureUseful(boolean useful) {
        mGestureUseful = useful;
    }
}
