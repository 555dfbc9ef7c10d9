package com.mylhyl.acp;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Acp (not served), the runtime permission helper. Permissions already held are
 * granted at once; the others are asked through the platform's permission dialog when the
 * context is an activity, and reported denied when it is not (nothing to show a dialog on).
 */
public class Acp {
    private static int requestCount = 0;
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    /**
     * Makes a new Acp on every call, where the library's getInstance keeps one shared instance.
     */
    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, final AcpListener acpListener) {
        List<String> missing = new ArrayList<>();
        for (String permission : options.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            acpListener.onGranted();
            return;
        }
        if (!(context instanceof ComponentActivity)) {
            acpListener.onDenied(missing);
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        final List<ActivityResultLauncher<String[]>> holder = new ArrayList<>();
        ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register("acp_" + (requestCount++),
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        holder.get(0).unregister();
                        List<String> denied = new ArrayList<>();
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            if (!Boolean.TRUE.equals(entry.getValue())) {
                                denied.add(entry.getKey());
                            }
                        }
                        // 对话框被关掉时结果为空,按拒绝处理
                        if (result.isEmpty()) {
                            denied.addAll(missing);
                        }
                        // Denied permissions go straight to onDenied here; the library can first
                        // show its rationale or go-to-settings dialog.
                        if (denied.isEmpty()) {
                            acpListener.onGranted();
                        } else {
                            acpListener.onDenied(denied);
                        }
                    }
                });
        holder.add(launcher);
        launcher.launch(missing.toArray(new String[0]));
    }
}
