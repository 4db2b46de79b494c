/*
 * Holds a device's two little-endian shared memory ring buffers, one of poses and one of input
 * events. It either wraps regions received over binder or creates fresh ones through setup, naming
 * each from the device identifier. Writers push poses and event batches, reset clears both rings,
 * and close releases them. When the discard flag is set the pose ring is never created, and every
 * method touching it checks the flag first.
 */
package com.qualcomm.qti.openxr.input.data;

import android.os.SharedMemory;
import android.system.ErrnoException;

import java.nio.ByteOrder;
import java.util.List;

public class DeviceSharedMemory {

    private static final String LOG_TAG = DeviceSharedMemory.class.getSimpleName();

    /**
     * Slot counts per ring; a region is 16 header bytes plus count times item size, so the event
     * region takes 16 + 120 × XrDeviceEvent.BYTES bytes.
     */
    private static final int EVENT_RING_ITEM_COUNT = 120;
    private static final int POSE_RING_ITEM_COUNT = 60;

    /**
     * For deviceIdentifier 3 the regions are named qti-openxr-input-sm-pose-3 and
     * qti-openxr-input-sm-event-3.
     */
    private static final String SHARED_MEMORY_NAME_FORMAT = "qti-openxr-input-sm-%s-%d";

    private WritableSharedMemoryRingBuffer<XrDevicePosef> mPoseRingBuffer;
    private WritableSharedMemoryRingBuffer<XrDeviceEvent> mInputEventQueue;
    /**
     * Stays false for the wrapping constructor and the one-argument one, and both of those create
     * a pose ring.
     */
    private boolean mDiscardPoseSharedMemory = false;

    /**
     * Create a device shared memory object from shared memory passed through binder.
     * @param deviceIdentifier a unique device identifier
     * @param poseFd shared memory for poses
     * @param eventFd shared memory for events
     */
    public DeviceSharedMemory(int deviceIdentifier, SharedMemory poseFd, SharedMemory eventFd) {
        String sharedMemoryName = String.format(SHARED_MEMORY_NAME_FORMAT, "pose", deviceIdentifier);
        // Item counts and sizes must match those used in setup, or slots will not line
        // up with the creator's layout.
        mPoseRingBuffer = new WritableSharedMemoryRingBuffer<XrDevicePosef>(sharedMemoryName,
                poseFd, ByteOrder.LITTLE_ENDIAN, POSE_RING_ITEM_COUNT, XrDevicePosef.BYTES);
        sharedMemoryName = String.format(SHARED_MEMORY_NAME_FORMAT, "event", deviceIdentifier);
        mInputEventQueue = new WritableSharedMemoryRingBuffer<XrDeviceEvent>(sharedMemoryName, eventFd,
                ByteOrder.LITTLE_ENDIAN, EVENT_RING_ITEM_COUNT, XrDeviceEvent.BYTES);
    }

    /**
     * Construct a new device shared memory for a device.
     * @param deviceIdentifier a unique device identifier
     * @throws ErrnoException
     */
    public DeviceSharedMemory(int deviceIdentifier, boolean discardPoseSharedMemory) throws ErrnoException {
        // The flag must match what setup was told, since close, reset and the pose accessors rely
        // on it to skip the absent pose ring.
        mDiscardPoseSharedMemory = discardPoseSharedMemory;
        setup(deviceIdentifier, discardPoseSharedMemory);
    }

    public DeviceSharedMemory(int deviceIdentifier) throws ErrnoException{
        setup(deviceIdentifier,false);
    }


    /**
     * Destroying unmaps and closes each region; the pose ring is skipped when discarded because it
     * was never created.
     */
    public void close() {
        if (!mDiscardPoseSharedMemory) {
            mPoseRingBuffer.destroy();
        }
        mInputEventQueue.destroy();
    }

    public SharedMemory getEventSharedMemory() {
        return mInputEventQueue.getSharedMemory();
    }

    public SharedMemory getPoseSharedMemory() {
        // Null here means there is no pose region to share.
        return mDiscardPoseSharedMemory ? null : mPoseRingBuffer.getSharedMemory();
    }

    public void reset() {
        if (!mDiscardPoseSharedMemory) {
            // Every pose slot is overwritten with an identity rotation, a default vector and the
            // current time, then the event ring is zeroed.
            mPoseRingBuffer.replaceAll(new XrDevicePosef(System.nanoTime(),
                    XrQuaternionf.identity(),
                    new XrVector3f()));
        }

        mInputEventQueue.purge();
    }

    /**
     * Each region is sized by calculateSharedMemorySize before a ring wraps it;
     * SharedMemory.create throws ErrnoException on failure.
     */
    public void setup(int deviceIdentifier, boolean discardPoseSharedMemory) throws ErrnoException {
        if (!discardPoseSharedMemory) {
            String sharedMemoryName = String.format(SHARED_MEMORY_NAME_FORMAT, "pose", deviceIdentifier);
            SharedMemory sharedMemory = SharedMemory.create(sharedMemoryName,
                    SharedMemoryRingBuffer.calculateSharedMemorySize(POSE_RING_ITEM_COUNT, XrDevicePosef.BYTES));
            mPoseRingBuffer = new WritableSharedMemoryRingBuffer<XrDevicePosef>(sharedMemoryName,
                    sharedMemory, ByteOrder.LITTLE_ENDIAN, POSE_RING_ITEM_COUNT, XrDevicePosef.BYTES);
        }

        String sharedMemoryName = String.format(SHARED_MEMORY_NAME_FORMAT, "event", deviceIdentifier);
        SharedMemory sharedMemory = SharedMemory.create(sharedMemoryName,
                SharedMemoryRingBuffer.calculateSharedMemorySize(EVENT_RING_ITEM_COUNT, XrDeviceEvent.BYTES));
        mInputEventQueue = new WritableSharedMemoryRingBuffer<XrDeviceEvent>(sharedMemoryName, sharedMemory,
                ByteOrder.LITTLE_ENDIAN, EVENT_RING_ITEM_COUNT, XrDeviceEvent.BYTES);
    }

    public void writeInputEvents(List<XrDeviceEvent> items) {
        mInputEventQueue.put(items);
    }

    public void writePose(XrDevicePosef pose) {
        if (!mDiscardPoseSharedMemory) {
            mPoseRingBuffer.put(pose);
        }
    }
}
