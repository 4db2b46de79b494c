package com.qualcomm.qti.openxr.input.spaces.client

import androidx.appcompat.app.AppCompatActivity
import com.qualcomm.snapdragon.spaces.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileViewsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun mixedRealityProfileBindsEveryInput() {
        val factory = DefaultViewsFactory()
        val view = factory.inflate(activity)
        assertEquals(R.id.device_on_off, factory.power().id)
        val bindings = listOf(29, 4, 1, 2, 33).associateWith { InputViewHolder(mutableMapOf()) }
        factory.assignViewBindings(bindings)
        val expected = mapOf(29 to R.id.mmr_menu, 4 to R.id.mmr_trigger, 1 to R.id.mmr_trackpad,
            2 to R.id.mmr_thumbstick, 33 to R.id.mmr_squeeze)
        for ((identifier, id) in expected) {
            assertEquals(view.findViewById(id), bindings.getValue(identifier).view)
            assertEquals(ProfileBindingUtils.MICROSOFT_MIXED_REALITY_PROFILE[identifier],
                bindings.getValue(identifier).components.keys)
        }
        assertTrue(ProfileBindingUtils.isValid(bindings))
    }
}
