package com.melrirex.ec7510a.util;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载: saves the url's file under SAVE_PATH, reporting to the listener from a network thread.
 */
public class DownLoadUtils {
    public static String SAVE_PATH;
    private static volatile DownLoadUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    public static DownLoadUtils getInstance() {
        if (null == instance) {
            synchronized (DownLoadUtils.class) {
                if (null == instance) {
                    instance = new DownLoadUtils();
                }
            }
        }
        return instance;
    }

    public void downloadFile(String url, DownloadListener listener) {
        listener.onStart();
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onFailure(e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    listener.onFailure("HTTP " + response.code());
                    response.close();
                    return;
                }
                String name = Uri.parse(url).getLastPathSegment();
                File file = new File(SAVE_PATH, name == null ? "update.apk" : name);
                file.getParentFile().mkdirs();
                long total = body.contentLength();
                long current = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        current += read;
                        listener.onProgress(current, total);
                    }
                } catch (IOException e) {
                    listener.onFailure(e.getMessage());
                    return;
                }
                listener.onFinish(file.getAbsolutePath());
            }
        });
    }

    /**
     * 下载监听
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(long currentLength, long totalLength);

        void onFinish(String path);

        void onFailure(String msg);
    }
}
