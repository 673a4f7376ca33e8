/*
 * Draws the chart's vertical x-axis grid lines half a unit to the right of each axis entry, so
 * they fall between entries instead of on them. renderGridLines builds value pairs and converts
 * them to pixels through the transformer. It then hands each pixel x to drawGridLine, which draws
 * one full-height line across the content area. For example, an entry at 3 gets a line at 3.5.
 */
package com.cymevex.qheart.activities

import android.graphics.Canvas
import android.graphics.Path

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class GridlineOffsetRenderer(vp: ViewPortHandler, xAxis: XAxis, t: Transformer) :
        XAxisRenderer(vp, xAxis, t) {

    override fun renderGridLines(c: Canvas) {
        if (!mXAxis.isDrawGridLinesEnabled || !mXAxis.isEnabled) {
            return
        }

        // The buffer is reallocated only when it no longer holds exactly two floats per entry.
        if (mRenderGridLinesBuffer.size != mAxis.mEntryCount * 2) {
            mRenderGridLinesBuffer = FloatArray(mXAxis.mEntryCount * 2)
        }

        val positions = mRenderGridLinesBuffer

        var i: Int = 0
        while (i < positions.size) {
            // Shift each grid line half a step past its entry
            positions[i] = mXAxis.mEntries[i / 2] + .5f
            // The second value of each pair only fills the y slot; drawing reads just the x.
            positions[i + 1] = mXAxis.mEntries[i / 2]
            i += 2
        }

        // The conversion happens in place, so from here on positions holds pixels.
        mTrans.pointValuesToPixel(positions)

        setupGridPaint()

        val gridLinePath = mRenderGridLinesPath
        gridLinePath.reset()

        // draw the grid line
        i = 0
        while (i < positions.size) {
            drawGridLine(c, positions[i], gridLinePath)
            i += 2
        }
    }


    fun drawGridLine(c: Canvas, x: Float, gridLinePath: Path) {
        gridLinePath.moveTo(x, mViewPortHandler.contentBottom())
        gridLinePath.lineTo(x, mViewPortHandler.contentTop())

        c.drawPath(gridLinePath, mGridPaint)
        // The path is reset after each draw so that shared path never repaints earlier lines.
        gridLinePath.reset()
    }
}
