/*
 * Checks RuntimeChecker against packages installed into the shadow package manager. CheckInstalled
 * looks for the runtime under a current and a legacy package name. The permission checks read the
 * installed package's granted flags and its app-op mode. The request methods and
 * ShowOlderRuntimeDialog show an AlertDialog whose buttons launch the runtime, open settings or
 * finish the calling activity, driven here by clicking a button and idling the main looper.
 */
package com.qualcomm.snapdragon.spaces.serviceshelper

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RuntimeCheckerTest {
    // No broker answers here, so the runtime is looked for under its default package.
    private val runtime = "com.qualcomm.qti.spaces.services"
    private val legacy = "com.qualcomm.qti.openxrruntime"
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val packages = shadowOf(activity.packageManager)

    /**
     * Installs the package with uid 10077 and three requested permissions whose flags line up by
     * index. INTERNET is granted, CAMERA only when asked, and SYSTEM_ALERT_WINDOW never;
     * installing again replaces the package.
     */
    private fun install(name: String = runtime, cameraGranted: Boolean = false) = packages.installPackage(PackageInfo().apply {
        packageName = name
        applicationInfo = ApplicationInfo().apply { packageName = name; uid = 10077 }
        requestedPermissions = arrayOf("android.permission.INTERNET", Manifest.permission.CAMERA,
            Manifest.permission.SYSTEM_ALERT_WINDOW)
        requestedPermissionsFlags = intArrayOf(PackageInfo.REQUESTED_PERMISSION_GRANTED,
            if (cameraGranted) PackageInfo.REQUESTED_PERMISSION_GRANTED else 0, 0)
    })

    private fun options(title: String) = SimpleDialogOptions().apply {
        Title = title; Message = "message"; PositiveButtonText = "Yes"; NegativeButtonText = "No"
    }

    /**
     * Clicks a button on the newest dialog, then idles the main looper so work the click posted
     * runs before the asserts.
     */
    private fun click(which: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun checkInstalledLooksForCurrentThenLegacyPackage() {
        // With nothing installed the check gives false; the legacy package alone is enough, and so
        // is the current one alone.
        assertFalse(RuntimeChecker.CheckInstalled(activity, activity))
        install(legacy)
        assertTrue(RuntimeChecker.CheckInstalled(activity, activity))
        packages.removePackage(legacy)
        install()
        assertTrue(RuntimeChecker.CheckInstalled(activity, activity))
    }

    @Test
    fun missingRuntimeDialogQuitFinishesActivity() {
        // The quit button is the negative one, and clicking it finishes the activity.
        val options = DialogOptions().apply { Title = "No runtime"; Message = "Install it"; QuitButtonTitle = "Quit" }
        assertFalse(RuntimeChecker.CheckInstalledWithDialog(activity, activity, options))
        assertEquals("No runtime", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cameraAndOverlayPermissionsOfTheRuntime() {
        // With no runtime package installed, the camera check is false.
        assertFalse(RuntimeChecker.CheckCameraPermissions(activity))
        install()
        val appOps = shadowOf(activity.getSystemService(AppOpsManager::class.java))
        // The overlay check reads the app-op mode for the package's uid, 10077 here.
        appOps.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, 10077, runtime, AppOpsManager.MODE_IGNORED)
        assertFalse(RuntimeChecker.CheckCameraPermissions(activity))
        assertFalse(RuntimeChecker.CheckOverlayPermissions(activity))
        install(cameraGranted = true)
        appOps.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, 10077, runtime, AppOpsManager.MODE_ALLOWED)
        assertTrue(RuntimeChecker.CheckCameraPermissions(activity))
        assertTrue(RuntimeChecker.CheckOverlayPermissions(activity))
    }

    @Test
    fun cameraRequestShowsOneDialogAndLaunchesRuntime() {
        // With no runtime installed, the request returns false.
        assertFalse(RuntimeChecker.RequestCameraPermissions(activity, null))
        install()
        val launcher = ComponentName(runtime, "$runtime.Main")
        // An activity with a MAIN and LAUNCHER filter lets the runtime's launch intent resolve.
        packages.addActivityIfNotPresent(launcher)
        packages.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        })
        // Null options fall back to a default dialog title.
        assertTrue(RuntimeChecker.RequestCameraPermissions(activity, null))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("OpenXR Runtime permissions", shadowOf(dialog).title)
        // While that dialog shows, another request still returns true but opens no second dialog.
        assertTrue(RuntimeChecker.RequestCameraPermissions(activity, options("again")))
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
        click(AlertDialog.BUTTON_POSITIVE)
        // Yes launches the runtime's launcher activity and finishes this one.
        assertEquals(launcher, shadowOf(activity).nextStartedActivity.component)
        assertTrue(activity.isFinishing)
        // Once the first dialog is closed, a new request shows a dialog with its own title.
        assertTrue(RuntimeChecker.RequestCameraPermissions(activity, options("later")))
        assertEquals("later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        click(AlertDialog.BUTTON_NEGATIVE)
    }

    @Test
    fun overlayRequestOpensOverlaySettingsOfRuntime() {
        install()
        assertTrue(RuntimeChecker.RequestOverlayPermissions(activity, null))
        click(AlertDialog.BUTTON_POSITIVE)
        // The positive button starts overlay settings for a result, pointed at the runtime through
        // a package: URI.
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        assertEquals("package:$runtime", intent.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun olderRuntimeDialogContinuesOrFinishes() {
        install()
        // Yes leaves the activity running; No finishes it.
        assertTrue(RuntimeChecker.ShowOlderRuntimeDialog(activity, options("Older runtime")))
        click(AlertDialog.BUTTON_POSITIVE)
        assertFalse(activity.isFinishing)
        assertTrue(RuntimeChecker.ShowOlderRuntimeDialog(activity, options("Older runtime")))
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }
}
