package com.qualcomm.qti.openxr.input.data;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A fixed 24-byte record: an 8-byte timestamp, a 4-byte identifier, a 4-byte component, then a
 * value whose encoding depends on the component.
 */
public class XrDeviceEvent implements IByteBufferSerializable {
    /**
     * 8 + 4 + 4 = 16 header bytes, which leaves 8 bytes for the value.
     */
    public static final int BYTES = 24;

    private static final int VALUE_TYPE_BOOLEAN = 0;
    private static final int VALUE_TYPE_SCALAR = 1;
    private static final int VALUE_TYPE_VECTOR2D = 2;

    /**
     * This stays the type until validate() or deserialize() sets it. serialize() writes no value
     * bytes while it is UNKNOWN.
     */
    private static final int VALUE_TYPE_UNKNOWN = -1;

    // CLICK, TOUCH
    private static final HashSet<Integer> COMMON_BUTTON_COMPONENTS =
            Stream.of(1, 2).collect(Collectors.toCollection(HashSet::new));

    // Allowed components per identifier
    private static HashMap<Integer, HashSet<Integer>> sMap = new HashMap<>();

    static {
        // Keys are identifier codes as named in identifierToString, and values are component codes
        // as named in componentToString. Component 6 appears in no set, so a built event can never
        // use it.
        sMap.put(1, Stream.of(
                1, 2, 5).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(2, Stream.of(
                1, 2, 5).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(3, Stream.of(
                2, 5).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(4, Stream.of(
                1, 2, 4).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(5, Stream.of(
                4).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(6, Stream.of(
                1, 5).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(7, Stream.of(
                1, 2, 4).collect(Collectors.toCollection(HashSet::new)));
        // Every identifier from 8 to 30, plus 32, shares this one set instance. Changing it
        // changes all of them.
        sMap.put(8, COMMON_BUTTON_COMPONENTS);
        sMap.put(9, COMMON_BUTTON_COMPONENTS);
        sMap.put(10, COMMON_BUTTON_COMPONENTS);
        sMap.put(11, COMMON_BUTTON_COMPONENTS);
        sMap.put(12, COMMON_BUTTON_COMPONENTS);
        sMap.put(13, COMMON_BUTTON_COMPONENTS);
        sMap.put(14, COMMON_BUTTON_COMPONENTS);
        sMap.put(15, COMMON_BUTTON_COMPONENTS);
        sMap.put(16, COMMON_BUTTON_COMPONENTS);
        sMap.put(17, COMMON_BUTTON_COMPONENTS);
        sMap.put(18, COMMON_BUTTON_COMPONENTS);
        sMap.put(19, COMMON_BUTTON_COMPONENTS);
        sMap.put(20, COMMON_BUTTON_COMPONENTS);
        sMap.put(21, COMMON_BUTTON_COMPONENTS);
        sMap.put(22, COMMON_BUTTON_COMPONENTS);
        sMap.put(23, COMMON_BUTTON_COMPONENTS);
        sMap.put(24, COMMON_BUTTON_COMPONENTS);
        sMap.put(25, COMMON_BUTTON_COMPONENTS);
        sMap.put(26, COMMON_BUTTON_COMPONENTS);
        sMap.put(27, COMMON_BUTTON_COMPONENTS);
        sMap.put(28, COMMON_BUTTON_COMPONENTS);
        sMap.put(29, COMMON_BUTTON_COMPONENTS);
        sMap.put(30, COMMON_BUTTON_COMPONENTS);
        sMap.put(31, Stream.of(2).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(32, COMMON_BUTTON_COMPONENTS);
        sMap.put(33, Stream.of(
                1, 3, 4).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(34, Stream.of(
                5).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(35, Stream.of(
                7).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(36, Stream.of(
                7).collect(Collectors.toCollection(HashSet::new)));
        sMap.put(37, Stream.of(
                4).collect(Collectors.toCollection(HashSet::new)));
    }

    private int mIdentifier = 0;
    private int mComponent = 0;
    /**
     * The Builder setters never touch this. It is only derived from the component in validate()
     * and deserialize().
     */
    private int mValueType = VALUE_TYPE_UNKNOWN;
    private Boolean mBooleanValue = null;
    private Float mScalarValue = null;
    private XrVector2f mVector2dValue = null;
    private long mTimestamp;

    private XrDeviceEvent() {
    }

    public static String componentToString(int component) {
        switch (component) {
            case 1:
                return "CLICK";
            case 2:
                return "TOUCH";
            case 3:
                return "FORCE";
            case 4:
                return "VALUE";
            case 5:
                return "XY";
            case 6:
                return "TWIST";
            case 7:
                return "POSE";
            default:
                return "UNKNOWN";
        }
    }

    public static XrDeviceEvent createFrom(ByteBuffer buffer) {
        XrDeviceEvent event = new XrDeviceEvent();
        event.deserialize(buffer);
        return event;
    }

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
     * Any component outside 1..7, including the default 0, throws instead of returning
     * VALUE_TYPE_UNKNOWN.
     */
    private int getValueType(int component) {
        switch (component) {
            case 1:
            case 2:
            case 7:
                return VALUE_TYPE_BOOLEAN;
            case 3:
            case 4:
            case 6:
                return VALUE_TYPE_SCALAR;
            case 5:
                return VALUE_TYPE_VECTOR2D;
            default:
                throw new IllegalArgumentException("Unsupported component " + component);
        }
    }

    public static String identifierToString(int identifier) {
        switch (identifier) {
            case 1:
                return "TRACKPAD";
            case 2:
                return "THUMBSTICK";
            case 3:
                return "JOYSTICK";
            case 4:
                return "TRIGGER";
            case 5:
                return "THROTTLE";
            case 6:
                return "TRACKBALL";
            case 7:
                return "PEDAL";
            case 8:
                return "SYSTEM";
            case 9:
                return "DPAD_UP";
            case 10:
                return "DPAD_DOWN";
            case 11:
                return "DPAD_LEFT";
            case 12:
                return "DPAD_RIGHT";
            case 13:
                return "DIAMOND_UP";
            case 14:
                return "DIAMOND_DOWN";
            case 15:
                return "DIAMOND_LEFT";
            case 16:
                return "DIAMOND_RIGHT";
            case 17:
                return "A";
            case 18:
                return "B";
            case 19:
                return "X";
            case 20:
                return "Y";
            case 21:
                return "START";
            case 22:
                return "HOME";
            case 23:
                return "END";
            case 24:
                return "SELECT";
            case 25:
                return "VOLUME_UP";
            case 26:
                return "VOLUME_DOWN";
            case 27:
                return "MUTE_MIC";
            case 28:
                return "PLAY_PAUSE";
            case 29:
                return "MENU";
            case 30:
                return "VIEW";
            case 31:
                return "THUMBREST";
            case 32:
                return "SHOULDER";
            case 33:
                return "SQUEEZE";
            case 34:
                return "WHEEL";
            case 35:
                return "GRIP";
            case 36:
                return "AIM";
            case 37:
                return "HEARTRATE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Passes only if the identifier is listed, the component is allowed for it, and the value
     * field matching the component's type was set. Values set through the other overloads are
     * ignored. This also sets mValueType, which serialize() relies on.
     */
    private boolean validate() {
        HashSet<Integer> components = sMap.get(mIdentifier);

        if (components == null) return false;
        else if (!components.contains(mComponent)) return false;
        else mValueType = getValueType(mComponent);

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
        // Needs all 24 bytes up front. It does not check the identifier against sMap.
        if (buffer.remaining() < BYTES) {
            throw new BufferTooSmallException();
        }

        mTimestamp = buffer.getLong();
        mIdentifier = buffer.getInt();
        mComponent = buffer.getInt();
        // An unknown component throws here after the first 16 bytes have been consumed.
        mValueType = getValueType(mComponent);

        // The position ends right after the value rather than at start + BYTES. For example, a
        // boolean event leaves the position 17 bytes in.
        switch (mValueType) {
            case VALUE_TYPE_BOOLEAN:
                // Any nonzero byte reads as true.
                mBooleanValue = buffer.get() != 0;
                break;
            case VALUE_TYPE_SCALAR:
                mScalarValue = buffer.getFloat();
                break;
            case VALUE_TYPE_VECTOR2D:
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
        int start = buffer.position();

        buffer.putLong(mTimestamp)
                .putInt(mIdentifier)
                .putInt(mComponent);

        // A null value writes nothing. The value bytes that are skipped keep whatever the buffer
        // already held.
        switch (mValueType) {
            case VALUE_TYPE_BOOLEAN:
                if (mBooleanValue != null) {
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
     * build() returns the same instance the builder keeps mutating. Calling a setter after build()
     * changes the already-returned event.
     */
    public static class Builder {
        private XrDeviceEvent mEvent;

        public Builder() {
            mEvent = new XrDeviceEvent();
        }

        /**
         * With the defaults (identifier 0, component 0), validation fails, because sMap has no key
         * 0.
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
