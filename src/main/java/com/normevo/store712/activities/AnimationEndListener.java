/*
 * Listens for the end of ProductDetailsActivity's add-to-cart button flip and relabels the button
 * from the activity's current variant. The variant is read when the animation ends, not when it
 * starts.
 */
package com.normevo.store712.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * At the end of the add-to-cart button's flip, sets the button labels to the cart state of the
 * selected variant.
 */
class AnimationEndListener extends AnimatorListenerAdapter {
    /**
     * Read only when an animation ends.
     */
    final ProductDetailsActivity activity;

    AnimationEndListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The selection can change while the button turns; with none left there is no label to set.
        if (activity.selectedVariant != null) {
            activity.updateCartButtonState(activity.selectedVariant);
        }
    }
}
