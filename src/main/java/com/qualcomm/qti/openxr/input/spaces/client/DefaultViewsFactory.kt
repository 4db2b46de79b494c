/*
 * Builds the controller view from the mixed-reality profile layout and wires its parts to input
 * bindings. `inflate` must be called first: `power` and `assignViewBindings` both read the
 * lateinit view, which holds the last inflated layout. The power switch tint is light gray when
 * off and the theme's activated color when on. `assignViewBindings` gives each supplied holder its
 * view and marks the components that view drives, matching the profile map in
 * `ProfileBindingUtils`.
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

import com.qualcomm.qti.openxr.input.data.Component
import com.qualcomm.qti.openxr.input.data.Identifier
import com.qualcomm.snapdragon.spaces.R

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DefaultViewsFactory @Inject constructor() : SpacesInputViewsFactory {
    private lateinit var view: View

    private fun updateSwitchIconTint(buttonView: CompoundButton, isChecked: Boolean) {
        val typedValue = TypedValue().also { buttonView.context.theme.resolveAttribute(
            R.attr.colorControlActivated, it, true) }
        val default = typedValue.data
        val activatedColor = if (!isChecked) Color.LTGRAY else default
        TextViewCompat.setCompoundDrawableTintList(buttonView, ColorStateList.valueOf(activatedColor))
    }

    override fun requestFullscreen(): Boolean = true

    override fun inflate(context: Context): View {
        view = LayoutInflater.from(context).inflate(R.layout.layout_mmr_profile, null)
        val switch = view.findViewById<SwitchCompat>(R.id.device_on_off)
        switch.setOnCheckedChangeListener { buttonView, isChecked ->
            this.updateSwitchIconTint(buttonView, isChecked)
        }
        // The listener reacts only to later changes, so the starting tint is applied here by hand.
        updateSwitchIconTint(switch, switch.isChecked)
        return view
    }

    override fun power(): SwitchCompat = view.findViewById(R.id.device_on_off)

    /**
     * Looks up each known identifier, and safe calls skip any identifier missing from `bindings`.
     * A present holder gets its view set and `true` put for each supported component. Existing
     * entries in its component map are kept, and entries with the same key are overwritten. For
     * example, a trackpad holder that starts empty ends with the `XY`, `CLICK` and `TOUCH`
     * components.
     */
    override fun assignViewBindings(bindings: Map<Int, InputViewHolder>) {
        val menu = bindings[Identifier.MENU]
        // If the layout lacks this id, `findViewById` returns null and the holder's view stays
        // null.
        menu?.view = view.findViewById(R.id.mmr_menu)
        menu?.components?.put(Component.CLICK, true)
        val trigger = bindings[Identifier.TRIGGER]
        trigger?.view = view.findViewById(R.id.mmr_trigger)
        trigger?.components?.put(Component.VALUE, true)
        val trackpad = bindings[Identifier.TRACKPAD]
        trackpad?.view = view.findViewById(R.id.mmr_trackpad)
        trackpad?.components?.put(Component.XY, true)
        trackpad?.components?.put(Component.CLICK, true)
        trackpad?.components?.put(Component.TOUCH, true)
        val thumbstick = bindings[Identifier.THUMBSTICK]
        thumbstick?.view = view.findViewById(R.id.mmr_thumbstick)
        thumbstick?.components?.put(Component.XY, true)
        thumbstick?.components?.put(Component.CLICK, true)
        val squeeze = bindings[Identifier.SQUEEZE]
        squeeze?.view = view.findViewById(R.id.mmr_squeeze)
        squeeze?.components?.put(Component.CLICK, true)
    }
}
