/*
 * Activity that only calls the base onCreate and sets no content view, so it shows an empty
 * window.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PolicyAgreementActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
