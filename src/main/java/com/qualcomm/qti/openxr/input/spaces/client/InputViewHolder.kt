/*
 * Holds one input's component flags and its view, which is set after construction.
 */
package com.qualcomm.qti.openxr.input.spaces.client

import android.view.View

data class InputViewHolder(
    val components: MutableMap<Int, Boolean>
) {
    var view: View? = null
}
