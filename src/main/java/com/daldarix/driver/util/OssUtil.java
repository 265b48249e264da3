/*
 * Holds one shared OSS client and its connection info in static fields, set by initOSSClient,
 * which must run before getDefaultBucket or either upload because they read those fields. Each
 * upload builds a PutObjectRequest for the default bucket and forwards byte progress to the
 * caller's uploadProgress. It then runs putObject and, on HTTP 200 only, reports a URL joined from
 * the outer endpoint, the bucket and the object key.
 */
package com.daldarix.driver.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.daldarix.driver.activerecord.OssInfo;

import java.security.MessageDigest;
import java.util.Date;
import java.util.UUID;

public class OssUtil {

    /**
     * Shared by every upload and replaced each time initOSSClient runs.
     */
    private static OSS oss;
    private static OssInfo mOssInfo;

    public static void initOSSClient(Context context, OssInfo ossInfo) {
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ossInfo.access_key_id, ossInfo.access_key_secret);
        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds: 15 s to connect and 120 s for the socket. Up to 20
        // requests run at once, and a failed request is retried up to 2 times.
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(120000);
        conf.setMaxConcurrentRequest(20);
        conf.setMaxErrorRetry(2);
        // The client talks to the outer endpoint, the same host later used to build success URLs.
        oss = new OSSClient(context, ossInfo.endpoint_outer, credentialProvider, conf);
        mOssInfo = ossInfo;
    }

    public static OSS getOSSClient() {
        return oss;
    }

    public static String getDefaultBucket() {
        return mOssInfo.default_bucket;
    }

    /**
     * Caller's listener for one upload; onSuccess fires only on status 200.
     */
    public interface uploadProgress {
        void onProgress(long currentSize, long totalSize);
        void onSuccess(String fileUrl);
    }

    public static PutObjectResult uploadLocalFile(String filePath, final uploadProgress progress) throws Exception {
        // 构造上传请求
        String extName = FileUtil.getExtName(filePath);
        MessageDigest md5Digest = MessageDigest.getInstance("MD5");
        // Epoch milliseconds as a decimal string, one input to the generated key.
        String time = Long.toString((new Date()).getTime());
        // The key is the hash of the current millisecond and a random UUID plus the source
        // extension, so two uploads in the same millisecond still get different keys.
        String objectKey = SecurityUtil.md5(time + UUID.randomUUID()) + extName;
        String bucket = getDefaultBucket();
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, objectKey, filePath);
        // Passes the SDK's byte counts through unchanged, so progress must not be null.
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest> () {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                progress.onProgress(currentSize, totalSize);
            }
        });
        // Blocks until the upload finishes; SDK failures surface as the thrown exception.
        PutObjectResult putObjectResult = oss.putObject(putObjectRequest);
        if (putObjectResult.getStatusCode() == 200) {
            // For endpoint E, bucket B and key K the reported URL is "E/B/K".
            progress.onSuccess(mOssInfo.endpoint_outer + "/" + mOssInfo.default_bucket + "/" + objectKey);
        }
        // Returned whatever the status, so callers can inspect non-200 results, which get no
        // onSuccess.
        return putObjectResult;
    }

    public static PutObjectResult uploadByte(byte[] imageData, String filePath, final uploadProgress progress) throws Exception {
        // 构造上传请求
        String time = Long.toString((new Date()).getTime());
        // The caller's path is used verbatim as the object key, so uploading twice with the same
        // path targets the same object.
        String objectKey = filePath;
        String bucket = getDefaultBucket();
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, objectKey, imageData);
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                progress.onProgress(currentSize, totalSize);
            }
        });
        PutObjectResult putObjectResult = oss.putObject(putObjectRequest);
        if (putObjectResult.getStatusCode() == 200) {
            progress.onSuccess(mOssInfo.endpoint_outer + "/" + mOssInfo.default_bucket + "/" + objectKey);
        }
        return putObjectResult;
    }

}
