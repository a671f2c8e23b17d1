/*
 * Downloads a file with one shared OkHttp client: downloadFile calls onStart at once, then OkHttp
 * runs the request on its own thread, where the body is streamed into SAVE_PATH in 8 KB chunks
 * with onProgress after each. It ends in either onFinish with the file's path or onFailure with
 * the error message, and listeners must switch threads themselves to touch views.
 */
package com.melrirex.ec7510a.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载: saves the url's file under SAVE_PATH, reporting to the listener from a network thread.
 */
public class DownLoadUtils {
    /**
     * The folder that downloads are saved in; it is created when missing.
     */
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
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The file is named after the URL's last path segment, so a URL ending in /app.apk
                // saves as app.apk and overwrites an earlier file of that name.
                File file = new File(SAVE_PATH, url.substring(url.lastIndexOf('/') + 1));
                // OkHttp reports -1 when the length is unknown, which reaches onProgress as the
                // total.
                long total = response.body().contentLength();
                long current = 0;
                try (InputStream in = response.body().byteStream()) {
                    // A non-2xx status goes through the same failure path as a read error, so no
                    // file is written.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    try (OutputStream out = Files.newOutputStream(file.toPath())) {
                        byte[] buffer = new byte[8192];
                        for (int read; (read = in.read(buffer)) != -1; current += read) {
                            out.write(buffer, 0, read);
                            listener.onProgress(current + read, total);
                        }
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
