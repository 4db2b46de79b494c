/*
 * Builds a fullscreen controller view from the simple-profile layout and keeps it so later calls
 * can find its power switch, select and menu views. `inflate` must run before `power`, `select` or
 * `menu`, because those read the lateinit view and would throw before it is set. The power switch
 * icon is tinted light gray when off and with the theme's activated control color when on.
 */
package com.qualcomm.qti.openxr.input.spaces.client

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.TextViewCompat

import com.qualcomm.snapdragon.spaces.R

import javax.inject.Inject
import javax.inject.Singleton

@Deprecated("Use DefaultViewsFactory instead", level = DeprecationLevel.WARNING)
@Singleton
class DefaultContentViewFactory @Inject constructor() : SpacesInputContentViewFactory {
    /**
     * Replaced on each `inflate`, so later lookups use the most recently inflated layout.
     */
    private lateinit var view: View

    private fun updateSwitchIconTint(buttonView: CompoundButton, isChecked: Boolean) {
        val typedValue = TypedValue().also { buttonView.context.theme.resolveAttribute(
            R.attr.colorControlActivated, it, true) }
        // With `resolveRefs` set to true, `data` holds the attribute's resolved value, which is
        // used as the "on" tint.
        val default = typedValue.data
        val activatedColor = if (!isChecked) Color.LTGRAY else default
        TextViewCompat.setCompoundDrawableTintList(buttonView, ColorStateList.valueOf(activatedColor))
    }

    override fun requestFullscreen(): Boolean = true

    override fun inflate(context: Context): View {
        view = LayoutInflater.from(context).inflate(R.layout.layout_khr_simple_profile, null)
        val switch = view.findViewById<SwitchCompat>(R.id.device_on_off)
        switch.setOnCheckedChangeListener { buttonView, isChecked ->
            this.updateSwitchIconTint(buttonView, isChecked)
        }
        // Sets the tint for the initial state, since the listener only fires on later toggles.
        updateSwitchIconTint(switch, switch.isChecked)
        return view
    }

    override fun power(): SwitchCompat = view.findViewById(R.id.device_on_off)

    override fun select(): View = view.findViewById(R.id.khr_simple_select)

    override fun menu(): View = view.findViewById(R.id.khr_simple_menu)
}
