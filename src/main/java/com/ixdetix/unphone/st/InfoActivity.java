package com.ixdetix.unphone.st;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Explains what the home screen shows. Back closes it.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
