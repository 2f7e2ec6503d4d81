/*
 * Helpers around the server. encode hashes the credentials that the requests send. doUpdateApk
 * downloads an APK off the main thread, saves it in the external cache and posts the install
 * intent back to the thread that called it.
 */
package com.lanmetix.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.lanmetix.model.SettingModel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import dev.minibug.iptv.R;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

import okio.BufferedSink;
import okio.Okio;

public class Utils {

    /**
     * The hash that the server takes for the user name, the password and the box id: MD5, in lower case hex.
     */
    public static String encode(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // MD5 of the UTF-8 bytes, 16 bytes in all; a null text throws inside the try and
            // leaves as IllegalStateException.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x pads to two digits and formats negative bytes unsigned: 10 gives "0a" and
                // -1 gives "ff", so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Downloads the APK at the setting's url and hands it to the package installer.
     */
    public static void doUpdateApk(final Context context, final SettingModel setting, boolean showProgress) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.loading));
        if (showProgress) {
            dialog.show();
        }

        // Bound to the calling thread's looper, so doUpdateApk must run on a thread that has one,
        // normally the main thread; OkHttp callbacks run on its own threads.
        final Handler handler = new Handler();
        new OkHttpClient().newCall(new Request.Builder().url(setting.getUrl()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx answer takes the same path as a network error, with no exception.
                if (!response.isSuccessful()) {
                    onFailure(response.request(), null);
                    return;
                }
                // Named from the setting's title, so a second download with the same title
                // overwrites the first.
                final File apk = new File(context.getExternalCacheDir(), setting.getTitle() + ".apk");
                BufferedSink sink = Okio.buffer(Okio.sink(apk));
                sink.writeAll(response.body().source());
                sink.close();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    }
                });
            }
        });
    }
}
