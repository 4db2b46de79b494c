/*
 * Converts display modes to and from stored integers.
 */
package com.qualcomm.snapdragon.spaces.hostcontroller.util

enum class DisplayMode {
    DARK,
    LIGHT,
    AUTO;

    companion object {
        /**
         * Any value except 0 or 1, such as 2 or 7, yields AUTO, so fromInt(toInt(m)) returns m for
         * each mode.
         */
        fun fromInt(value: Int): DisplayMode {
            return when (value) {
                0 -> DARK
                1 -> LIGHT
                else -> AUTO
            }
        }

        fun toInt(mode: DisplayMode): Int {
            return when (mode) {
                DARK -> 0
                LIGHT -> 1
                AUTO -> 2
            }
        }
    }
}
