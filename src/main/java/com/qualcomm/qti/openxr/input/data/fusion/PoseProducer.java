package com.qualcomm.qti.openxr.input.data.fusion;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.qualcomm.qti.openxr.input.data.XrDevicePosef;
import com.qualcomm.qti.openxr.input.data.XrPosef;
import com.qualcomm.qti.openxr.input.data.XrQuaternionf;
import com.qualcomm.qti.openxr.input.data.XrVector3f;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

/**
 * Produce pose data from sensor(s). The pose data could be the output of any
 * algorithm based on one or more sensors. The simplest implementation could be a
 * class that use output of gyro to construct orientation data.
 * <p>
 * All implementations of PoseProducer represent of the algorithms that produces
 * post data be it complementary filter, EKF or SLAM implementations.
 * </p>
 *
 */
public abstract class PoseProducer extends Observable implements SensorEventListener {

  protected SensorManager mSensorManager;
  protected List<Sensor> mSensors = new ArrayList<>();
  protected XrDevicePosef mPose = new XrDevicePosef();
  protected XrPosef mRecenterPose = new XrPosef();
  private boolean mListenerRegistered = false;
  private int mSamplePeriodUs;

  /**
   * Initialize the data producer. Sensors will be detected and initialized and will prepared to be listen..
   *
   * @return True if the initialization is successful
   */
  public abstract boolean initialize();

  public PoseProducer(SensorManager sensorManager, int sampleRateHz) {
    mSensorManager = sensorManager;
    // This is the period in microseconds, e.g. 100 Hz gives 10,000 µs. A rate of 0 throws
    // ArithmeticException from the integer division.
    mSamplePeriodUs = (int) TimeUnit.SECONDS.toMicros(1) / sampleRateHz;
  }

  public XrDevicePosef getRecenteredPose() {
    XrDevicePosef recentered = new XrDevicePosef();
    // The recenter rotation is applied after the current orientation.
    recentered.orientation = XrQuaternionf.multiply(mRecenterPose.orientation, mPose.orientation);
    recentered.position.set(mPose.position.x + mRecenterPose.position.x,
                            mPose.position.y + mRecenterPose.position.y,
                            mPose.position.z + mRecenterPose.position.z);
    recentered.position = XrVector3f.rotate(recentered.position, mRecenterPose.orientation);
    // Velocities and accelerations are only rotated into the recentered frame. The position offset
    // is not added to them.
    recentered.linearVelocity = XrVector3f.rotate(mPose.linearVelocity, mRecenterPose.orientation);
    recentered.angularVelocity = XrVector3f.rotate(mPose.angularVelocity, mRecenterPose.orientation);
    recentered.linearAcceleration = XrVector3f.rotate(mPose.linearAcceleration, mRecenterPose.orientation);
    recentered.angularAcceleration = XrVector3f.rotate(mPose.angularAcceleration, mRecenterPose.orientation);
    return recentered;
  }

  /**
   * Convert to Android input device coordinate.
   *
   * @param pose The pose to convert
   * @return The converted pose
   */
  protected XrDevicePosef mapToInputDeviceCoordinate(final XrDevicePosef pose)
  {
    XrDevicePosef mapped = new XrDevicePosef();
    // Axes map as (x, y, z) to (x, z, -y), e.g. (1, 2, 3) becomes (1, 3, -2). A quaternion's
    // vector part maps the same way and w is kept.
    mapped.orientation.set(pose.orientation.x, pose.orientation.z,
                          -pose.orientation.y, pose.orientation.w);
    mapped.position.set(pose.position.x, pose.position.z, -pose.position.y);
    mapped.linearVelocity.set(pose.linearVelocity.x, pose.linearVelocity.z, -pose.linearVelocity.y);
    mapped.angularVelocity.set(pose.angularVelocity.x, pose.angularVelocity.z, -pose.angularVelocity.y);
    mapped.linearAcceleration.set(pose.linearAcceleration.x, pose.linearAcceleration.z, -pose.linearAcceleration.y);
    mapped.angularAcceleration.set(pose.angularAcceleration.x, pose.angularAcceleration.z, -pose.angularAcceleration.y);
    return mapped;
  }

  /**
   * Notify observers of a pose update.
   *
   * @param pose The updated pose
   */
  protected void notifyPoseUpdate(XrDevicePosef pose)
  {
    // Without setChanged, Observable.notifyObservers does nothing.
    setChanged();
    notifyObservers(pose);
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) { }

  /**
   * Set the recenter pose to reset the pose.
   *
   * @param pose         The pose to set to as recenter pose
   * @param orientationOnly Only allow orientation recentering
   */
  public void setRecenterPose(XrPosef pose, boolean orientationOnly) {
    // A nonzero timestamp marks that a recenter pose has been captured.
    mRecenterPose.timestamp = pose.timestamp;
    // The position and orientation are stored negated or inverted so that applying them cancels
    // the given pose.
    mRecenterPose.position.set(-pose.position.x, -pose.position.y, -pose.position.z);
    // Orientation-only recentering undoes just the rotation about the z axis and keeps any tilt.
    if (orientationOnly)
      mRecenterPose.orientation = new XrQuaternionf(-pose.orientation.getRollRad(), new XrVector3f(0, 0, 1));
    else
      mRecenterPose.orientation = pose.orientation.getInverse();
  }

  /**
   * Public API to register the listener for the Sensors.
   */
  public final void start() {
    // The flag prevents registering the same listener twice.
    if (!mListenerRegistered) {
      for (Sensor s : mSensors) {
        mSensorManager.registerListener(this, s, mSamplePeriodUs);
      }
    }
    mListenerRegistered = true;
    // Clearing the timestamp makes the next rotation sample capture a fresh recenter pose.
    mRecenterPose.timestamp = 0;
  }

  /**
   * public API to unregister the listener.
   */
  public final void stop() {
    if (mListenerRegistered) {
      for (Sensor s : mSensors) {
        mSensorManager.unregisterListener(this, s);
      }
    }
    mListenerRegistered = false;
  }

}
