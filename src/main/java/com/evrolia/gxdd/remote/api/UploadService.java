/*
 * Sends audio files and one reward-rule query to the server. The two upload methods hand a file
 * and its duration to ApiClient.uploadAudio, each against its own endpoint. getRedRole posts a
 * form with no fields. Each reply is parsed with fastjson, and a "status" of "false" goes to
 * onError with the server msg. Otherwise the result goes to onSuccess tagged "Completion".
 * uploadAudio also saves the returned file URL in AppPreferences before calling back.
 */
package com.evrolia.gxdd.remote.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.ApiClient;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.api.DataCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class UploadService {

    /**
     * The Context is accepted but not stored. The class holds no state.
     */
    public UploadService(Context context) {
    }

    //上传音频文件
    public void uploadFileAudio(File file, String duration, final DataCallback callback) {
        // The file and the duration string are passed through unchanged. How they are encoded is
        // left to ApiClient.uploadAudio.
        ApiClient.uploadAudio("huhuapi/Fileupload/upload_audio_post.html", file, duration, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====fileUploadAudio:" + e.toString());
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                LogUtil.logLong("====fileUploadAudio:" + response.toString());
                Map<String, Object> stringObjectMap = JSON.parseObject(response,
                        new TypeReference<Map<String, Object>>() {
                        });
                // None of these handlers has a try block, so a reply without status or msg throws
                // out of the handler.
                if (stringObjectMap.get("status").toString().equals("false")) {
                    callback.onError(stringObjectMap.get("msg").toString());
                } else {
                    // Here msg is passed on as plain text, not parsed further.
                    callback.onSuccess(new Payload("Completion", stringObjectMap.get("msg").toString()));
                }
            }
        });
    }

    public void getRedRole(final DataCallback callback) {
        // Passing null means no form fields are sent with this request.
        ApiClient.postForm(null, "huhushare/red/getRedRole.html", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====getRedRole:" + e.toString());
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                LogUtil.logLong("====getRedRole:" + response.toString());
                Map<String, Object> stringObjectMap = JSON.parseObject(response,
                        new TypeReference<Map<String, Object>>() {
                        });
                if (stringObjectMap.get("status").toString().equals("false")) {
                    callback.onError(stringObjectMap.get("msg").toString());
                } else {
                    // msg must be a JSON object, and the whole map is handed to the caller.
                    HashMap<String, Object> msgArray = JSON.parseObject(stringObjectMap.get("msg").toString(), new TypeReference<HashMap<String, Object>>() {
                    });
                    callback.onSuccess(new Payload("Completion", msgArray));
                }
            }
        });
    }

    //上传音频
    public void uploadAudio(File file, String duration, final DataCallback callback) {
        // This endpoint differs from uploadFileAudio's. Its msg is expected to be an object
        // containing "file_url".
        ApiClient.uploadAudio("huhuapi/files/upload_audio.html", file, duration, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logLong("====uploadAudio:" + e.toString());
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                LogUtil.logLong("====uploadAudio:" + response.toString());
                Map<String, Object> stringObjectMap = JSON.parseObject(response,
                        new TypeReference<Map<String, Object>>() {
                        });
                if (stringObjectMap.get("status").toString().equals("false")) {
                    callback.onError(stringObjectMap.get("msg").toString());
                } else {
                    HashMap<String, Object> msgArray = JSON.parseObject(stringObjectMap.get("msg").toString(), new TypeReference<HashMap<String, Object>>() {
                    });
                    // The URL is saved before onSuccess runs, so code reading "audio_file_url"
                    // from the callback already sees the new upload. A missing file_url throws
                    // here, and no callback follows.
                    AppPreferences.setValueByKey("audio_file_url", msgArray.get("file_url").toString());
                    callback.onSuccess(new Payload("Completion", msgArray.get("file_url").toString()));
                }
            }
        });
    }
}
