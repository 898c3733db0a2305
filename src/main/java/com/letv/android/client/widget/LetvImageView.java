/*
 * Shows drawables pushed by a java.util.Observable bound through boundObservable, unbinding itself
 * when a notification carries null. Notifications may arrive on any thread, so update posts the
 * drawable to the UI thread through the Activity context. Every image setter, including the one
 * update uses, first detaches the observer. As a result each binding delivers at most one
 * drawable, and a directly set image cannot be overwritten by a late push.
 */
package com.letv.android.client.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

public class LetvImageView extends ImageView implements Observer {

    public LetvImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetvImageView(Context context) {
        super(context);
    }

    private Observable mObservable;

    /**
     * Empty body, so layout requests raised by this view, such as those from an image change,
     * never reach its parents.
     */
    @Override
    public void requestLayout() {

    }

    /**
     * Detaches from a different previously bound observable; re-adding the same one is harmless
     * because java.util.Observable keeps each observer only once.
     */
    public final void boundObservable(Observable obser) {
        if (mObservable != obser) {
            if (mObservable != null) {
                mObservable.deleteObserver(this);
            }
        }
        mObservable = obser;
        mObservable.addObserver(this);
    }

    @Override
    public final void update(final Observable observable, final Object data) {
        // Notifications from an observable this view is no longer bound to are ignored.
        if (mObservable == observable) {
            if (data == null) {
                if (mObservable != null) {
                    mObservable.deleteObserver(this);
                    mObservable = null;
                }
            } else {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked on the UI thread because the binding may have changed after
                        // posting; setImageDrawable then unbinds.
                        if (mObservable == observable) {
                            setImageDrawable((Drawable) data);
                        }
                    }
                });
            }
        }
    }

    /**
     * Explicitly set images cancel any pending push from the bound observable.
     */
    @Override
    public final void setImageResource(int resId) {
        if (mObservable != null) {
            mObservable.deleteObserver(this);
            mObservable = null;
        }
        super.setImageResource(resId);
    }

    @Override
    public final void setImageBitmap(Bitmap bm) {
        if (mObservable != null) {
            mObservable.deleteObserver(this);
            mObservable = null;
        }
        super.setImageBitmap(bm);
    }

    @Override
    public final void setImageDrawable(Drawable drawable) {
        if (mObservable != null) {
            mObservable.deleteObserver(this);
            mObservable = null;
        }
        super.setImageDrawable(drawable);
    }

}
