/*
 * Interface of four no-argument callbacks, one for each glass connection or activity change.
 */
package com.qualcomm.qti.device.access;

public interface GlassListener
{
  void GlassConnected();
  void GlassDisconnected();
  void GlassIdle();
  void GlassActive();
}
