package com.huawei.agconnect.auth;

import android.content.Context;

import com.evrolia.gxdd.BaseApp;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for AGConnect Auth (not served), the SMS sign-in service. requestVerifyCode issues a
 * random 6-digit code for the number and hands it to the app's server stand-in, which plays the
 * SMS backend (POST <api_base_url>stub/sms, form fields phone and code); the request succeeds when
 * the server took it. signIn succeeds only with the code last issued for that number.
 */
public class AGConnectAuth {
    private static AGConnectAuth instance;
    private final OkHttpClient client = new OkHttpClient();
    private final SecureRandom random = new SecureRandom();
    // 国家码+手机号 -> 最近一次发出的验证码
    private final Map<String, String> issuedCodes = new HashMap<>();
    private AGConnectUser currentUser;

    private AGConnectAuth() {
    }

    public static synchronized AGConnectAuth getInstance() {
        if (instance == null) {
            instance = new AGConnectAuth();
        }
        return instance;
    }

    public synchronized AGConnectUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<VerifyCodeResult> requestVerifyCode(String countryCode, String phoneNumber, VerifyCodeSettings settings) {
        final TaskCompletionSource<VerifyCodeResult> source = new TaskCompletionSource<>();
        final String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        final String key = countryCode + "-" + phoneNumber;
        Context context = BaseApp.context;
        String baseUrl = context.getString(context.getResources().getIdentifier("api_base_url", "string", context.getPackageName()));
        Request request = new Request.Builder()
                .url(baseUrl + "stub/sms")
                .post(new FormBody.Builder().add("phone", phoneNumber).add("code", code).build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                source.setException(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (response.isSuccessful()) {
                    synchronized (AGConnectAuth.this) {
                        issuedCodes.put(key, code);
                    }
                    source.setResult(new VerifyCodeResult());
                } else {
                    source.setException(new IOException("sms send failed: HTTP " + response.code()));
                }
            }
        });
        return source.getTask();
    }

    public Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        TaskCompletionSource<SignInResult> source = new TaskCompletionSource<>();
        String key = credential.countryCode + "-" + credential.phoneNumber;
        synchronized (this) {
            String issued = issuedCodes.get(key);
            if (issued != null && issued.equals(credential.verifyCode)) {
                currentUser = new AGConnectUser(credential.phoneNumber);
                source.setResult(new SignInResult(currentUser));
            } else {
                source.setException(new IllegalArgumentException("verify code error"));
            }
        }
        return source.getTask();
    }
}
