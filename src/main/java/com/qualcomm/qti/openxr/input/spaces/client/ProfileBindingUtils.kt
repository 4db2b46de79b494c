/*
 * Checks input bindings against the mixed-reality profile. The profile maps each allowed
 * identifier to the components it may carry.
 */
package com.qualcomm.qti.openxr.input.spaces.client

import android.util.Log
import com.qualcomm.qti.openxr.input.data.Component
import com.qualcomm.qti.openxr.input.data.Identifier

object ProfileBindingUtils {
    private const val TAG = "ProfileBindingUtils"

    // Input identifiers of the profile mapped to the component ids each one may bind
    val MICROSOFT_MIXED_REALITY_PROFILE = mapOf(
        Identifier.MENU to setOf(
            Component.CLICK
        ),
        Identifier.SQUEEZE to setOf(
            Component.CLICK
        ),
        Identifier.TRIGGER to setOf(
            Component.VALUE
        ),
        Identifier.THUMBSTICK to setOf(
            Component.XY,
            Component.CLICK
        ),
        Identifier.TRACKPAD to setOf(
            Component.XY,
            Component.CLICK,
            Component.TOUCH
        )
    )

    /**
     * Returns false on the first identifier outside the profile, or the first holder with a
     * component key the profile does not allow for it, and logs the cause. Empty bindings and
     * holders with empty component maps pass. Only the component keys are checked, not their
     * values.
     */
    fun isValid(bindings: Map<Int, InputViewHolder>): Boolean {
        val identifiers = MICROSOFT_MIXED_REALITY_PROFILE.keys
        for ((identifier, holder) in bindings) {
            if (!identifiers.contains(identifier)) {
                Log.e(TAG, "Invalid identifier $identifier")
                return false
            }
            val components = MICROSOFT_MIXED_REALITY_PROFILE[identifier]
            // The null check cannot fail here, because the identifier was just confirmed to be a
            // key of the profile.
            if (components != null && !components.containsAll(holder.components.keys)) {
                Log.e(TAG, "Invalid components ${holder.components.keys}")
                return false
            }
        }
        return true
    }
}
