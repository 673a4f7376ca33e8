// Stand-in for the CircularReveal library's ViewAnimationUtils (library not served): hands the
// reveal on to the framework's android.view.ViewAnimationUtils (API 21 and up).
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

public final class ViewAnimationUtils {
    private ViewAnimationUtils() { }

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
