package com.qualcomm.qti.openxr.input.data;

import android.os.SharedMemory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Writer side of the shared ring buffer. Each put serializes into the current slot, then advances
 * mIndex and wraps it at the slot count.
 */
public class WritableSharedMemoryRingBuffer<T extends IByteBufferSerializable>
        extends SharedMemoryRingBuffer<T> {

    private AtomicInteger mIndex = new AtomicInteger(0);

    public WritableSharedMemoryRingBuffer(String name, SharedMemory sharedMemory, ByteOrder order,
                                          int itemCount, int itemBytes) {
        super(name, sharedMemory, order);

        try {
            mSharedMemoryBuffer = mSharedMemory.mapReadWrite();

            // The header occupies the first 16 bytes of the shared memory
            mSharedMemoryBuffer.limit(16);
            mHeader =
                    new Header(mSharedMemoryBuffer.slice().order(order), itemCount, itemBytes);

            // The items follow the header
            setupRingBuffer(itemCount * itemBytes + 16, 16, itemCount, itemBytes);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private int getIndexAndIncrement() {
        int value = mIndex.get();
        incrementIndex();
        return value;
    }

    private void incrementIndex() {
        // Wraps to slot 0 after the last slot. For example, with 4 slots, index 3 advances to 0.
        mIndex.set((mIndex.get() + 1) % mItems.size());
    }

    private void putInternal(T item) {
        int index = getIndex();
        putInternal(item, index);
    }

    private void putInternal(T item, int index) {
        ByteBuffer itemBuffer = getItem(index);

        // clear() puts the position at the slot start and opens the full limit before writing.
        // rewind() then leaves the slot positioned at 0 for readers.
        itemBuffer.clear();
        item.serialize(itemBuffer);
        itemBuffer.rewind();
    }

    @Override
    public int getIndex() {
        return mIndex.get();
    }

    @Override
    public void put(T item) {
        // The item data is written before the header index is updated. The header then receives
        // the slot just written, not the next one.
        putInternal(item);
        mHeader.setIndex(getIndexAndIncrement());
    }

    @Override
    public void put(List<T> items) {
        // A null list changes nothing. An empty list rewrites the header with the slot before the
        // current index.
        if (items == null) return;

        for (T item : items) {
            putInternal(item);
            incrementIndex();
        }

        // As in put(T), the header receives the slot of the last item written.
        mHeader.setIndex((getIndex() + mItems.size() - 1) % mItems.size());
    }

    /**
     * Writes the same item into every slot and sets the header index to 0. mIndex itself is left
     * as it was.
     */
    public void replaceAll(T item) {
        for (int i = 0; i < mHeader.getItemCount(); i++) {
            putInternal(item, i);
        }

        mHeader.setIndex(0);
    }

    // Rethrows checked exceptions (such as those from mapReadWrite) without wrapping them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
