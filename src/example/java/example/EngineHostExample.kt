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
import android.graphics.SurfaceTexture
import android.hardware.display.DisplayManager
import android.os.IBinder
import android.view.Surface
import androidx.test.platform.app.InstrumentationRegistry
import com.midezo.golfar.PresentationCrashGuard
import com.qualcomm.qti.device.access.MainInterface
import com.qualcomm.qti.device.access.MainInterfaceCallback
import com.qualcomm.snapdragon.spaces.hostcontroller.HostController
import com.qualcomm.snapdragon.spaces.hostcontroller.ControllerActivity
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
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContentResolver
import standin.DeviceAccessService
import standin.RuntimeBrokerProvider
import java.io.File

/**
 * Plays the engine host's part: the engine calls the static entry points on its activity, as
 * this does on an activity that Robolectric starts. The main looper runs on its own thread, as on
 * a device, so each step runs on it through the instrumentation.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EngineHostExample {
    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    private lateinit var activity: Activity

    private fun step(block: () -> Unit) {
        instrumentation.runOnMainSync(block)
        instrumentation.waitForIdleSync()
    }

    private fun say(call: String, result: Any?) = println("$call -> $result")

    @Test
    fun run() {
        step {
            PresentationCrashGuard.install()
            say("PresentationCrashGuard.install()", "guarded loop posted on the main looper")
            activity = Robolectric.buildActivity(Activity::class.java,
                Intent().putExtra("scene", "garden")).setup().get()
        }
        step { runtimeChecks() }
        step { settingsFilesAndMetrics() }
        step { surface() }
        step {
            HostController.StartControllerActivityOnHandset(activity)
            val started = shadowOf(activity).nextStartedActivity
            val controller = Robolectric.buildActivity(ControllerActivity::class.java, started).setup().get()
            say("HostController.StartControllerActivityOnHandset(activity)", "${started.component!!.shortClassName} " +
                "showing ${controller.supportFragmentManager.fragments.map { it.javaClass.simpleName }}, " +
                "extra scene=${started.getStringExtra("scene")}")
            HostController.ResetPose()
            say("HostController.ResetPose()", "next rotation sample becomes the centre")
        }
        deviceAccess()
    }

    private fun runtimeChecks() {
        val runtime = "com.example.xr.runtime"
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = runtime
            applicationInfo = ApplicationInfo().apply { packageName = runtime; uid = 10123 }
            requestedPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.SYSTEM_ALERT_WINDOW)
            requestedPermissionsFlags = intArrayOf(0, 0)
        })
        shadowOf(activity.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, 10123, runtime, AppOpsManager.MODE_ALLOWED)
        ShadowContentResolver.registerProviderInternal(RuntimeBrokerProvider.AUTHORITY, RuntimeBrokerProvider(runtime))
        say("RuntimeChecker.CheckInstalled", RuntimeChecker.CheckInstalled(activity, activity))
        say("RuntimeChecker.CheckPackage", RuntimeChecker.CheckPackage(activity)?.packageName)
        say("RuntimeChecker.CheckCameraPermissions", RuntimeChecker.CheckCameraPermissions(activity))
        say("RuntimeChecker.CheckOverlayPermissions", RuntimeChecker.CheckOverlayPermissions(activity))
        val shown = RuntimeChecker.RequestCameraPermissions(activity, null)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        say("RuntimeChecker.RequestCameraPermissions", "$shown, dialog '${shadowOf(dialog).title}' with buttons '" +
            "${dialog.getButton(AlertDialog.BUTTON_POSITIVE).text}' and '${dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text}'")
    }

    private fun settingsFilesAndMetrics() {
        SpacesSettings.SetSpacesController(activity, 2)
        say("SpacesSettings.SetSpacesController(2); GetSpacesController", SpacesSettings.GetSpacesController(activity))
        activity.getSystemService(DisplayManager::class.java).createVirtualDisplay("glasses", 1920, 1080, 320,
            Surface(SurfaceTexture(0)), DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION)
        say("SpacesSettings.GetDisplaysConnected", SpacesSettings.GetDisplaysConnected(activity))

        val file = File(activity.cacheDir, "example.txt").path
        IOUtils.WriteFile(file, "first line\n", false)
        IOUtils.WriteFile(file, "second line", true)
        say("IOUtils.WriteFile twice; ReadFile", IOUtils.ReadFile(file).replace("\n", "|"))
        say("IOUtils.GetExtra(scene)", IOUtils.GetExtra(activity, "scene"))

        val pid = ProcessHandle.current().pid().toInt()
        say("PerformanceMetrics.GetProcessCpuTicksTotal($pid)", PerformanceMetrics.GetProcessCpuTicksTotal(pid, false))
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = 8L shl 30
            availMem = 3L shl 30
            threshold = 1L shl 29
        })
        say("PerformanceMetrics.GetSystemMemorySnapshot", PerformanceMetrics.GetSystemMemorySnapshot(activity).toList())
    }

    private fun surface() {
        val surface = Surface(SurfaceTexture(0))
        SurfaceRendering.startRenderingTestSurface(surface, 1920, 1080)
        Thread.sleep(100)
        SurfaceRendering.stopRenderingTestSurface()
        say("SurfaceRendering.startRenderingTestSurface; stopRenderingTestSurface", "animated for 100 ms, then cleared")
    }

    private fun deviceAccess() {
        val intent = Intent().setClassName(activity, DeviceAccessService::class.java.name)
            .putExtra(DeviceAccessService.EXTRA_DEVICE_TYPE, 3)
        lateinit var service: DeviceAccessService
        lateinit var device: MainInterface
        step {
            service = Robolectric.setupService(DeviceAccessService::class.java)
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
            say("MainInterface.destroyWirelessVd", "live display ${service.displayId}")
            say("MainInterface.createWirelessXrVd", device.createWirelessXrVd())
            say("MainInterface.getDeviceType", device.getDeviceType())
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
