/*
 * Contract for types that write themselves into and read themselves from a ByteBuffer.
 */
package com.qualcomm.qti.openxr.input.data;

import java.nio.ByteBuffer;

public interface IByteBufferSerializable {

    void deserialize(ByteBuffer byteBuffer);

    void serialize(ByteBuffer byteBuffer);
}
