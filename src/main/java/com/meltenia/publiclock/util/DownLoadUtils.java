/*
 * download posts onStart to the main thread, then starts a worker thread that runs the Retrofit
 * call synchronously and copies the body to path in 4 KB chunks. Progress, finish and failure are
 * all posted back through one shared main-looper Handler, so they arrive in the order they were
 * posted. onStart is queued before the thread starts, so it always runs first.
 */
package com.meltenia.publiclock.util;

import android.os.Handler;
import android.os.Looper;

import com.meltenia.publiclock.http.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Downloads a file to a path on a background thread; every listener callback runs on the main
 * thread.
 */
public class DownLoadUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void download(final String url, final String path, final DownloadListener listener) {
        final DownloadService service = RetrofitUtil.getRetrofit().create(DownloadService.class);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                OutputStream os = null;
                try {
                    Response<ResponseBody> response = service.download(url).execute();
                    ResponseBody body = response.body();
                    // A non-success status or a missing body reports a text such as "HTTP 404" and
                    // returns before any file is opened, so the finally block has nothing to
                    // close.
                    if (!response.isSuccessful() || body == null) {
                        fail(listener, "HTTP " + response.code());
                        return;
                    }
                    // OkHttp gives -1 when the length is unknown; then no progress is posted at
                    // all, only the final onFinish.
                    long total = body.contentLength();
                    File file = new File(path);
                    if (file.getParentFile() != null && !file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    is = body.byteStream();
                    os = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    long sum = 0;
                    int last = -1;
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Computed in long so large files do not overflow. With total 8192 and
                            // two 4096-byte reads, the posts are 50 then 100. Because last starts
                            // at -1, the first value is always posted, and repeats of the same
                            // percent are skipped.
                            final int progress = (int) (sum * 100 / total);
                            if (progress != last) {
                                last = progress;
                                sHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    // Closed before onFinish is posted, so all bytes are written when the listener
                    // opens the file; setting os to null keeps finally from closing it twice.
                    os.close();
                    os = null;
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(path);
                        }
                    });
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null".
                    fail(listener, String.valueOf(e.getMessage()));
                } finally {
                    try {
                        if (is != null) is.close();
                        if (os != null) os.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }

    private static void fail(final DownloadListener listener, final String errorInfo) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(errorInfo);
            }
        });
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onFinish(String path);

        void onFail(String errorInfo);
    }
}
