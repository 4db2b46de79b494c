package com.qualcomm.qti.openxr.input.spaces.client

import android.content.Context
import android.view.View

import androidx.appcompat.widget.SwitchCompat

/**
 * Makes the view of a simple input profile and hands out its controls.
 */
interface SpacesInputContentViewFactory {
    fun requestFullscreen(): Boolean

    fun inflate(context: Context): View

    fun power(): SwitchCompat

    fun select(): View

    fun menu(): View
}
