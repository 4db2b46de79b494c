package com.qualcomm.qti.openxr.input.spaces.client

import android.util.Log

object ProfileBindingUtils {
    private const val TAG = "ProfileBindingUtils"

    // Input identifiers of the profile mapped to the component ids each one may bind
    val MICROSOFT_MIXED_REALITY_PROFILE = mapOf(
        29 to setOf(
            1
        ),
        33 to setOf(
            1
        ),
        4 to setOf(
            4
        ),
        2 to setOf(
            5,
            1
        ),
        1 to setOf(
            5,
            1,
            2
        )
    )

    /**
     * Fails on the first identifier that is not a profile key, or on a component id outside that
     * identifier's set. Only component keys are checked, not their flags. An empty map is valid.
     */
    fun isValid(bindings: Map<Int, InputViewHolder>): Boolean {
        val identifiers = MICROSOFT_MIXED_REALITY_PROFILE.keys
        for ((identifier, holder) in bindings) {
            if (!identifiers.contains(identifier)) {
                Log.e(TAG, "Invalid identifier $identifier")
                return false
            }
            val components = MICROSOFT_MIXED_REALITY_PROFILE[identifier]
            if (components != null && !components.containsAll(holder.components.keys)) {
                Log.e(TAG, "Invalid components ${holder.components.keys}")
                return false
            }
        }
        return true
    }
}
