package com.qualcomm.qti.openxr.input.data.fusion;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.qualcomm.qti.openxr.input.data.XrPosef;

/**
 * Simple IMU producer that directly used rotation vector from Android
 * SensorManager.
 *
 */
public class SimplePoseProducer extends PoseProducer {

  /**
   * Construct a PoseProducer with directly output from rotation vector and gyro sensors
   * @param sensorManager
   * @param frequencyHz
   */
  public SimplePoseProducer(SensorManager sensorManager, int frequencyHz) {
    super(sensorManager, frequencyHz);
  }

  @Override
  /**
   * Initialize the data producer. Sensors will be detected and initialized and will prepared to be listen..
   *
   * @return True if the initialization is successful
   */
  public boolean initialize() {
    // Both sensors are required. If either is missing, neither is added to mSensors.
    Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    Sensor rotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    if(sensor == null || rotationSensor == null) {
      return false;
    } else {
      mSensors.add(sensor);
      mSensors.add(rotationSensor);
      return true;
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if(event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
      float[] quaternion = new float[4];
      // getQuaternionFromVector writes w first, so the values are reordered into x, y, z, w.
      SensorManager.getQuaternionFromVector(quaternion, event.values);
      mPose.orientation.set(quaternion[1], quaternion[2], quaternion[3], quaternion[0]);
      mPose.timestamp = event.timestamp;
      // The first rotation sample after start recenters on orientation only.
      if (mRecenterPose.timestamp == 0)
        setRecenterPose(mPose, true);

      // Convert to Android input device coordinate.
      notifyPoseUpdate(mapToInputDeviceCoordinate(getRecenteredPose()));
    } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
      float[] angularRates = event.values.clone();
      // The gyro rate is stored without notifying observers. It is published with the next
      // rotation-vector update.
      mPose.angularVelocity.set(angularRates[0], angularRates[1], angularRates[2]);
    }
  }

}
