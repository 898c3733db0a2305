package com.evnozo.avdsmart.main;

import android.view.animation.Animation;

/**
 * Ends a fade of the overlay layer (container2): the next fade may start.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final HotspotOverlay parent;

    AnimationEndListener(HotspotOverlay parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
