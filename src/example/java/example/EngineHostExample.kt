/*
 * Drives the host-side static entry points the way an engine would, in order, against an activity
 * that Robolectric builds, printing each call with its result as "call -> result" through say.
 * Each step runs its block on the main looper's thread with runOnMainSync and then waits for that
 * looper to go idle, so anything a block posts, such as activity setup or a fragment commit, has
 * finished before the next step reads it. run installs the crash guard first and then builds the
 * activity that every later helper reads. It then goes through runtime checks, settings and files,
 * surface rendering, the handset controller and the bound device-access service.
 */
package example

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.display.DisplayManager
import android.os.IBinder
import android.os.SystemClock
import android.view.Surface
import androidx.test.platform.app.InstrumentationRegistry
import com.midezo.golfar.PresentationCrashGuard
import com.qualcomm.qti.device.access.MainInterface
import com.qualcomm.qti.device.access.MainInterfaceCallback
import com.qualcomm.qti.openxr.input.data.ReadOnlySharedMemoryRingBuffer
import com.qualcomm.qti.openxr.input.data.XrDevicePosef
import com.qualcomm.snapdragon.spaces.hostcontroller.HostController
import com.qualcomm.snapdragon.spaces.hostcontroller.ControllerActivity
import com.qualcomm.snapdragon.spaces.hostcontroller.ui.spaces_controller.HostControllerFragment
import com.qualcomm.snapdragon.spaces.serviceshelper.IOUtils
import com.qualcomm.snapdragon.spaces.serviceshelper.PerformanceMetrics
import com.qualcomm.snapdragon.spaces.serviceshelper.RuntimeChecker
import com.qualcomm.snapdragon.spaces.serviceshelper.SpacesSettings
import com.qualcomm.snapdragon.spaces.serviceshelper.SurfaceRendering
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowSensor
import standin.DeviceAccessService
import standin.RuntimeBrokerProvider
import java.io.File
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Plays the engine host's part: the engine calls the static entry points on its activity, as
 * this does on an activity that Robolectric starts. The main looper runs on its own thread, as on
 * a device, so each step runs on it through the instrumentation.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EngineHostExample {
    /**
     * In INSTRUMENTATION_TEST looper mode the main looper has its own thread, and this
     * instrumentation is how the test thread hands work to it.
     */
    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    /**
     * Assigned in the second step of run; every helper reads it, so none may run before that step.
     */
    private lateinit var activity: Activity

    /**
     * runOnMainSync blocks until the block has returned on the main thread, and waitForIdleSync
     * then blocks until the main looper has no pending messages.
     */
    private fun step(block: () -> Unit) {
        instrumentation.runOnMainSync(block)
        instrumentation.waitForIdleSync()
    }

    private fun say(call: String, result: Any?) = println("$call -> $result")

    @Test
    fun run() {
        // The install gets its own step so that the next step's message is dispatched by whatever
        // loop the install leaves running, which the stack check below probes.
        step { PresentationCrashGuard.install() }
        step {
            say("PresentationCrashGuard.install(); a later main-looper message runs in the guarded loop",
                Thread.currentThread().stackTrace.any { it.methodName == "loopGuarded" })
            // setup() takes the activity through create, start and resume. The scene extra is
            // later read back through IOUtils.GetExtra and looked for on the intent that starts
            // the controller.
            activity = Robolectric.buildActivity(Activity::class.java,
                Intent().putExtra("scene", "garden")).setup().get()
        }
        step { runtimeChecks() }
        step { settingsFilesAndMetrics() }
        step { surface() }
        step { controller() }
        // Called outside step because it makes its own steps, and Instrumentation.runOnMainSync
        // refuses to be called from the main thread.
        deviceAccess()
    }

    private fun runtimeChecks() {
        // One package name serves the installed package, the app-op entry and the provider, so the
        // runtime checks all see the same runtime.
        val runtime = "com.example.xr.runtime"
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = runtime
            // The uid has to equal the one given to setMode below, since app-op modes are kept per
            // uid and package.
            applicationInfo = ApplicationInfo().apply { packageName = runtime; uid = 10123 }
            requestedPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.SYSTEM_ALERT_WINDOW)
            // A zero flag lacks PackageInfo.REQUESTED_PERMISSION_GRANTED, so both permissions are
            // listed as requested but not granted, while the overlay app-op is allowed.
            requestedPermissionsFlags = intArrayOf(0, 0)
        })
        shadowOf(activity.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, 10123, runtime, AppOpsManager.MODE_ALLOWED)
        // Once registered, content resolver calls on this authority reach this provider for the
        // rest of the Robolectric run.
        ShadowContentResolver.registerProviderInternal(RuntimeBrokerProvider.AUTHORITY, RuntimeBrokerProvider(runtime))
        say("RuntimeChecker.CheckInstalled", RuntimeChecker.CheckInstalled(activity, activity))
        say("RuntimeChecker.CheckPackage", RuntimeChecker.CheckPackage(activity)?.packageName)
        say("RuntimeChecker.CheckCameraPermissions", RuntimeChecker.CheckCameraPermissions(activity))
        say("RuntimeChecker.CheckOverlayPermissions", RuntimeChecker.CheckOverlayPermissions(activity))
        val shown = RuntimeChecker.RequestCameraPermissions(activity, null)
        // The most recent AlertDialog the shadow has seen; its title and both button labels are
        // printed with the returned value.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        say("RuntimeChecker.RequestCameraPermissions", "$shown, dialog '${shadowOf(dialog).title}' with buttons '" +
            "${dialog.getButton(AlertDialog.BUTTON_POSITIVE).text}' and '${dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text}'")
    }

    private fun settingsFilesAndMetrics() {
        SpacesSettings.SetSpacesController(activity, 2)
        say("SpacesSettings.SetSpacesController(2); GetSpacesController", SpacesSettings.GetSpacesController(activity))
        // A 1920 by 1080 virtual display at 320 dpi with the presentation flag gives the display
        // manager a presentation display besides the default one before GetDisplaysConnected is
        // asked.
        activity.getSystemService(DisplayManager::class.java).createVirtualDisplay("glasses", 1920, 1080, 320,
            Surface(SurfaceTexture(0)), DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION)
        say("SpacesSettings.GetDisplaysConnected", SpacesSettings.GetDisplaysConnected(activity))

        val file = File(activity.cacheDir, "example.txt").path
        IOUtils.WriteFile(file, "first line\n", false)
        IOUtils.WriteFile(file, "second line", true)
        // Newlines in what is read back become | so it prints on one line: the lines first line
        // and second line would print as first line|second line.
        say("IOUtils.WriteFile twice; ReadFile", IOUtils.ReadFile(file).replace("\n", "|"))
        say("IOUtils.GetExtra(scene)", IOUtils.GetExtra(activity, "scene"))

        // The pid of the JVM process running this test, taken from ProcessHandle.
        val pid = ProcessHandle.current().pid().toInt()
        say("PerformanceMetrics.GetProcessCpuTicksTotal($pid)", PerformanceMetrics.GetProcessCpuTicksTotal(pid, false))
        // Sizes are set by shifting: 8 shl 30 is 8 GiB (8589934592 bytes) total, 3 shl 30 is 3 GiB
        // available, and 1 shl 29 is 512 MiB (536870912 bytes) as the low-memory threshold.
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = 8L shl 30
            availMem = 3L shl 30
            threshold = 1L shl 29
        })
        say("PerformanceMetrics.GetSystemMemorySnapshot", PerformanceMetrics.GetSystemMemorySnapshot(activity).toList())
    }

    /** Counts the drawn pixels of each frame that is posted to it. */
    private class RecordingSurface : Surface(SurfaceTexture(0)) {
        /**
         * Sized 200 by 100 to match the dimensions given to startRenderingTestSurface. Every
         * lockCanvas draws onto this same bitmap, so it keeps what earlier frames drew unless the
         * renderer clears it.
         */
        val bitmap: Bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        /**
         * Filled by whichever thread posts frames and drained by surface() with timed polls.
         */
        val frames = LinkedBlockingQueue<Int>()
        /**
         * The dirty rectangle is ignored; the canvas always covers the whole bitmap.
         */
        override fun lockCanvas(inOutDirty: Rect?) = Canvas(bitmap)
        override fun unlockCanvasAndPost(canvas: Canvas) {
            // Counts the pixels whose alpha is not zero: a fully transparent frame gives 0, and a
            // fully covered one gives 200 times 100, which is 20000.
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            frames.add(pixels.count { Color.alpha(it) != 0 })
        }
    }

    private fun surface() {
        val surface = RecordingSurface()
        SurfaceRendering.startRenderingTestSurface(surface, 200, 100)
        // Waits up to 5 seconds for each of 30 frames and keeps the count from the 30th; a poll
        // that times out returns null, so the !! throws and ends the test.
        val rendering = (1..30).map { surface.frames.poll(5, TimeUnit.SECONDS)!! }.last()
        SurfaceRendering.stopRenderingTestSurface()
        // Starts at frame 30's count, so that count is what prints if no frame arrives after the
        // stop.
        var last = rendering
        // Drains frames until none arrives for 500 ms, leaving last at the count of the final
        // frame posted.
        while (true) last = surface.frames.poll(500, TimeUnit.MILLISECONDS) ?: break
        say("SurfaceRendering.startRenderingTestSurface; stopRenderingTestSurface",
            "drawn pixels: $rendering in frame 30, $last in the last frame")
    }

    private fun controller() {
        // A phone's rotation sensors, which the controller's pose producer needs.
        val sensors = shadowOf(activity.getSystemService(SensorManager::class.java))
        // Both sensors are added before the controller activity exists, since the fragment sets up
        // its pose producer in onCreate.
        val rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        sensors.addSensor(rotation)
        // Robolectric only records the started intent; nextStartedActivity hands it back so the
        // activity can be built from it by hand.
        HostController.StartControllerActivityOnHandset(activity)
        val started = shadowOf(activity).nextStartedActivity
        // setup() resumes the activity, which commits its fragment; the fragment's onResume starts
        // the pose producer and makes the fragment the controller that ResetPose acts on.
        val controller = Robolectric.buildActivity(ControllerActivity::class.java, started).setup().get()
        // single() requires exactly one fragment in the manager.
        val fragment = controller.supportFragmentManager.fragments.single() as HostControllerFragment
        say("HostController.StartControllerActivityOnHandset(activity)", "${started.component!!.shortClassName} " +
            "showing ${fragment.javaClass.simpleName}, extra scene=${started.getStringExtra("scene")}")
        // Reads the pose memory the fragment created in onCreateView; the byte order must match
        // the one the poses were written in.
        val poses = ReadOnlySharedMemoryRingBuffer<XrDevicePosef>("poses",
            fragment.deviceSharedMemory!!.poseSharedMemory, ByteOrder.LITTLE_ENDIAN)
        // Sends a turn of sensorYaw degrees about the vertical axis; returns the yaw of the pose written.
        fun yaw(sensorYaw: Double): Long {
            // A rotation-vector sample for a turn of θ about the sensor z axis is (0, 0, sin θ/2,
            // cos θ/2): for 90 degrees, half is π/4 and the sample is about (0, 0, 0.7071,
            // 0.7071).
            val half = Math.toRadians(sensorYaw) / 2
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation,
                floatArrayOf(0f, 0f, sin(half).toFloat(), cos(half).toFloat()))
                .setTimestamp(SystemClock.elapsedRealtimeNanos() + 1).build())
            // The input device frame has the vertical axis as y.
            val pose = XrDevicePosef().apply { deserialize(poses.getItem(poses.index).apply { rewind() }) }
            // Undoes the half angle on the pose's y and w: with y and w both about 0.7071, this
            // gives 2 times 45, which is 90 degrees, rounded to a whole number.
            return Math.round(Math.toDegrees(2 * atan2(pose.orientation.y, pose.orientation.w).toDouble()))
        }
        // Two readings are taken before the reset, and the same 120 degree sample is sent again
        // after it, so the third printed value can be set against the second.
        val before = listOf(yaw(90.0), yaw(120.0))
        HostController.ResetPose()
        say("HostController.ResetPose(): pose-ring yaw for sensor yaw 90, 120, then 120 after the reset",
            (before + yaw(120.0)).joinToString())
    }

    private fun deviceAccess() {
        // The intent names the service by class, and 3 is the device type passed in the extra that
        // getDeviceType is later asked about.
        val intent = Intent().setClassName(activity, DeviceAccessService::class.java.name)
            .putExtra(DeviceAccessService.EXTRA_DEVICE_TYPE, 3)
        // Both are assigned inside the first step and read in the second. If the connection is
        // delivered through a main-looper message, the idle wait between the steps is what makes
        // device set before it is read.
        lateinit var service: DeviceAccessService
        lateinit var device: MainInterface
        step {
            service = Robolectric.setupService(DeviceAccessService::class.java)
            // Tells the shadow application which component and binder to hand over when this
            // intent is bound, here the binder that the service returns from onBind.
            shadowOf(activity.application).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.component, service.onBind(intent))
            activity.bindService(intent, object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                    device = MainInterface.Stub.asInterface(binder)
                }
                override fun onServiceDisconnected(name: ComponentName) {}
            }, Context.BIND_AUTO_CREATE)
        }
        step {
            val callback = object : MainInterfaceCallback.Stub() {
                override fun onGlassChanged(state: Int) = say("  MainInterfaceCallback.onGlassChanged", state)
                override fun onWirelessLinkStatusChanged(status: Int) =
                    say("  MainInterfaceCallback.onWirelessLinkStatusChanged", status)
            }
            say("MainInterface.createWirelessXrVd", device.createWirelessXrVd())
            device.destroyWirelessVd()
            // displayId is read straight from the service object after the destroy, not through
            // the interface.
            say("MainInterface.destroyWirelessVd", "live display ${service.displayId}")
            say("MainInterface.createWirelessXrVd", device.createWirelessXrVd())
            say("MainInterface.getDeviceType", device.getDeviceType())
            // Between registering and unregistering, the service is made to report glass state 1
            // and link status 2; after unregistering it reports glass state 0. The lines the
            // callback prints show which of these reports reached it.
            device.registerCallback(callback)
            say("MainInterface.registerCallback", "service tells of glass 1 and link 2")
            service.setGlassState(1)
            service.setWirelessLinkStatus(2)
            device.unregisterCallback(callback)
            say("MainInterface.unregisterCallback", "service tells of glass 0")
            service.setGlassState(0)
        }
    }
}
