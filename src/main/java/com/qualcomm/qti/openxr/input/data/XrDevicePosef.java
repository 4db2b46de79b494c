/*
 * Extends a timestamped pose with linear and angular velocity and acceleration plus a tracking
 * quality value, and carries all of it both as an 88-byte ByteBuffer record and as an Android
 * Parcel. Each format writes the XrPosef fields first through the superclass, then the four
 * vectors and the float in one fixed order, and the read path follows that same order. Vectors are
 * held by reference, so the constructors and set share the caller's objects rather than copying
 * them.
 */
package com.qualcomm.qti.openxr.input.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class XrDevicePosef extends XrPosef {
    /**
     * 88 bytes: the 36 of XrPosef followed by 52 for the four vectors and the quality float.
     */
    public static final int BYTES = 88;

    /**
     * These start as new objects, so deserialize, which reads into the existing vectors, works on
     * a pose made with the no-argument constructor.
     */
    public XrVector3f linearVelocity = new XrVector3f();
    public XrVector3f angularVelocity = new XrVector3f();
    public XrVector3f linearAcceleration = new XrVector3f();
    public XrVector3f angularAcceleration = new XrVector3f();
    public float trackingQuality = 0;

    public XrDevicePosef() {
        super();
    }

    public XrDevicePosef(long timestamp, XrVector3f position, XrQuaternionf orientation,
                         XrVector3f linearVelocity, XrVector3f angularVelocity,
                         XrVector3f linearAcceleration, XrVector3f angularAcceleration,
                         float trackingQuality) {
        // Parameters arrive as position then orientation, but the superclass constructor takes
        // orientation then position.
        super(timestamp, orientation, position);
        this.linearVelocity = linearVelocity;
        this.angularVelocity = angularVelocity;
        this.linearAcceleration = linearAcceleration;
        this.angularAcceleration = angularAcceleration;
        this.trackingQuality = trackingQuality;
    }

    public XrDevicePosef(long timestamp, XrQuaternionf orientation, XrVector3f position) {
        super(timestamp, orientation, position);
    }

    /**
     * The reads must follow the order of writeToParcel.
     */
    protected XrDevicePosef(Parcel in) {
        super(in);
        linearVelocity = in.readParcelable(XrVector3f.class.getClassLoader());
        angularVelocity = in.readParcelable(XrVector3f.class.getClassLoader());
        linearAcceleration = in.readParcelable(XrVector3f.class.getClassLoader());
        angularAcceleration = in.readParcelable(XrVector3f.class.getClassLoader());
        trackingQuality = in.readFloat();
    }

    @Override
    public void deserialize(ByteBuffer buffer) {
        // All 88 bytes are checked up front, so a short buffer fails before super.deserialize
        // changes the timestamp or pose.
        if (buffer.remaining() < BYTES) {
            throw new BufferTooSmallException();
        }
        // The XrPosef part comes first in the record. Its own 36-byte check passes once this
        // larger one has.
        super.deserialize(buffer);
        this.linearVelocity.deserialize(buffer);
        this.angularVelocity.deserialize(buffer);
        this.linearAcceleration.deserialize(buffer);
        this.angularAcceleration.deserialize(buffer);
        this.trackingQuality = buffer.getFloat();
    }

    @Override
    public void serialize(ByteBuffer buffer) {
        if (buffer.remaining() < BYTES) {
            throw new BufferTooSmallException();
        }
        super.serialize(buffer);
        this.linearVelocity.serialize(buffer);
        this.angularVelocity.serialize(buffer);
        this.linearAcceleration.serialize(buffer);
        this.angularAcceleration.serialize(buffer);
        buffer.putFloat(this.trackingQuality);
    }

    /**
     * Copies references, not values: afterwards both poses hold the same vector and quaternion
     * objects.
     */
    public void set(XrDevicePosef other) {
        this.timestamp = other.timestamp;
        this.position = other.position;
        this.orientation = other.orientation;
        this.linearVelocity = other.linearVelocity;
        this.angularVelocity = other.angularVelocity;
        this.linearAcceleration = other.linearAcceleration;
        this.angularAcceleration = other.angularAcceleration;
        this.trackingQuality = other.trackingQuality;
    }

    @Override
    public String toString() {
        return super.toString()
                + " lv: " + linearVelocity.toString()
                + " av: " + angularVelocity.toString()
                + " la: " + linearAcceleration.toString()
                + " aa: " + angularAcceleration.toString()
                + "tq: " + trackingQuality;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(linearVelocity, flags);
        dest.writeParcelable(angularVelocity, flags);
        dest.writeParcelable(linearAcceleration, flags);
        dest.writeParcelable(angularAcceleration, flags);
        dest.writeFloat(trackingQuality);
    }

    /**
     * Builds an XrDevicePosef through the Parcel constructor, so the extra fields written by
     * writeToParcel are read back.
     */
    public static final Parcelable.Creator<XrDevicePosef> CREATOR = new Parcelable.Creator<XrDevicePosef>() {
        @Override
        public XrDevicePosef createFromParcel(Parcel in) {
            return new XrDevicePosef(in);
        }

        @Override
        public XrDevicePosef[] newArray(int size) {
            return new XrDevicePosef[size];
        }
    };
}
