/*
 * Replaces MPAndroidChart's horizontal-bezier line drawing so that each segment between
 * consecutive visible entries is stroked on its own. Where two entries are more than one x unit
 * apart, the segment is a straight dashed light-gray line. Every other segment is a cubic curve
 * with a linear gradient running from the previous entry's circle color to the current entry's.
 * The base class's shared mRenderPaint is changed for each segment and has its shader and path
 * effect cleared at the end.
 */
package com.cymevex.qheart.activities

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

class GradientRenderer internal constructor(lineChart: LineDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler) : LineChartRenderer(lineChart, animator, viewPortHandler) {

    /**
     * Repeats a 30 px dash and a 10 px gap, starting at phase 0.
     */
    val dashedLineEffect = DashPathEffect(floatArrayOf(30f, 10f), 0f)
    val lightGrayColor = Color.rgb(212,212,212)

    // Draws each segment separately: a gradient between the circle colors
    // of its two entries, or a dashed gray line across gaps in the data.
    override fun drawHorizontalBezier(dataSet: ILineDataSet) {

        // Every y value is multiplied by phaseY, so during the chart's animation the line grows
        // from zero up to its full height at 1.
        val phaseY = mAnimator.phaseY

        val trans = mChart.getTransformer(dataSet.axisDependency)

        // Fills in the index of the first visible entry and the range; a range of at least 1 means
        // two or more entries, enough for one segment.
        mXBounds.set(mChart, dataSet)

        cubicPath.reset()

        if (mXBounds.range >= 1) {

            var prev = dataSet.getEntryForIndex(mXBounds.min)
            var cur = prev

            // let the spline start
            cubicPath.moveTo(cur.x, cur.y * phaseY)
            // Runs j from min+1 to min+range inclusive. For example, min=4 and range=3 give j=5,
            // 6, 7, drawing segments 4–5, 5–6 and 6–7.
            for (j in mXBounds.min + 1..mXBounds.range + mXBounds.min) {
                prev = dataSet.getEntryForIndex(j - 1)
                cur = dataSet.getEntryForIndex(j)

                // Both control points share the midpoint x, so the curve leaves and enters each
                // entry flat. For example, prev.x=2 and cur.x=4 give cpx=3.
                val cpx = prev.x + (cur.x - prev.x) / 2f

                cubicPath.cubicTo(
                        cpx, prev.y * phaseY,
                        cpx, cur.y * phaseY,
                        cur.x, cur.y * phaseY)


                // render the path
                mRenderPaint.style = Paint.Style.STROKE

                // Pixel endpoints are needed for the straight dashed line and the gradient axis;
                // the curve itself is converted to pixels separately by pathValueToPixel.
                val p = trans.getPixelsForValues(prev.x, prev.y * phaseY)
                val p1 = trans.getPixelsForValues(cur.x, cur.y * phaseY)

                // Saved so the dashed branch can restore the width after forcing it to 3.
                val strokeWidth = mRenderPaint.strokeWidth

                // Entries more than one x unit apart have no data in between,
                // so that segment is drawn as a dashed gray line.
                if (cur.x - prev.x > 1.0) {
                    // The shader is cleared so the gray color actually shows, since a set shader
                    // would override the paint color.
                    mRenderPaint.setShader(null)
                    mRenderPaint.setPathEffect(dashedLineEffect)
                    mRenderPaint.color = lightGrayColor
                    mRenderPaint.style = Paint.Style.STROKE
                    mRenderPaint.strokeWidth = 3f
                    mBitmapCanvas.drawLine(p.x.toFloat(), p.y.toFloat(), p1.x.toFloat(), p1.y.toFloat(), mRenderPaint)
                    mRenderPaint.strokeWidth = strokeWidth
                } else {
                    // The gradient runs along the straight pixel line between the two entries, so
                    // the curve shades from entry j-1's circle color to entry j's.
                    mRenderPaint.setShader(LinearGradient(p.x.toFloat(), p.y.toFloat(), p1.x.toFloat(), p1.y.toFloat(), dataSet.getCircleColor(j - 1), dataSet.getCircleColor(j), Shader.TileMode.REPEAT))
                    mRenderPaint.setPathEffect(null)
                    // Converts the path to pixels in place, which is why it is reset and restarted
                    // after each draw.
                    trans.pathValueToPixel(cubicPath)
                    mBitmapCanvas.drawPath(cubicPath, mRenderPaint)
                }

                // Restarting at cur keeps each segment as a separate path, so each can get its own
                // paint settings.
                cubicPath.reset()
                cubicPath.moveTo(cur.x, cur.y * phaseY)
            }
        }
        // Leaves the shared paint without shader or dash for any later drawing by the base
        // renderer.
        mRenderPaint.setShader(null)
        mRenderPaint.setPathEffect(null)
    }
}
