/*
 * Checks the services helpers on a real activity. SpacesSettings keeps the saved controller and
 * counts presentation displays, and IOUtils reads intent extras and text files. PerformanceMetrics
 * gives process, memory and CPU figures, and SurfaceRendering draws a test pattern on a surface.
 * Native graphics mode makes the canvas really draw, so RecordingSurface can see drawn pixels in
 * its bitmap. Frames reach the checks asynchronously through a blocking queue polled with
 * timeouts.
 */
package com.qualcomm.snapdragon.spaces.serviceshelper

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.display.DisplayManager
import android.view.Surface
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HelpersTest {
    /**
     * The activity starts with a level extra, which the IOUtils checks read back.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java,
        Intent().putExtra("level", "2")).setup().get()

    @Test
    fun settingsKeepControllerAndCountPresentationDisplays() {
        // With nothing saved, the controller setting reads 0.
        assertEquals(0, SpacesSettings.GetSpacesController(activity))
        SpacesSettings.SetSpacesController(activity, 3)
        assertEquals(3, SpacesSettings.GetSpacesController(activity))
        assertEquals(0, SpacesSettings.GetDisplaysConnected(activity))
        // A virtual display flagged as a presentation display is what raises the count from 0 to
        // 1.
        activity.getSystemService(DisplayManager::class.java).createVirtualDisplay("glasses", 640, 480, 160,
            Surface(SurfaceTexture(0)), DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION)
        assertEquals(1, SpacesSettings.GetDisplaysConnected(activity))
    }

    @Test
    fun extrasAndFiles() {
        assertEquals("2", IOUtils.GetExtra(activity, "level"))
        assertTrue(IOUtils.HasExtra(activity, "level"))
        assertNull(IOUtils.GetExtra(activity, "scene"))
        assertFalse(IOUtils.HasExtra(activity, "scene"))
        val file = File(activity.filesDir, "notes.txt")
        // ReadFile gives null for a file that doesn't exist yet.
        assertNull(IOUtils.ReadFile(file.path))
        IOUtils.WriteFile(file.path, "one\n", false)
        IOUtils.WriteFile(file.path, "two", true)
        // The false write replaced the file and the true one appended to it. ReadFile ends every
        // line with a newline, so "two" comes back with one.
        assertEquals("one\ntwo\n", IOUtils.ReadFile(file.path))
        IOUtils.WriteFile(file.path, "three", false)
        assertEquals("three\n", IOUtils.ReadFile(file.path))
    }

    @Test
    fun pidLookupAndSystemMemorySnapshot() {
        val manager = activity.baseContext.getSystemService(ActivityManager::class.java)
        // The process list holds one process with pid 4242; a package not in it yields −1.
        shadowOf(manager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo("com.example.game", 4242, null)))
        assertEquals(4242, PerformanceMetrics.GetPidByPackageName(activity, "com.example.game"))
        assertEquals(-1, PerformanceMetrics.GetPidByPackageName(activity, "com.example.other"))
        shadowOf(manager).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = 4000; availMem = 1500; threshold = 300
        })
        // The snapshot order is total memory, available memory, then threshold.
        assertArrayEquals(longArrayOf(4000, 1500, 300), PerformanceMetrics.GetSystemMemorySnapshot(activity))
    }

    @Test
    fun systemCpuTicksAddUpTheCores() {
        // user, nice, system and idle of the first line, which sums all cores
        fun allCores() = File("/proc/stat").readLines().first().split(Regex(" +")).subList(1, 5).sumOf { it.toLong() }
        // The kernel sums the first line at its own moment, so the two may differ by a few ticks.
        assertEquals(allCores().toDouble(), PerformanceMetrics.GetSystemCpuTicksTotal().toDouble(), allCores() * 0.01)
    }

    /** Keeps each posted frame: true when any pixel of it was drawn. */
    private class RecordingSurface : Surface(SurfaceTexture(0)) {
        /**
         * The bitmap has the same 200 by 100 size as the rendering below, so the drawing covers
         * what the checks read.
         */
        val bitmap: Bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        val frames = LinkedBlockingQueue<Boolean>()
        /**
         * Each lock hands out a canvas over the one bitmap, so frames draw into it and earlier
         * drawing stays unless cleared.
         */
        override fun lockCanvas(inOutDirty: Rect?) = Canvas(bitmap)
        override fun unlockCanvasAndPost(canvas: Canvas) {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            // A frame counts as drawn when any pixel has a nonzero alpha.
            frames.add(pixels.any { Color.alpha(it) != 0 })
        }
        /**
         * Waits up to 5 s for the next posted frame, and fails if none came.
         */
        fun next() = frames.poll(5, TimeUnit.SECONDS)!!
    }

    @Test
    fun testSurfaceDrawsThenClears() {
        val surface = RecordingSurface()
        SurfaceRendering.startRenderingTestSurface(surface, 200, 100)
        // At least one of the first 60 frames must have drawn something; any stops at the first
        // that did.
        assertTrue(generateSequence { surface.next() }.take(60).any { it })
        SurfaceRendering.stopRenderingTestSurface()
        // The frame under way may still draw; the last one posted is the clear.
        while (surface.frames.poll(500, TimeUnit.MILLISECONDS) != null) { }
        // The final bitmap matches a fresh, fully transparent one.
        assertTrue(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).sameAs(surface.bitmap))

        surface.bitmap.eraseColor(Color.RED)
        // clearSurface posts one frame in which the red is gone and every pixel is transparent.
        SurfaceRendering.clearSurface(surface)
        assertFalse(surface.next())
    }

    @Test
    fun releasedSurfaceEndsTheDrawThreadsWithoutAnUncaughtException() {
        val uncaught = LinkedBlockingQueue<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // The default handler catches anything a draw thread throws without handling it, and the
        // finally block restores it for later tests.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        val threads = LinkedBlockingQueue<Thread>()
        val surface = object : Surface(SurfaceTexture(0)) {
            override fun lockCanvas(inOutDirty: Rect?): Canvas {
                // Records the thread that draws, so the test can wait for it to end.
                threads.add(Thread.currentThread())
                return super.lockCanvas(inOutDirty)
            }
        }
        surface.release()
        try {
            SurfaceRendering.startRenderingTestSurface(surface, 200, 100)
            // join waits up to 5 s for the rendering thread to finish on the released surface.
            threads.poll(5, TimeUnit.SECONDS)!!.join(5000)
            // Cleared so that the next poll returns the thread from clearSurface.
            threads.clear()
            SurfaceRendering.clearSurface(surface)
            threads.poll(5, TimeUnit.SECONDS)!!.join(5000)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(listOf<Throwable>(), uncaught.toList())
    }
}
