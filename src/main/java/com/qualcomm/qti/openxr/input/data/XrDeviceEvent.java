/*
 * Holds one input event from an XR device (a timestamp, an identifier, a component, and one value
 * whose type follows from the component) and moves it to and from a fixed 24-byte slot of a
 * ByteBuffer. Events come either from Builder, whose build checks the identifier and component
 * against the table in sMap and requires the matching value to be set, or from createFrom, which
 * reads a slot without that table check. The value type is stored in mValueType by validate or
 * deserialize. It then decides which value serialize writes and how toString prints it.
 */
package com.qualcomm.qti.openxr.input.data;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class XrDeviceEvent implements IByteBufferSerializable {
    /**
     * Slot size: the timestamp (8), identifier (4) and component (4) take 16 bytes, leaving 8 for
     * the value. Serialize always ends at start plus this size, and both serialize and deserialize
     * refuse a buffer with fewer bytes remaining.
     */
    public static final int BYTES = 24;

    /**
     * Value type codes returned by getValueType. They live only in memory and are never written to
     * the buffer, since the reader derives the type again from the component.
     */
    private static final int VALUE_TYPE_BOOLEAN = 0;
    private static final int VALUE_TYPE_SCALAR = 1;
    private static final int VALUE_TYPE_VECTOR2D = 2;

    /**
     * Default until validate or deserialize assigns a type. While it holds, serialize writes no
     * value bytes and toString prints UNKNOWN for the value.
     */
    private static final int VALUE_TYPE_UNKNOWN = -1;

    private static final HashSet<Integer> COMMON_BUTTON_COMPONENTS =
            Stream.of(Component.CLICK, Component.TOUCH).collect(Collectors.toCollection(HashSet::new));

    // Allowed components per identifier
    private static HashMap<Integer, HashSet<Integer>> sMap = new HashMap<>();

    static {
        // Keys are Identifier codes and values are Component codes. TWIST appears in no set, so a
        // built event can never use it.
        sMap.put(Identifier.TRACKPAD, Stream.of(
                Component.CLICK, Component.TOUCH, Component.XY).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(Identifier.THUMBSTICK, Stream.of(
                Component.CLICK, Component.TOUCH, Component.XY).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(Identifier.JOYSTICK, Stream.of(
                Component.TOUCH, Component.XY).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(Identifier.TRIGGER, Stream.of(
                Component.CLICK, Component.TOUCH, Component.VALUE).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(Identifier.THROTTLE, Stream.of(
                Component.VALUE).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(Identifier.TRACKBALL, Stream.of(
                Component.CLICK, Component.XY).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(Identifier.PEDAL, Stream.of(
                Component.CLICK, Component.TOUCH, Component.VALUE).collect(Collectors.toCollection(HashSet::new)));
        // Every identifier from SYSTEM to VIEW, plus SHOULDER, shares this one set instance.
        // Changing it changes all of them.
        sMap.put(Identifier.SYSTEM, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.DPAD_UP, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.DPAD_DOWN, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.DPAD_LEFT, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.DPAD_RIGHT, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.DIAMOND_UP, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.DIAMOND_DOWN, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.DIAMOND_LEFT, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.DIAMOND_RIGHT, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.A, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.B, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.X, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.Y, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.START, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.HOME, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.END, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.SELECT, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.VOLUME_UP, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.VOLUME_DOWN, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.MUTE_MIC, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.PLAY_PAUSE, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.MENU, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.VIEW, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.THUMBREST, Stream.of(Component.TOUCH).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(Identifier.SHOULDER, COMMON_BUTTON_COMPONENTS);
        sMap.put(Identifier.SQUEEZE, Stream.of(
                Component.CLICK, Component.FORCE, Component.VALUE).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(Identifier.WHEEL, Stream.of(
                Component.XY).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(Identifier.GRIP, Stream.of(
                Component.POSE).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(Identifier.AIM, Stream.of(
                Component.POSE).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(Identifier.HEARTRATE, Stream.of(
                Component.VALUE).collect(Collectors.toCollection(HashSet::new)));
    }

    /**
     * Zero defaults, so an identifier or component left unset at build time passes only if zero is
     * a key in sMap and also in that key's set.
     */
    private int mIdentifier = 0;
    private int mComponent = 0;
    private int mValueType = VALUE_TYPE_UNKNOWN;
    /**
     * Nullable boxes let validate tell whether a value of the needed type was ever set. All three
     * can be set at once, but only the one matching the component's type is checked and written.
     */
    private Boolean mBooleanValue = null;
    private Float mScalarValue = null;
    private XrVector2f mVector2dValue = null;
    private long mTimestamp;

    /**
     * Private, so instances come only from Builder or createFrom.
     */
    private XrDeviceEvent() {
    }

    public static String componentToString(int component) {
        switch (component) {
            case Component.CLICK:
                return "CLICK";
            case Component.TOUCH:
                return "TOUCH";
            case Component.FORCE:
                return "FORCE";
            case Component.VALUE:
                return "VALUE";
            case Component.XY:
                return "XY";
            case Component.TWIST:
                return "TWIST";
            case Component.POSE:
                return "POSE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Reads one slot at the buffer's position into a new event. Unlike build, it does not check
     * the identifier against sMap, and an unsupported component makes getValueType throw
     * IllegalArgumentException.
     */
    public static XrDeviceEvent createFrom(ByteBuffer buffer) {
        XrDeviceEvent event = new XrDeviceEvent();
        event.deserialize(buffer);
        return event;
    }

    /**
     * Prints the field that matches mValueType, or null if that field was never set.
     */
    private String getValueString() {
        switch (mValueType) {
            case VALUE_TYPE_BOOLEAN:
                if (mBooleanValue == null) return "null";
                return mBooleanValue ? "True" : "False";
            case VALUE_TYPE_SCALAR:
                if (mScalarValue == null) return "null";
                return Float.toString(mScalarValue);
            case VALUE_TYPE_VECTOR2D:
                if (mVector2dValue == null) return "null";
                return mVector2dValue.toString();
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Maps a component to the value type it carries: CLICK, TOUCH and POSE hold a boolean, FORCE,
     * VALUE and TWIST a float, and XY a 2D vector. Any other code throws.
     */
    private int getValueType(int component) {
        switch (component) {
            case Component.CLICK:
            case Component.TOUCH:
            case Component.POSE:
                return VALUE_TYPE_BOOLEAN;
            case Component.FORCE:
            case Component.VALUE:
            case Component.TWIST:
                return VALUE_TYPE_SCALAR;
            case Component.XY:
                return VALUE_TYPE_VECTOR2D;
            default:
                throw new IllegalArgumentException("Unsupported component " + component);
        }
    }

    public static String identifierToString(int identifier) {
        switch (identifier) {
            case Identifier.TRACKPAD:
                return "TRACKPAD";
            case Identifier.THUMBSTICK:
                return "THUMBSTICK";
            case Identifier.JOYSTICK:
                return "JOYSTICK";
            case Identifier.TRIGGER:
                return "TRIGGER";
            case Identifier.THROTTLE:
                return "THROTTLE";
            case Identifier.TRACKBALL:
                return "TRACKBALL";
            case Identifier.PEDAL:
                return "PEDAL";
            case Identifier.SYSTEM:
                return "SYSTEM";
            case Identifier.DPAD_UP:
                return "DPAD_UP";
            case Identifier.DPAD_DOWN:
                return "DPAD_DOWN";
            case Identifier.DPAD_LEFT:
                return "DPAD_LEFT";
            case Identifier.DPAD_RIGHT:
                return "DPAD_RIGHT";
            case Identifier.DIAMOND_UP:
                return "DIAMOND_UP";
            case Identifier.DIAMOND_DOWN:
                return "DIAMOND_DOWN";
            case Identifier.DIAMOND_LEFT:
                return "DIAMOND_LEFT";
            case Identifier.DIAMOND_RIGHT:
                return "DIAMOND_RIGHT";
            case Identifier.A:
                return "A";
            case Identifier.B:
                return "B";
            case Identifier.X:
                return "X";
            case Identifier.Y:
                return "Y";
            case Identifier.START:
                return "START";
            case Identifier.HOME:
                return "HOME";
            case Identifier.END:
                return "END";
            case Identifier.SELECT:
                return "SELECT";
            case Identifier.VOLUME_UP:
                return "VOLUME_UP";
            case Identifier.VOLUME_DOWN:
                return "VOLUME_DOWN";
            case Identifier.MUTE_MIC:
                return "MUTE_MIC";
            case Identifier.PLAY_PAUSE:
                return "PLAY_PAUSE";
            case Identifier.MENU:
                return "MENU";
            case Identifier.VIEW:
                return "VIEW";
            case Identifier.THUMBREST:
                return "THUMBREST";
            case Identifier.SHOULDER:
                return "SHOULDER";
            case Identifier.SQUEEZE:
                return "SQUEEZE";
            case Identifier.WHEEL:
                return "WHEEL";
            case Identifier.GRIP:
                return "GRIP";
            case Identifier.AIM:
                return "AIM";
            case Identifier.HEARTRATE:
                return "HEARTRATE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Called by build. The identifier must have an entry in sMap, the component must be in that
     * entry, and the field for the component's value type must be non-null. For example, TRIGGER
     * with VALUE needs setValue(float), while THUMBREST with CLICK fails because THUMBREST allows
     * only TOUCH.
     */
    private boolean validate() {
        HashSet<Integer> components = sMap.get(mIdentifier);

        if (components == null) return false;
        else if (!components.contains(mComponent)) return false;
        else mValueType = getValueType(mComponent);

        // mValueType is assigned before this null check. So when build fails for a missing value,
        // its exception message prints the value as null; when it fails on the table lookup, the
        // message prints UNKNOWN.
        switch (mValueType) {
            case VALUE_TYPE_BOOLEAN:
                return mBooleanValue != null;
            case VALUE_TYPE_SCALAR:
                return mScalarValue != null;
            case VALUE_TYPE_VECTOR2D:
                return mVector2dValue != null;
            default:
                return false;
        }
    }

    @Override
    public void deserialize(ByteBuffer buffer) {
        // The whole slot is checked before reading, so a short buffer throws
        // BufferTooSmallException before any field changes.
        if (buffer.remaining() < BYTES) {
            throw new BufferTooSmallException();
        }

        mTimestamp = buffer.getLong();
        mIdentifier = buffer.getInt();
        mComponent = buffer.getInt();
        // The value type is not stored in the slot but derived from the component just read. An
        // unknown component therefore throws here, after the timestamp, identifier and component
        // have already been overwritten.
        mValueType = getValueType(mComponent);

        switch (mValueType) {
            case VALUE_TYPE_BOOLEAN:
                // Any nonzero byte reads as true.
                mBooleanValue = buffer.get() != 0;
                break;
            case VALUE_TYPE_SCALAR:
                mScalarValue = buffer.getFloat();
                break;
            case VALUE_TYPE_VECTOR2D:
                // A new vector object is made for each deserialized event rather than reusing an
                // earlier one.
                mVector2dValue = new XrVector2f();
                mVector2dValue.deserialize(buffer);
                break;
        }
    }

    @Override
    public void serialize(ByteBuffer buffer) {
        if (buffer.remaining() < BYTES) {
            throw new BufferTooSmallException();
        }
        // Remembered so the position can be moved to the end of the slot however many value bytes
        // were written.
        int start = buffer.position();

        buffer.putLong(mTimestamp)
                .putInt(mIdentifier)
                .putInt(mComponent);

        // Only the field matching mValueType is written. A missing value or an UNKNOWN type writes
        // nothing, and the unwritten bytes of the slot keep whatever the buffer already held. For
        // TRIGGER with VALUE and 0.5f, 8 + 4 + 4 + 4 = 20 bytes are written, then the position
        // jumps to start + 24.
        switch (mValueType) {
            case VALUE_TYPE_BOOLEAN:
                if (mBooleanValue != null) {
                    // True is stored as 1 and false as 0, in a single byte.
                    buffer.put((byte) (mBooleanValue ? 1 : 0));
                }
                break;
            case VALUE_TYPE_SCALAR:
                if (mScalarValue != null) {
                    buffer.putFloat(mScalarValue.floatValue());
                }
                break;
            case VALUE_TYPE_VECTOR2D:
                if (mVector2dValue != null) {
                    mVector2dValue.serialize(buffer);
                }
                break;
        }

        // Every event occupies a fixed-size slot
        buffer.position(start + BYTES);
    }

    @Override
    public String toString() {
        return "Identifier: " + identifierToString(mIdentifier)
                + " component: " + componentToString(mComponent)
                + " value: " + getValueString();
    }

    /**
     * Fills one event in place, and build returns that same instance. Setter calls made after
     * build still change the returned event, and a second build returns the same object.
     */
    public static class Builder {
        private XrDeviceEvent mEvent;

        public Builder() {
            mEvent = new XrDeviceEvent();
        }

        /**
         * Throws IllegalArgumentException with the event's text if validate fails. The identifier
         * and component table is enforced only here.
         */
        public XrDeviceEvent build() {
            if (!mEvent.validate()) {
                throw new IllegalArgumentException("Invalid event data! Event: " + mEvent);
            }
            return mEvent;
        }

        public Builder setComponent(int component) {
            mEvent.mComponent = component;
            return this;
        }

        public Builder setIdentifier(int identifier) {
            mEvent.mIdentifier = identifier;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            mEvent.mTimestamp = timestamp;
            return this;
        }

        /**
         * Each setValue overload fills a different field and leaves the others as they were, so
         * the overload must match the component: a boolean for CLICK, TOUCH or POSE, a float for
         * FORCE or VALUE, and a vector for XY.
         */
        public Builder setValue(float value) {
            mEvent.mScalarValue = value;
            return this;
        }

        public Builder setValue(XrVector2f value) {
            mEvent.mVector2dValue = value;
            return this;
        }

        public Builder setValue(boolean pressed) {
            mEvent.mBooleanValue = pressed;
            return this;
        }
    }
}
