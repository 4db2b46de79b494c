package com.qualcomm.snapdragon.spaces.hostcontroller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qualcomm.snapdragon.spaces.hostcontroller.ui.spaces_controller.HostControllerFragment;

/**
 * The handset acting as a controller; HostController starts it on the handset's display.
 */
public class ControllerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HostControllerFragment())
                    .commit();
        }
    }
}
