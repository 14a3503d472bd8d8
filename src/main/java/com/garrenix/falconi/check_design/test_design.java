/*
 * Activity that only shows the login_plus layout and has no behaviour of its own.
 */
package com.garrenix.falconi.check_design;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenix.falconi.R;

public class test_design extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_plus);
    }
}
