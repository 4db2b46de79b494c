/*
 * Checks the input profile views on a real activity. The factories inflate a layout and hand out
 * its views, and assignViewBindings fills one InputViewHolder per identifier.
 * ProfileBindingUtils.isValid then checks those bindings against a profile table.
 * InputViewTouchListener turns touch events into calls on its touch, click, XY and value handlers.
 * Generated view bindings and the recenter fragment are checked to inflate and attach.
 */
package com.qualcomm.qti.openxr.input.spaces.client

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.qualcomm.qti.openxr.input.data.Component
import com.qualcomm.qti.openxr.input.data.Identifier
import com.qualcomm.snapdragon.spaces.R
import com.qualcomm.snapdragon.spaces.databinding.LayoutMmrProfileBinding
import com.qualcomm.snapdragon.spaces.databinding.SpacesHandsetSplashScreenBinding
import com.qualcomm.snapdragon.spaces.hostcontroller.ui.recenter_controller.RecenterControllerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileViewsTest {
    /**
     * Each test gets a fresh instance and so a fresh activity, created, started and resumed by
     * setup, to inflate into and take its theme from.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun mixedRealityProfileBindsEveryInput() {
        val factory = DefaultViewsFactory()
        val view = factory.inflate(activity)
        assertEquals(R.id.device_on_off, factory.power().id)
        val bindings = listOf(Identifier.MENU, Identifier.TRIGGER, Identifier.TRACKPAD, Identifier.THUMBSTICK,
            Identifier.SQUEEZE).associateWith { InputViewHolder(mutableMapOf()) }
        // assignViewBindings fills each holder's view and component map. The loop then checks that
        // each view is the one with the layout id, and that its components are that identifier's
        // entry in the profile table.
        factory.assignViewBindings(bindings)
        val expected = mapOf(Identifier.MENU to R.id.mmr_menu, Identifier.TRIGGER to R.id.mmr_trigger,
            Identifier.TRACKPAD to R.id.mmr_trackpad, Identifier.THUMBSTICK to R.id.mmr_thumbstick,
            Identifier.SQUEEZE to R.id.mmr_squeeze)
        for ((identifier, id) in expected) {
            assertEquals(view.findViewById(id), bindings.getValue(identifier).view)
            assertEquals(ProfileBindingUtils.MICROSOFT_MIXED_REALITY_PROFILE[identifier],
                bindings.getValue(identifier).components.keys)
        }
        // Once filled, the bindings pass the same table check that a later test shows failing.
        assertTrue(ProfileBindingUtils.isValid(bindings))
    }

    @Test
    fun simpleProfileGivesItsControlsAndTintsPowerByState() {
        val factory = DefaultContentViewFactory()
        val view = factory.inflate(activity)
        assertEquals(listOf(R.id.device_on_off, R.id.khr_simple_select, R.id.khr_simple_menu),
            listOf(factory.power().id, factory.select().id, factory.menu().id))
        // The factory's views belong to the tree it inflated, whose top is the returned view.
        assertEquals(view, factory.menu().rootView)
        val power = factory.power()
        // The power control is checkable; its tint is read back as the default color of its
        // compound drawable tint list.
        fun tint() = TextViewCompat.getCompoundDrawableTintList(power)!!.defaultColor
        assertEquals(Color.LTGRAY, tint())
        power.isChecked = true
        // The checked tint is the theme's colorControlActivated, resolved through references to a
        // color held in data.
        val activated = TypedValue().also { activity.theme.resolveAttribute(R.attr.colorControlActivated, it, true) }
        assertEquals(activated.data, tint())
        power.isChecked = false
        assertEquals(Color.LTGRAY, tint())
    }

    @Test
    fun isValidRefusesUnknownIdentifierAndForeignComponent() {
        // Two rejected cases: an identifier the table lacks, and a component that MENU's entry
        // lacks.
        assertFalse(ProfileBindingUtils.isValid(mapOf(Identifier.THROTTLE to InputViewHolder(mutableMapOf()))))
        assertFalse(ProfileBindingUtils.isValid(mapOf(Identifier.MENU to InputViewHolder(mutableMapOf(Component.TOUCH to true)))))
    }

    @Test
    fun touchListenerMapsDownMoveAndUpIntoEveryHandler() {
        val calls = mutableListOf<String>()
        // Every handler receives the id 7 given here. Only the value handler returns true, and the
        // listener's result follows it: down and up, which call it, return true, while move and
        // cancel return false.
        val listener = InputViewTouchListener(7).apply {
            setTouchHandler { _, id, touched -> calls.add("touch $id $touched"); false }
            setClickHandler { _, id, pressed -> calls.add("click $id $pressed"); false }
            setXYScalarHandler { _, id, x, y -> calls.add("xy $id $x $y"); false }
            setValueHandler { _, id, value -> calls.add("value $id $value"); true }
        }
        // The 200 by 100 layout gives the sizes the listener scales by. Down at (150, 25) gives x
        // = 2 × 150 / 200 − 1 = 0.5 and y = 1 − 2 × 25 / 100 = 0.5, with y growing upwards.
        val view = View(activity).apply { layout(0, 0, 200, 100) }
        fun touch(action: Int, x: Float, y: Float) = listener.onTouch(view, MotionEvent.obtain(0, 0, action, x, y, 0))
        assertTrue(touch(MotionEvent.ACTION_DOWN, 150f, 25f))
        // Outside the view the values stop at its edges; only the XY handler hears a move.
        assertFalse(touch(MotionEvent.ACTION_MOVE, 500f, 250f))
        assertTrue(touch(MotionEvent.ACTION_UP, -20f, 50f))
        assertFalse(touch(MotionEvent.ACTION_CANCEL, 0f, 0f))
        // Down and up each call touch, click, xy and value in that order, with value 1.0 then 0.0;
        // the cancel calls nothing.
        assertEquals(listOf("touch 7 true", "click 7 true", "xy 7 0.5 0.5", "value 7 1.0", "xy 7 1.0 -1.0",
            "touch 7 false", "click 7 false", "xy 7 -1.0 -0.0", "value 7 0.0"), calls)
    }

    @Test
    fun bindingsBindAndNameAMissingView() {
        val inflater = LayoutInflater.from(activity)
        val profile = LayoutMmrProfileBinding.inflate(inflater)
        assertEquals(R.id.mmr_trackpad, profile.mmrTrackpad.id)
        assertEquals(profile.root, profile.profileContainer.parent)
        val splash = SpacesHandsetSplashScreenBinding.inflate(inflater)
        assertEquals(R.id.spaces_logo2, splash.spacesLogo2.id)
        // bind on a layout without the splash views throws, naming the missing id by its full
        // resource name.
        val missing = assertThrows(NullPointerException::class.java) {
            SpacesHandsetSplashScreenBinding.bind(ConstraintLayout(activity))
        }
        assertEquals("Missing required view with ID: com.qualcomm.snapdragon.spaces:id/spaces_logo2", missing.message)
    }

    @Test
    fun recenterControllerShowsItsLayout() {
        val fragment = RecenterControllerFragment()
        // commitNow runs the transaction at once, so the fragment's view exists before the
        // asserts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertTrue(fragment.requireView() is ConstraintLayout)
        assertEquals(activity.findViewById<View>(android.R.id.content), fragment.requireView().parent)
    }
}
