/*
 * Shows a crash screen driven by the config and error details that CrashHelper reads back from the
 * launching intent. onCreate makes sure an AppCompat theme is active, inflates the layout, and
 * closes at once when the intent holds no config. It then wires the main button to close or
 * restart the app, and wires the details button or hides it. It also swaps the image when the
 * config supplies a drawable id. The details dialog's neutral button is the only caller of
 * copyErrorToClipboard, which rebuilds the same details text from the intent.
 */
package com.evrolia.gxdd.base.Crash.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.config.AdConfig;

/**
 * 显示错误信息
 */

public final class DefaultErrorActivity extends AppCompatActivity {
    /**
     * 复制到剪切板
     */
    private void copyErrorToClipboard() {
        // The text is rebuilt from the intent on each copy, so it matches what the details dialog
        // showed from the same intent.
        String errorInformation = com.evrolia.gxdd.base.crashhandler.CrashHelper.getErrorDetails(this, getIntent());
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is unavailable nothing is copied and no toast appears.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(getString(R.string.customactivityoncrash_error_activity_error_details_clipboard_label), errorInformation);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(DefaultErrorActivity.this, R.string.customactivityoncrash_error_activity_error_details_copied, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme lacking the windowActionBar attribute is taken to be non-AppCompat, and the
        // AppCompat theme is set in its place.
        TypedArray attributes = obtainStyledAttributes(R.styleable.AppCompatTheme);
        if (!attributes.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
            // setTheme has to run before setContentView, or the views are inflated with the old
            // theme and AppCompat widgets lack their attributes.
            setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
        }
        // The TypedArray is recycled once its single value has been read.
        attributes.recycle();
        setContentView(R.layout.customactivityoncrash_default_error_activity);
        final Button closeActivityButton = (Button) findViewById(R.id.customactivityoncrash_error_activity_restart_button);
        final AdConfig config = com.evrolia.gxdd.base.crashhandler.CrashHelper.getConfigFromIntent(getIntent());
        // Without a config the buttons cannot be wired, so the activity closes; the return keeps
        // the code below from using a null config.
        if (config == null) {
            finish();
            return;
        }
        //配置信息中是否有配置要第一时间跳转的类
        if (!config.isShowTip() || config.getTargetActivity() == null) {
            closeActivityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.evrolia.gxdd.base.crashhandler.CrashHelper.closeApp(DefaultErrorActivity.this, config);
                }
            });
        } else {
            closeActivityButton.setText(R.string.customactivityoncrash_error_activity_restart_app);
            closeActivityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.evrolia.gxdd.base.crashhandler.CrashHelper.restartApp(DefaultErrorActivity.this, config);
                }
            });
        }

        Button moreInfoButton = (Button) findViewById(R.id.customactivityoncrash_error_activity_more_info_button);
        if (config.isShowSkip()) {
            moreInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DefaultErrorActivity.this);
                    builder.setTitle(R.string.customactivityoncrash_error_activity_error_details_title)
                            .setMessage(com.evrolia.gxdd.base.crashhandler.CrashHelper.getErrorDetails(DefaultErrorActivity.this, getIntent()))
                            .setPositiveButton(R.string.customactivityoncrash_error_activity_error_details_close, null)
                            .setNeutralButton(R.string.customactivityoncrash_error_activity_error_details_copy, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    copyErrorToClipboard();
                                }
                            });
                    // The dialog's message TextView exists only after show(), so the size is
                    // changed afterwards; COMPLEX_UNIT_PX makes 12 raw pixels, not sp.
                    AlertDialog dialog = builder.show();
                    TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.0f);
                    }
                }
            });
        } else {
            // GONE removes the button from the layout instead of leaving an empty gap.
            moreInfoButton.setVisibility(View.GONE);
        }

        // A null value keeps the image from the layout; any other value is used as a drawable
        // resource id.
        Integer interval = config.getInterval();
        ImageView logo = (ImageView) findViewById(R.id.customactivityoncrash_error_activity_image);
        if (interval != null) {
            logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), interval, getTheme()));
        }
    }

}
