/*
 * Holds a mutable three-float vector that round-trips through ByteBuffer and Parcel in x, y, z
 * order, plus two static helpers that return new vectors: a finite-difference rate of change and
 * rotation by a quaternion. rotate lifts the vector into an XrQuaternionf and relies on its
 * multiply and conjugate.
 */
package com.qualcomm.qti.openxr.input.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class XrVector3f implements IByteBufferSerializable, Parcelable
{
    /**
     * Three 4-byte floats, 12 bytes.
     */
    public static final int BYTES = (4 + 4 + 4);

    public float x;
    public float y;
    public float z;

    public XrVector3f()
    {
        // Default constructor sets values to zero.
    }

    public XrVector3f(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    protected XrVector3f(Parcel in)
    {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
    }

    /**
     * Creates a new XrVector3f as a copy of the specified object.
     *
     * @param src XrVector3f to copy.
     */
    public XrVector3f(XrVector3f src)
    {
        x = src.x;
        y = src.y;
        z = src.z;
    }

    public static XrVector3f derivative(XrVector3f from, XrVector3f to, float dt)
    {
        // Multiplying by one second in nanoseconds (1,000,000,000) turns a difference over dt
        // nanoseconds into a per-second rate: a change of 2 over dt = 500,000,000 gives 4. A dt of
        // zero gives infinite or NaN components.
        return new XrVector3f((to.x - from.x) * TimeUnit.SECONDS.toNanos(1) / dt,
                              (to.y - from.y) * TimeUnit.SECONDS.toNanos(1) / dt,
                              (to.z - from.z) * TimeUnit.SECONDS.toNanos(1) / dt);
    }

    public static XrVector3f rotate(XrVector3f p, XrQuaternionf q)
    {
        // The vector becomes a pure quaternion with w = 0 and is sandwiched as q·p·q*; the
        // conjugate stands in for the inverse, which holds only for unit q. Example: q = (0, 0,
        // sin 45°, cos 45°), a 90° turn about z, maps (1, 0, 0) to (0, 1, 0).
        XrQuaternionf pQ = new XrQuaternionf(p.x, p.y, p.z, 0);
        XrQuaternionf qInv = q.getConjugate();
        XrQuaternionf rotated = XrQuaternionf.multiply(q, XrQuaternionf.multiply(pQ, qInv));

        return new XrVector3f(rotated.x, rotated.y, rotated.z);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void deserialize(ByteBuffer from)
    {
        // Checked first so a short buffer throws without consuming any bytes.
        if (from.remaining() < XrVector3f.BYTES)
        {
            throw new BufferTooSmallException();
        }

        x = from.getFloat();
        y = from.getFloat();
        z = from.getFloat();
    }

    @Override
    public void serialize(ByteBuffer into)
    {
        if (into.remaining() < XrVector3f.BYTES)
        {
            throw new BufferTooSmallException();
        }

        into.putFloat(x);
        into.putFloat(y);
        into.putFloat(z);
    }

    public void set(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(XrVector3f v)
    {
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    @Override
    public String toString()
    {
        return String.format(Locale.ENGLISH, "XrVector3f:[%2f, %2f, %2f]", x, y, z);
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeFloat(z);
    }

    public static final Creator<XrVector3f> CREATOR = new Creator<XrVector3f>()
    {
        @Override
        public XrVector3f createFromParcel(Parcel in)
        {
            return new XrVector3f(in);
        }

        @Override
        public XrVector3f[] newArray(int size)
        {
            return new XrVector3f[size];
        }
    };
}
