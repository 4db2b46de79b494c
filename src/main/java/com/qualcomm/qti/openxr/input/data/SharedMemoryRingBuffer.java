/*
 * Base for ring buffers laid out in a SharedMemory region: a 16-byte header holding the current
 * index, item count and item size, followed by fixed-size item slots. A subclass maps the region
 * into mSharedMemoryBuffer and builds mHeader, then calls setupRingBuffer, which cuts the rest
 * into one ByteBuffer slice per slot. Readers use getIndex and getItem; put throws unless a
 * subclass overrides it.
 */
package com.qualcomm.qti.openxr.input.data;

import android.os.SharedMemory;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public abstract class SharedMemoryRingBuffer<T extends IByteBufferSerializable> {

    private static final String LOG_TAG = SharedMemoryRingBuffer.class.getSimpleName();
    Header mHeader;
    ByteOrder mByteOrder;
    ByteBuffer mSharedMemoryBuffer;
    ByteBuffer mRing;
    private String mName;
    /**
     * Maps slot number to its slice; slices share content with the mapped region, so they see
     * bytes written there.
     */
    SparseArray<ByteBuffer> mItems;
    private static final boolean DEBUG_RING_POSITION = false;
    SharedMemory mSharedMemory;

    public SharedMemoryRingBuffer(String sharedMemoryName, SharedMemory sharedMemoryFd,
                                  ByteOrder byteOrder) {
        mName = sharedMemoryName;
        mSharedMemory = sharedMemoryFd;
        mByteOrder = byteOrder;
    }

    public static int calculateSharedMemorySize(int itemCount, int size) {
        // 16 header bytes followed by the items
        return 16 + (itemCount * size);
    }

    public void destroy() {
        SharedMemory.unmap(mSharedMemoryBuffer);
        mSharedMemory.close();
    }

    public int getIndex() {
        return mHeader.getIndex();
    }

    /**
     * Returns the slice at the header's current index; an index with no slot gives null from
     * SparseArray.
     */
    public ByteBuffer getItem() {
        final int index = getIndex();
        return mItems.get(index);
    }

    public ByteBuffer getItem(int index) {
        return mItems.get(index);
    }

    public SharedMemory getSharedMemory() {
        return mSharedMemory;
    }

    /**
     * Zeroes the item slots; the header, including the index, lies outside mRing and is untouched.
     */
    public void purge() {
        mRing.rewind();
        mRing.put(new byte[mRing.capacity()]);
    }

    public void put(T data) {
        throw new UnsupportedOperationException(getClass().getName() + " did not support put operation");
    }

    public void put(List<T> data) {
        throw new UnsupportedOperationException(getClass().getName() + " did not support put operation");
    }

    /**
     * Layout: index at byte 0, item count at 4, item size at 8; the last 4 of the 16 bytes are not
     * read here.
     */
    static class Header {
        private ByteBuffer buffer;

        public Header(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        public Header(ByteBuffer buffer, int itemCount, int size) {
            this.buffer = buffer;
            // Relative puts advance the buffer's position, which is why setIndex rewinds before
            // writing so the index lands at byte 0.
            this.buffer.putInt(0).putInt(itemCount).
                    putInt(size);
        }

        public int getIndex() {
            return buffer.getInt(0);
        }

        public void setIndex(int index) {
            buffer.rewind();
            buffer.putInt(index);
        }

        public int getItemCount() {
            return buffer.getInt(Integer.BYTES);
        }

        public int getItemSize() {
            return buffer.getInt(2 * Integer.BYTES);
        }
    }

    /**
     * Example: position 16, item size 32 and 3 items give a ring starting at byte 16 with slots at
     * ring offsets 0–32, 32–64 and 64–96.
     */
    void setupRingBuffer(int bufferSize, int position, int itemCount, int itemSize) {
        mSharedMemoryBuffer.position(position);
        mSharedMemoryBuffer.limit(bufferSize);
        mRing = mSharedMemoryBuffer.slice().order(mByteOrder);

        mItems = new SparseArray<>(itemCount);

        int start = 0;
        int end = start + itemSize;

        for (int index = 0; index < itemCount; index++) {
            mRing.position(start);
            mRing.limit(end);

            mItems.put(index, mRing.slice().order(mByteOrder));

            start = end;
            end = start + itemSize;
        }
    }
}
