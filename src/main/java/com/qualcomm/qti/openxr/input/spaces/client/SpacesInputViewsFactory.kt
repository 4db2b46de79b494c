package com.qualcomm.qti.openxr.input.spaces.client

import android.content.Context
import android.view.View

import androidx.appcompat.widget.SwitchCompat

/**
 * Makes the view of an input profile and hands out its controls.
 */
interface SpacesInputViewsFactory {
    fun requestFullscreen(): Boolean

    fun inflate(context: Context): View

    fun power(): SwitchCompat

    /**
     * Gives each holder in bindings, keyed by identifier, its view and component ids.
     */
    fun assignViewBindings(bindings: Map<Int, InputViewHolder>)
}
