/*
 * Holds a mutable pair of floats and moves them through a ByteBuffer or an Android Parcel, always
 * in x-then-y order so that each writer matches its reader.
 */
package com.qualcomm.qti.openxr.input.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class XrVector2f implements IByteBufferSerializable, Parcelable
{
    /**
     * Two 4-byte floats, 8 bytes, the least remaining space that serialize and deserialize accept.
     */
    public static final int BYTES = (4 + 4);

    public float x;
    public float y;


    public XrVector2f()
    {
        // Default constructor sets values to zero.
    }

    public XrVector2f(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    protected XrVector2f(Parcel in)
    {
        x = in.readFloat();
        y = in.readFloat();
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void deserialize(ByteBuffer from)
    {
        // A buffer with fewer than 8 bytes left throws before any read, so its position is left
        // unchanged.
        if (from.remaining() < XrVector2f.BYTES)
        {
            throw new BufferTooSmallException();
        }

        x = from.getFloat();
        y = from.getFloat();
    }

    @Override
    public void serialize(ByteBuffer into)
    {
        if (into.remaining() < XrVector2f.BYTES)
        {
            throw new BufferTooSmallException();
        }

        into.putFloat(x);
        into.putFloat(y);
    }

    public void set(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void set(XrVector2f v)
    {
        this.x = v.x;
        this.y = v.y;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Order must match the Parcel constructor, which reads x then y.
        out.writeFloat(x);
        out.writeFloat(y);
    }

    public static final Creator<XrVector2f> CREATOR = new Creator<XrVector2f>()
    {
        @Override
        public XrVector2f createFromParcel(Parcel in)
        {
            return new XrVector2f(in);
        }

        @Override
        public XrVector2f[] newArray(int size)
        {
            return new XrVector2f[size];
        }
    };
}
