/*
 * Holds a mutable quaternion whose x, y, z form the vector part and w the scalar part, with static
 * helpers that return new objects and instance methods for conjugate, inverse and a z-axis angle.
 * ByteBuffer and Parcel transfers both use x, y, z, w order, so each writer must stay in step with
 * its reader.
 */
package com.qualcomm.qti.openxr.input.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.Locale;

public class XrQuaternionf implements IByteBufferSerializable, Parcelable
{
    /**
     * Four 4-byte floats, 16 bytes.
     */
    public static final int BYTES = (4 + 4 + 4 + 4);

    public float x;
    public float y;
    public float z;
    public float w;

    public XrQuaternionf()
    {
        // Default constructor sets values to zero.
    }

    public XrQuaternionf(float x, float y, float z, float w)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    // Constructs quaternion r denotes rpy in radians of rotation, and v
    // denotes unit vector of the normal vector of the rotation plate.
    public XrQuaternionf(float r, XrVector3f v)
    {
        // Half-angle form: r = π with v = (0, 0, 1) gives s = π/2, so x = y = 0, z = 1 and w ≈ 0;
        // the result is unit length only when v is.
        double s = r * 0.5f;
        float a = (float) Math.sin(s);
        x = a * v.x;
        y = a * v.y;
        z = a * v.z;
        w = (float) Math.cos(s);
    }

    protected XrQuaternionf(Parcel in)
    {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
        w = in.readFloat();
    }

    public static XrQuaternionf identity()
    {
        return new XrQuaternionf(0, 0, 0, 1);
    }

    public static float dotProduct(XrQuaternionf left, XrQuaternionf right)
    {
        return left.w * right.w + left.x * right.x + left.y * right.y + left.z * right.z;
    }

    public static XrQuaternionf multiply(XrQuaternionf left, XrQuaternionf right)
    {
        // Hamilton product left × right; it is not commutative, so swapping the arguments changes
        // the composed rotation.
        return new XrQuaternionf(left.w * right.x + left.x * right.w + left.y * right.z - left.z * right.y,
                left.w * right.y - left.x * right.z + left.y * right.w + left.z * right.x,
                left.w * right.z + left.x * right.y - left.y * right.x + left.z * right.w,
                left.w * right.w - left.x * right.x - left.y * right.y - left.z * right.z);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void deserialize(ByteBuffer from)
    {
        // Checking first means a short buffer throws without consuming any bytes, instead of
        // failing partway through the four reads.
        if (from.remaining() < XrQuaternionf.BYTES)
        {
            throw new BufferTooSmallException();
        }

        x = from.getFloat();
        y = from.getFloat();
        z = from.getFloat();
        w = from.getFloat();
    }

    public XrQuaternionf getConjugate()
    {
        return new XrQuaternionf(-this.x, -this.y,
                                 -this.z, this.w);
    }

    public XrQuaternionf getInverse()
    {
        // Squared norm; the conjugate divided by it is the inverse of any non-zero quaternion, and
        // it equals the plain conjugate for unit length. An all-zero quaternion gives NaN
        // components.
        float magnitude = dotProduct(this, this);
        XrQuaternionf inverse = this.getConjugate();
        inverse.set(inverse.x / magnitude, inverse.y / magnitude,
                    inverse.z / magnitude, inverse.w / magnitude);
        return inverse;
    }

    /**
     * Convert quaternion to euler rpy.
     *
     * return the roll in radian
     */
    public float getRollRad()
    {
        float ysqr = this.y * this.y;

        // atan2 of these two terms gives the angle about the z axis, from -π to π; identity gives
        // atan2(0, 1) = 0.
        float t3 = + 2.0f * (this.w * this.z + this.x * this.y);
        float t4 = this.w * this.w + this.x * this.x - ysqr - this.z * this.z;

        return (float) Math.atan2(t3, t4);
    }

    @Override
    public void serialize(ByteBuffer into)
    {
        if (into.remaining() < XrQuaternionf.BYTES)
        {
            throw new BufferTooSmallException();
        }

        into.putFloat(x);
        into.putFloat(y);
        into.putFloat(z);
        into.putFloat(w);
    }

    public void set(float x, float y, float z, float w)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public void set(XrQuaternionf q)
    {
        this.x = q.x;
        this.y = q.y;
        this.z = q.z;
        this.w = q.w;
    }

    @Override
    public String toString()
    {
        // %2f means a minimum width of two with six decimals, so 0.5 prints as 0.500000.
        return String.format(Locale.ENGLISH, "XrQuaternionf:[%2f, %2f, %2f, %2f]", x, y, z, w);
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeFloat(z);
        out.writeFloat(w);
    }

    public static final Creator<XrQuaternionf> CREATOR = new Creator<XrQuaternionf>()
    {
        @Override
        public XrQuaternionf createFromParcel(Parcel in)
        {
            return new XrQuaternionf(in);
        }

        @Override
        public XrQuaternionf[] newArray(int size)
        {
            return new XrQuaternionf[size];
        }
    };
}
