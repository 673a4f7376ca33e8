/*
 * Draws a single anti-aliased circle centred in the padded area. Colour, stroke width and paint
 * style can each be changed, and every setter calls invalidate so the ring redraws. One Paint is
 * made at construction and updated inside onDraw.
 */
package com.cymevex.qheart.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class RingView : View {
    private var paint: Paint? = null

    /**
     * Applied to the shared Paint at draw time, not when it is set.
     */
    var color: Int = Color.WHITE
        set(color) {
            field = color
            invalidate()
        }
    var strokeWidth: Float = 2f
        set(strokeWidth) {
            field = strokeWidth
            invalidate()
        }
    /**
     * STROKE draws a ring. FILL would draw a disc of the same radius.
     */
    var style: Paint.Style = Paint.Style.STROKE
        set(style) {
            field = style
            invalidate()
        }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        paint = Paint()
        paint!!.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = this.width
        val h = this.height

        val pl = this.paddingLeft
        val pr = this.paddingRight
        val pt = this.paddingTop
        val pb = this.paddingBottom

        val usableWidth = w - (pl + pr)
        val usableHeight = h - (pt + pb)

        // Keep the stroke inside the padded area
        val radius = (Math.min(usableWidth, usableHeight).toFloat() - strokeWidth * 2) / 2
        // Example: a 100x80 view with padding 10 on every side gives a usable area of 80x60. With
        // a stroke width of 2, the radius is (60 - 4) / 2 = 28 and the centre is (50, 40). Integer
        // division can shift the centre by half a pixel on odd sizes.
        val cx = pl + usableWidth / 2
        val cy = pt + usableHeight / 2

        paint!!.color = color
        paint!!.style = style
        paint!!.strokeWidth = strokeWidth

        canvas.drawCircle(cx.toFloat(), cy.toFloat(), radius, paint!!)
    }
}
