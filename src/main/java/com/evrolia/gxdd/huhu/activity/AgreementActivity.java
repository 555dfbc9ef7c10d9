/*
 * Shows a title and body text taken from the launching intent's "title" and "agreement" extras;
 * agreement_back closes the screen and has the View-parameter signature that an XML onClick
 * attribute requires.
 */
package com.evrolia.gxdd.huhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrolia.gxdd.R;

public class AgreementActivity extends AppCompatActivity {
    public void agreement_back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_agreement);
        ((TextView) findViewById(R.id.agreement_content)).setText(getIntent().getStringExtra("agreement"));
        ((TextView) findViewById(R.id.agreement_title)).setText(getIntent().getStringExtra("title"));
    }
}
