/*
 * Inflates the recenter controller layout through view binding and returns its root view. The
 * binding is held only while the view exists and is dropped when the view is destroyed.
 */
package com.qualcomm.snapdragon.spaces.hostcontroller.ui.recenter_controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.qualcomm.snapdragon.spaces.databinding.FragmentRecenterControllerBinding

class RecenterControllerFragment : Fragment() {

    /**
     * Nullable backing field: it is set in onCreateView and cleared in onDestroyView, so the
     * fragment does not keep the old view alive.
     */
    private var _binding: FragmentRecenterControllerBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = FragmentRecenterControllerBinding.inflate(inflater, container, false)
        val root: ConstraintLayout = binding.root

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any access through binding throws.
        _binding = null
    }
}
