/*
 * Checks that onNavigateUpListener answers each onNavigateUp with its lambda's result: true on the
 * first call, false on the second.
 */
package androidx.navigation.ui

import org.junit.Assert.assertEquals
import org.junit.Test

class AppBarConfigurationKtTest {
    @Test
    fun listenerAnswersWithItsLambda() {
        var calls = 0
        val listener = onNavigateUpListener { ++calls == 1 }
        assertEquals(listOf(true, false), listOf(listener.onNavigateUp(), listener.onNavigateUp()))
    }
}
