package com.qualcomm.snapdragon.spaces.hostcontroller.ui.spaces_controller

import android.content.Context
import android.hardware.SensorManager
import android.os.Bundle
import android.os.VibrationEffect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.qualcomm.qti.openxr.input.data.Component
import com.qualcomm.qti.openxr.input.data.DeviceSharedMemory
import com.qualcomm.qti.openxr.input.data.Identifier
import com.qualcomm.qti.openxr.input.data.XrDeviceEvent
import com.qualcomm.qti.openxr.input.data.XrDevicePosef
import com.qualcomm.qti.openxr.input.data.XrVector2f
import com.qualcomm.qti.openxr.input.data.fusion.SimplePoseProducer
import com.qualcomm.qti.openxr.input.spaces.client.InputViewTouchListener
import com.qualcomm.snapdragon.spaces.databinding.FragmentSpacesControllerBinding
import com.qualcomm.snapdragon.spaces.hostcontroller.util.Constants
import com.qualcomm.snapdragon.spaces.hostcontroller.util.VibratorManager

/**
 * The handset as a controller: its rotation goes into the pose ring and the touches on the
 * trackpad and menu button into the event ring of the DeviceSharedMemory that it owns.
 */
class HostControllerFragment : Fragment() {

    private var _binding: FragmentSpacesControllerBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    private lateinit var poseProducer: SimplePoseProducer
    private lateinit var vibratorManager: VibratorManager

    /**
     * Its pose and event SharedMemory are what the OpenXR runtime maps. Set between onCreateView
     * and onDestroyView.
     */
    var deviceSharedMemory: DeviceSharedMemory? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sensorManager = requireActivity().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        poseProducer = SimplePoseProducer(sensorManager, POSE_RATE_HZ)
        // Without a gyroscope and a rotation-vector sensor no pose is produced.
        poseProducer.initialize()
        poseProducer.addObserver { _, pose -> deviceSharedMemory?.writePose(pose as XrDevicePosef) }
        vibratorManager = VibratorManager(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentSpacesControllerBinding.inflate(inflater, container, false)
        val root: ConstraintLayout = binding.root
        deviceSharedMemory = DeviceSharedMemory(DEVICE_IDENTIFIER)

        binding.spacesTrackpad.setOnTouchListener(InputViewTouchListener(Identifier.TRACKPAD).apply {
            setTouchHandler(::onTouched)
            setClickHandler(::onClicked)
            setXYScalarHandler(::onMoved)
        })
        binding.spacesMenu.setOnTouchListener(InputViewTouchListener(Identifier.MENU).apply {
            setTouchHandler(::onTouched)
            setClickHandler(::onClicked)
        })
        binding.spacesReCenter.setOnClickListener { ResetPose() }

        return root
    }

    override fun onResume() {
        super.onResume()
        poseProducer.start()
        showing = this
    }

    override fun onPause() {
        super.onPause()
        if (showing === this) showing = null
        poseProducer.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        deviceSharedMemory?.close()
        deviceSharedMemory = null
        _binding = null
    }

    private fun onTouched(time: Long, identifier: Int, touched: Boolean): Boolean =
        write(XrDeviceEvent.Builder().setComponent(Component.TOUCH).setValue(touched), time, identifier)

    private fun onClicked(time: Long, identifier: Int, pressed: Boolean): Boolean {
        if (pressed) {
            vibratorManager.performHapticFeedback(true, VibrationEffect.DEFAULT_AMPLITUDE,
                Constants.HAPTIC_PRESS_DURATION_MS)
        }
        return write(XrDeviceEvent.Builder().setComponent(Component.CLICK).setValue(pressed), time, identifier)
    }

    private fun onMoved(time: Long, identifier: Int, x: Float, y: Float): Boolean =
        write(XrDeviceEvent.Builder().setComponent(Component.XY).setValue(XrVector2f(x, y)), time, identifier)

    private fun write(event: XrDeviceEvent.Builder, time: Long, identifier: Int): Boolean {
        val memory = deviceSharedMemory ?: return false
        memory.writeInputEvents(listOf(event.setTimestamp(time).setIdentifier(identifier).build()))
        return true
    }

    companion object {
        private const val DEVICE_IDENTIFIER = 0
        private const val POSE_RATE_HZ = 100

        /**
         * The controller between onResume and onPause.
         */
        private var showing: HostControllerFragment? = null

        /**
         * Recenters the controller that is showing: a restarted producer takes its next rotation
         * sample as the new centre. With no controller showing, it does nothing.
         */
        fun ResetPose() {
            showing?.poseProducer?.let {
                it.stop()
                it.start()
            }
        }
    }
}
