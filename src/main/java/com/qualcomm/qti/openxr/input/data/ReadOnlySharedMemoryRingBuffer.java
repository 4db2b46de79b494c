/*
 * Read-only view of a ring set up elsewhere, taking its item count and item size from the 16-byte
 * header in the region instead of from arguments.
 */
package com.qualcomm.qti.openxr.input.data;

import android.os.SharedMemory;
import android.system.ErrnoException;

import java.nio.ByteOrder;

public class ReadOnlySharedMemoryRingBuffer<T extends IByteBufferSerializable>
        extends SharedMemoryRingBuffer<T> {

    public ReadOnlySharedMemoryRingBuffer(String sharedMemoryName, SharedMemory sharedMemoryFd,
                                          ByteOrder byteOrder) throws ErrnoException {
        super(sharedMemoryName, sharedMemoryFd, byteOrder);

        mSharedMemoryBuffer = mSharedMemory.mapReadOnly();

        // the header occupies the first 16 bytes
        mSharedMemoryBuffer.limit(16);
        mHeader = new Header(mSharedMemoryBuffer.slice().order(byteOrder));

        int itemCount = mHeader.getItemCount();
        int size = mHeader.getItemSize();
        long available = (long) mSharedMemoryBuffer.capacity() - 16;
        // Long arithmetic keeps a large count times size from overflowing; a header of 120 items
        // of 64 bytes needs at least 7696 mapped bytes.
        if (itemCount < 0 || size <= 0 || (long) itemCount * size > available) {
            throw new IllegalArgumentException("Invalid ring buffer header: item count "
                    + itemCount + ", item size " + size);
        }
        // Fits in int because the check above bounded it by the mapped capacity.
        int bufferSize = itemCount * size + 16;
        setupRingBuffer(bufferSize, 16, itemCount, size);
    }
}
