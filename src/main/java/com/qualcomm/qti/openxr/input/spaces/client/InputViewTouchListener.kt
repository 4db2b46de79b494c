/*
 * Turns touches on one view into controller-style events for a fixed input identifier. Callers
 * register optional handlers for click, touch, value and XY. Each handler gets a nanosecond
 * timestamp and the identifier. A down or up event feeds all four handlers, and a move feeds only
 * XY.
 */
package com.qualcomm.qti.openxr.input.spaces.client

import android.view.MotionEvent
import android.view.View

class InputViewTouchListener(private val identifier: Int) : View.OnTouchListener {
    private var clickHandler: ((Long, Int, Boolean) -> Boolean)? = null
    private var touchHandler: ((Long, Int, Boolean) -> Boolean)? = null
    private var valueHandler: ((Long, Int, Float) -> Boolean)? = null
    private var xyScalarHandler: ((Long, Int, Float, Float) -> Boolean)? = null

    fun setClickHandler(clickHandler: ((Long, Int, Boolean) -> Boolean)?) {
        this.clickHandler = clickHandler
    }

    fun setTouchHandler(touchHandler: ((Long, Int, Boolean) -> Boolean)?) {
        this.touchHandler = touchHandler
    }

    fun setValueHandler(valueHandler: ((Long, Int, Float) -> Boolean)?) {
        this.valueHandler = valueHandler
    }

    fun setXYScalarHandler(xyScalarHandler: ((Long, Int, Float, Float) -> Boolean)?) {
        this.xyScalarHandler = xyScalarHandler
    }

    /**
     * Clamps `value` into the range min..max. For example, 1.5 with bounds -1 and 1 gives 1.
     */
    private fun normalize(value: Float, min: Float, max: Float): Float {
        var newValue = value
        if (newValue < min) newValue = min
        else if (newValue > max) newValue = max
        return newValue
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Uses a monotonic clock, so timestamps never go backwards.
        val time = System.nanoTime()
        val centerX = (v.width / 2).toFloat()
        val centerY = (v.height / 2).toFloat()
        // The position is taken relative to the view center and scaled to -1..1. For a width of
        // 200, centerX is 100, so x=150 gives 0.5 and x=250 is clamped to 1.
        val relX = this.normalize((event.x - centerX) / centerX, -1f, 1f)
        // The sign is flipped so that up is positive. For a height of 200, y=50 gives -0.5 before
        // the flip and 0.5 after it.
        val relY = this.normalize((event.y - centerY) / centerY, -1f, 1f) * -1

        var rc = false

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // This parses as `(handler ?: false) || rc`. The handler is called before `rc` is
                // read, so every registered handler runs, and the result is true if any handler
                // returned true.
                rc = touchHandler?.invoke(time, this.identifier, true) ?: false || rc
                rc = clickHandler?.invoke(time, this.identifier, true) ?: false || rc
                rc = xyScalarHandler?.invoke(time, this.identifier, relX, relY) ?: false || rc
                rc = valueHandler?.invoke(time, this.identifier, 1.0f) ?: false || rc
            }
            // A release reports touch and click as false and the value as 0, mirroring the press
            // values.
            MotionEvent.ACTION_UP -> {
                rc = touchHandler?.invoke(time, this.identifier, false) ?: false || rc
                rc = clickHandler?.invoke(time, this.identifier, false) ?: false || rc
                rc = xyScalarHandler?.invoke(time, this.identifier, relX, relY) ?: false || rc
                rc = valueHandler?.invoke(time, this.identifier, 0.0f) ?: false || rc
            }
            MotionEvent.ACTION_MOVE -> {
                rc = xyScalarHandler?.invoke(time, this.identifier, relX, relY) ?: false || rc
            }
            else -> {}
        }

        // Other actions, such as cancel, call no handler and return false.
        return rc
    }
}
