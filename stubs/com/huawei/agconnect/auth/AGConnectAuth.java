package com.huawei.agconnect.auth;

import com.evrolia.gxdd.ApiClient;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Locale;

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
 * the server took it. signIn succeeds only with the code the SMS backend last sent to that number
 * (GET <api_base_url>stub/sms?phone=), by SMS or by the server's voice call.
 */
public class AGConnectAuth {
    private static AGConnectAuth instance;
    private final OkHttpClient client = new OkHttpClient();
    private final SecureRandom random = new SecureRandom();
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

    /**
     * Country code and settings are ignored here, so send interval and language have no effect,
     * unlike in AGConnect Auth.
     */
    public Task<VerifyCodeResult> requestVerifyCode(String countryCode, String phoneNumber, VerifyCodeSettings settings) {
        final TaskCompletionSource<VerifyCodeResult> source = new TaskCompletionSource<>();
        final String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        Request request = new Request.Builder()
                .url(ApiClient.baseUrl + "stub/sms")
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
                    source.setResult(new VerifyCodeResult());
                } else {
                    source.setException(new IOException("sms send failed: HTTP " + response.code()));
                }
            }
        });
        return source.getTask();
    }

    /**
     * Only the number and code are compared; country code and password are ignored, and the
     * signed-in user lives only in memory, where AGConnect Auth keeps it across restarts.
     */
    public Task<SignInResult> signIn(final AGConnectAuthCredential credential) {
        final TaskCompletionSource<SignInResult> source = new TaskCompletionSource<>();
        // the SMS backend holds the code last sent to the number, by SMS or by voice call
        Request request = new Request.Builder()
                .url(ApiClient.baseUrl + "stub/sms?phone=" + credential.phoneNumber)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                source.setException(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String issued = response.body().string();
                if (response.isSuccessful() && !issued.isEmpty() && issued.equals(credential.verifyCode)) {
                    synchronized (AGConnectAuth.this) {
                        currentUser = new AGConnectUser();
                        source.setResult(new SignInResult());
                    }
                } else {
                    source.setException(new IllegalArgumentException("verify code error"));
                }
            }
        });
        return source.getTask();
    }
}
