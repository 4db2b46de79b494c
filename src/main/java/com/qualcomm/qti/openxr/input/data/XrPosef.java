/*
 * Holds a timestamp, an orientation quaternion and a position vector, and moves them to and from a
 * 36-byte ByteBuffer record and an Android Parcel. Both formats use the same order: timestamp,
 * orientation, position. XrDevicePosef extends it and appends its own fields after these.
 */
package com.qualcomm.qti.openxr.input.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class XrPosef implements IByteBufferSerializable, Parcelable {
    /**
     * 36 bytes: an 8-byte timestamp followed by 28 for the orientation and position.
     */
    public static final int BYTES = 36;

    public long timestamp;
    /**
     * Preallocated so deserialize can read into them on an instance made with the no-argument
     * constructor.
     */
    public XrQuaternionf orientation = new XrQuaternionf();
    public XrVector3f position = new XrVector3f();

    public XrPosef() {
    }

    public XrPosef(long timestamp, XrQuaternionf orientation, XrVector3f position) {
        this.timestamp = timestamp;
        this.orientation = orientation;
        this.position = position;
    }

    protected XrPosef(Parcel in) {
        timestamp = in.readLong();
        orientation = in.readParcelable(XrQuaternionf.class.getClassLoader());
        position = in.readParcelable(XrVector3f.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void deserialize(ByteBuffer buffer) {
        // The check comes before any read, so a short buffer throws without changing the
        // timestamp.
        if (buffer.remaining() < BYTES) {
            throw new BufferTooSmallException();
        }

        this.timestamp = buffer.getLong();
        this.orientation.deserialize(buffer);
        this.position.deserialize(buffer);
    }

    @Override
    public void serialize(ByteBuffer buffer) {
        if (buffer.remaining() < BYTES) {
            throw new BufferTooSmallException();
        }

        buffer.putLong(timestamp);
        this.orientation.serialize(buffer);
        this.position.serialize(buffer);
    }

    /**
     * Copies references, so afterwards both poses share the same orientation and position objects.
     */
    public void set(XrPosef other) {
        this.timestamp = other.timestamp;
        this.orientation = other.orientation;
        this.position = other.position;
    }

    @Override
    public String toString() {
        // Prints position before orientation, the reverse of the stored order.
        return "timestamp: " + timestamp + " " + position.toString() + " " + orientation.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Orientation goes before position, the order the Parcel constructor reads them back.
        dest.writeLong(timestamp);
        dest.writeParcelable(orientation, flags);
        dest.writeParcelable(position, flags);
    }

    public static final Parcelable.Creator<XrPosef> CREATOR = new Parcelable.Creator<XrPosef>() {
        @Override
        public XrPosef createFromParcel(Parcel in) {
            return new XrPosef(in);
        }

        @Override
        public XrPosef[] newArray(int size) {
            return new XrPosef[size];
        }
    };
}
