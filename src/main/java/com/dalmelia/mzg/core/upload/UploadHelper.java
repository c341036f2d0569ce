package com.dalmelia.mzg.core.upload;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.Zone;
import com.dalmelia.mzg.core.old.base.http.JSONHandler;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.old.common.utils.ContextUtils;
import com.dalmelia.mzg.core.old.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads local files: fetches a token from /Upload/token, then puts each file to Qiniu under a
 * UUID_WxH key (through UpLoadCenter), and reports the keys in path order.
 */
public class UploadHelper {

    private final List<String> paths;
    private final Callback callback;

    public UploadHelper(List<String> paths, Callback callback) {
        this.paths = paths;
        this.callback = callback;
    }

    public void start() {
        // Runs before the token request, so a dialog shows for the whole process.
        callback.onStart();
        UpLoadCenter.getUploadToken(new JSONHandler<ResponseProtocol>() {
            @Override
            public void onSuccess(ResponseProtocol response) {
                String token = null;
                // A reply without a data object or token counts as a token failure, the same as a
                // network error.
                if (response != null && response.getData() instanceof JSONObject) {
                    token = ((JSONObject) response.getData()).getString("token");
                }
                if (token == null) {
                    // Every failure reports all paths and an empty key list. No partial keys are
                    // returned.
                    callback.onFailure(UploadCode.TOKEN_ERROR, paths, new ArrayList<String>());
                    return;
                }
                upload(token);
            }

            @Override
            public void onFailure(ResponseProtocol response) {
                callback.onFailure(UploadCode.TOKEN_ERROR, paths, new ArrayList<String>());
            }

            @Override
            public void onNetError() {
                callback.onFailure(UploadCode.TOKEN_ERROR, paths, new ArrayList<String>());
            }
        });
    }

    private void upload(String token) {
        // Files are sent only once a token exists, and all of them use that one token.
        UpLoadCenter.startUploadMission(token, paths, new UpLoadCenter.UpLoadCallBack() {
            @Override
            public void onProgress(int total, int completeCount) {
                callback.onProgress(total, completeCount);
            }

            @Override
            public void onFailed() {
                callback.onFailure(UploadCode.UPLOADER_ERROR, paths, new ArrayList<String>());
            }

            @Override
            public void onSuccess(ArrayList<String> keyList) {
                callback.onSuccess(paths, keyList);
            }
        });
    }

    /**
     * The upload host comes from the server_host setting, e.g. http://127.0.0.1:18080, so uploads
     * go to the same server as the API.
     */
    public static UploadManager createUploadManager() {
        Uri uri = Uri.parse(ContextUtils.getContext().getString(ResourcesUtils.string("server_host")));
        String host = uri.getHost();
        int port = uri.getPort() == -1 ? 80 : uri.getPort();
        return new UploadManager(new Configuration.Builder()
                .zone(new Zone(host, host, host))
                .upPort(port)
                // Form upload for every size: the block upload addresses carry no port.
                .putThreshhold(Integer.MAX_VALUE)
                .build());
    }

    /**
     * onStart and onProgress are optional. onSuccess or onFailure ends a run.
     */
    public static abstract class Callback {

        protected void onStart() {
        }

        protected void onProgress(int total, int completeCount) {
        }

        /**
         * @param paths the local paths given
         * @param keys  the storage keys, in the same order
         */
        protected abstract void onSuccess(List<String> paths, List<String> keys);

        public abstract void onFailure(UploadCode code, List<String> paths, List<String> keys);
    }
}
