/*
 * Plays a circular reveal on a root view when the activity opens, and a shrinking one when it
 * closes through back or home, all driven by intent extras. A subclass passes its root view to
 * showRevealEffect during creation. The view is stored so that onBackPressed can later run the
 * closing animation on it. Opening waits for the first global layout because the radius needs the
 * view's measured size. Both animations share one centre and one duration from the intent, and
 * subclasses learn that the opening reveal has ended through onRevealAnimationEnd.
 */
package com.cymevex.qheart.activities

import android.animation.Animator
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import com.cymevex.qheart.helpers.LoggableActivity
import io.codetail.animation.ViewAnimationUtils

abstract class RevealActivity : LoggableActivity() {

    private var revealView: View? = null

    /**
     * Reveal is on unless the caller sets PREVENT_REVEAL_KEY to true, and this also gates the
     * closing animation.
     */
    private val shouldAnimate get() = !intent.getBooleanExtra(PREVENT_REVEAL_KEY, false)

    /**
     * Defaults to true, so back presses animate the close unless the caller opts out.
     */
    private val shouldAnimateReverse get() = intent.getBooleanExtra(ANIMATE_REVERSE_KEY, true)

    /**
     * Milliseconds, 400 when the extra is absent, used by both the opening and closing animations.
     */
    private val duration get() = intent.getLongExtra(DURATION_KEY, 400)

    fun showRevealEffect(savedInstanceState: Bundle?, rootView: View) {
        revealView = rootView
        // A non-null bundle means the activity is being recreated, so the reveal is skipped and
        // the view keeps its visibility.
        if (savedInstanceState == null && shouldAnimate) {
            // Hidden until layout so the content does not show before the reveal starts.
            rootView.visibility = View.INVISIBLE

            val viewTreeObserver = rootView.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        circularRevealActivity(rootView)
                        // The listener removes itself after the first layout so later layout
                        // passes don't restart the reveal; older APIs only offer the older removal
                        // method.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            rootView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        } else {
                            rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                })
            }
        }
    }

    /**
     * Empty hook called when the opening reveal ends, for subclasses to override.
     */
    open fun onRevealAnimationEnd(animator: Animator) {

    }

    private fun circularRevealActivity(rootView: View) {

        // Without coordinates in the intent, the centre falls back to (0, 0), the view's top-left
        // corner.
        val cx = intent.getIntExtra(REVEAL_X_KEY, 0)
        val cy = intent.getIntExtra(REVEAL_Y_KEY, 0)

        // Uses the larger side, e.g. a 1080x1920 view gives a radius of 1920.
        val finalRadius = maxOf(rootView.width, rootView.height).toFloat()

        val circularReveal = ViewAnimationUtils.createCircularReveal(
                rootView, cx, cy, 0f, finalRadius)
        circularReveal.duration = duration
        // Made visible just before start; the clip begins at radius 0, so nothing shows until it
        // grows.
        rootView.visibility = View.VISIBLE

        circularReveal.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                onRevealAnimationEnd(animator)
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })

        circularReveal.start()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (shouldAnimateReverse) {
            destroyActivity(revealView)
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        if (shouldAnimate) {
        }
    }

    private fun destroyActivity(rootView: View?) {
        // Animates the close only when a view was registered, the device is Lollipop or newer, and
        // the reveal was not prevented; otherwise it finishes at once.
        if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && shouldAnimate) {
            destroyCircularRevealActivity(rootView)
        } else {
            finish()
        }
    }

    private fun destroyCircularRevealActivity(rootView: View) {
        val cx = intent.getIntExtra(REVEAL_X_KEY, 0)
        val cy = intent.getIntExtra(REVEAL_Y_KEY, 0)

        // Starts at the radius the opening reveal ended at and shrinks to 0 around the same
        // centre, mirroring the opening.
        val initialRadius = maxOf(rootView.width, rootView.height).toFloat()

        val circularReveal = ViewAnimationUtils.createCircularReveal(
                rootView, cx, cy, initialRadius, 0f)
        circularReveal.duration = duration

        circularReveal.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                // Keeps the fully clipped view hidden while the activity finishes.
                rootView.visibility = View.INVISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition()
                }
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })
        rootView.visibility = View.VISIBLE

        circularReveal.start()

    }

    companion object {
        val REVEAL_X_KEY = "REVEAL_X_KEY"
        val REVEAL_Y_KEY = "REVEAL_Y_KEY"
        val PREVENT_REVEAL_KEY = "PREVENT_REVEAL_KEY"
        val ANIMATE_REVERSE_KEY = "ANIMATE_REVERSE_KEY"
        val DURATION_KEY = "DURATION_KEY"
    }

}
