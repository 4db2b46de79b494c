/*
 * Exercises the MainInterface and MainInterfaceCallback binder code within one process. remote
 * wraps a local binder so that asInterface finds no local interface and must build a proxy that
 * transacts through the binder, while Service and Callback record what reaches them. The tests
 * check that each call and its return value cross the proxy, that callbacks cross their own proxy,
 * and that the default implementation can be set only once and answers calls the remote does not
 * handle.
 */
package com.qualcomm.qti.device.access

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainInterfaceTest {
    /** A binder from another process: it hands back no local interface, so calls go through a proxy. */
    private fun remote(binder: IBinder): IBinder = object : IBinder by binder {
        override fun queryLocalInterface(descriptor: String): IInterface? = null
    }

    private class Service : MainInterface.Stub() {
        val calls = mutableListOf<String>()
        val callbacks = mutableListOf<MainInterfaceCallback?>()
        /**
         * The fixed return values, 7 here and 5 for getDeviceType, let the proxy's results be told
         * apart from any default.
         */
        override fun createWirelessXrVd() = 7.also { calls.add("create") }
        override fun destroyWirelessVd() { calls.add("destroy") }
        override fun getDeviceType() = 5.also { calls.add("type") }
        override fun registerCallback(callback: MainInterfaceCallback?) { callbacks.add(callback) }
        override fun unregisterCallback(callback: MainInterfaceCallback?) { callbacks.remove(callback) }
    }

    private class Callback : MainInterfaceCallback.Stub() {
        val heard = mutableListOf<String>()
        override fun onGlassChanged(state: Int) { heard.add("glass $state") }
        override fun onWirelessLinkStatusChanged(status: Int) { heard.add("link $status") }
    }

    @Test
    fun eachCallThroughTheProxyReachesTheService() {
        val service = Service()
        // A stub passed straight to asInterface is its own local interface, so no proxy is made.
        assertSame(service, MainInterface.Stub.asInterface(service))
        val proxy = MainInterface.Stub.asInterface(remote(service))
        assertEquals(7, proxy.createWirelessXrVd())
        proxy.destroyWirelessVd()
        assertEquals(5, proxy.getDeviceType())
        assertEquals(listOf("create", "destroy", "type"), service.calls)
        val callback = Callback()
        proxy.registerCallback(callback)
        // The proxy sends the callback's binder; on the service side that binder lives in this
        // process and resolves to the very same object.
        assertSame(callback, service.callbacks.single())
        proxy.unregisterCallback(callback)
        assertTrue(service.callbacks.isEmpty())
    }

    @Test
    fun callbacksThroughTheirProxy() {
        val callback = Callback()
        val proxy = MainInterfaceCallback.Stub.asInterface(remote(callback))
        proxy.onGlassChanged(3)
        proxy.onWirelessLinkStatusChanged(4)
        assertEquals(listOf("glass 3", "link 4"), callback.heard)
    }

    @Test
    fun defaultImplIsSetOnceAndAnswersUnhandledCalls() {
        // Null is refused with false and leaves no default in place, so the next call can still
        // set one; after that, a second non-null default throws.
        assertFalse(MainInterface.Stub.setDefaultImpl(null))
        assertTrue(MainInterface.Stub.setDefaultImpl(object : MainInterface.Default() {
            override fun createWirelessXrVd() = 42
        }))
        assertThrows(IllegalStateException::class.java) { MainInterface.Stub.setDefaultImpl(MainInterface.Default()) }
        // A remote that handles no code.
        assertEquals(42, MainInterface.Stub.asInterface(remote(Binder())).createWirelessXrVd())
    }
}
