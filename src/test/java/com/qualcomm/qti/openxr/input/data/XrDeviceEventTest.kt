/*
 * Checks that XrDeviceEvent survives a trip through a fixed-size byte slot, and that building and
 * parsing both refuse bad input. The Builder assembles an event, serialize writes it into a buffer
 * of exactly XrDeviceEvent.BYTES, and createFrom reads it back from a duplicate. The original slot
 * can then still be inspected at absolute offsets. Those offsets give the layout: a long timestamp
 * at 0, the identifier int at 8, the component int at 12 and the value from 16.
 */
package com.qualcomm.qti.openxr.input.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.nio.ByteBuffer

class XrDeviceEventTest {
    /**
     * Every event built here carries timestamp 99, so a test only picks the identifier, the
     * component and the value before calling build.
     */
    private fun event(identifier: Int, component: Int) =
        XrDeviceEvent.Builder().setTimestamp(99L).setIdentifier(identifier).setComponent(component)

    private fun roundTrip(event: XrDeviceEvent): Pair<ByteBuffer, XrDeviceEvent> {
        val slot = ByteBuffer.allocate(XrDeviceEvent.BYTES)
        event.serialize(slot)
        // serialize must advance the position by exactly BYTES, writing the whole slot and nothing
        // past it.
        assertEquals(XrDeviceEvent.BYTES, slot.position())
        slot.rewind()
        // Parsing a duplicate moves only the copy's position, so the returned slot stays rewound
        // for the absolute reads that follow.
        return slot to XrDeviceEvent.createFrom(slot.duplicate())
    }

    @Test
    fun booleanScalarAndXyEventsGoThroughA24ByteSlot() {
        val (pressed, click) = roundTrip(event(Identifier.TRIGGER, Component.CLICK).setValue(true).build())
        assertEquals("Identifier: TRIGGER component: CLICK value: True", click.toString())
        assertEquals(99L, pressed.getLong(0))
        assertEquals("Identifier: TRIGGER component: VALUE value: 0.75",
            roundTrip(event(Identifier.TRIGGER, Component.VALUE).setValue(0.75f).build()).second.toString())
        val (slot, xy) = roundTrip(event(Identifier.THUMBSTICK, Component.XY).setValue(XrVector2f(0.25f, -0.5f)).build())
        assertEquals("Identifier: THUMBSTICK component: XY", xy.toString().substringBefore(" value:"))
        // The offsets add up to the slot size: 8 for the timestamp, 4 each for identifier and
        // component, then 4 each for x and y, so 8 + 4 + 4 + 4 + 4 = 24.
        assertEquals(listOf(Identifier.THUMBSTICK, Component.XY), listOf(slot.getInt(8), slot.getInt(12)))
        assertEquals(listOf(0.25f, -0.5f), listOf(slot.getFloat(16), slot.getFloat(20)))
    }

    @Test
    fun buildRefusesAPairOutsideItsTableAndAMissingValue() {
        assertThrows(IllegalArgumentException::class.java) {
            // TRACKPAD has no VALUE component in the table that build checks against.
            event(Identifier.TRACKPAD, Component.VALUE).setValue(1f).build()
        }
        // A scalar value does not satisfy a boolean component.
        assertThrows(IllegalArgumentException::class.java) {
            event(Identifier.MENU, Component.CLICK).setValue(1f).build()
        }
    }

    @Test
    fun deserializeRefusesAShortBufferAndAnUnknownComponent() {
        assertThrows(BufferTooSmallException::class.java) {
            XrDeviceEvent.createFrom(ByteBuffer.allocate(XrDeviceEvent.BYTES - 1))
        }
        // A hand-written slot with timestamp 1, identifier MENU and component number 9, which
        // createFrom does not accept.
        val unknown = ByteBuffer.allocate(XrDeviceEvent.BYTES).putLong(1L).putInt(Identifier.MENU).putInt(9)
        unknown.rewind()
        assertThrows(IllegalArgumentException::class.java) { XrDeviceEvent.createFrom(unknown) }
    }
}
