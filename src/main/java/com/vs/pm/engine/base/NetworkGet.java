/*
 * Runs one HTTP GET on a new thread and returns the outcome through the main looper. connect reads
 * the whole body into memory, decodes it as UTF-8 and posts onResponse. If any step throws,
 * including a status other than 200, it posts onError with that exception instead. A connection
 * that was opened is disconnected in the finally block.
 */
package com.vs.pm.engine.base;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET on a worker thread. The body, or the failure, reaches the listener on the main
 * thread.
 */
public class NetworkGet {

	public interface HttpWorkerResponses {
		void onResponse(String response);

		void onError(Exception e);
	}

	public static void connect(final String url, final HttpWorkerResponses listener) {
		// The handler is created on the calling thread but bound to the main looper, so the
		// listener runs on the UI thread wherever connect was called from.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					// Anything but 200 counts as a failure, like in the file downloads.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
						throw new IOException("Server returned HTTP " + connection.getResponseCode());
					InputStream input = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] data = new byte[4096];
					int count;
					// read returns -1 only at the end of the stream, and each chunk of up to 4096
					// bytes is appended as it arrives.
					while ((count = input.read(data)) != -1)
						body.write(data, 0, count);
					input.close();
					final String response = body.toString("UTF-8");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onResponse(response);
						}
					});
				} catch (final Exception e) {
					// The exception is final so the posted runnable can carry it to the listener
					// on the main thread.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e);
						}
					});
				} finally {
					if (connection != null)
						connection.disconnect();
				}
			}
		}).start();
	}
}
