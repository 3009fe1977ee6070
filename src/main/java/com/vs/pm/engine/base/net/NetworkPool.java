/*
 * Wraps a Volley RequestQueue that caches on disk in the app's cache directory and uses
 * HttpURLConnection. start and stop control its dispatcher threads, and add applies a fixed retry
 * policy to each request.
 */
package com.vs.pm.engine.base.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

public class NetworkPool {

	private String tag = "test";
	private RequestQueue requestQueue;
	private static final int MY_SOCKET_TIMEOUT_MS = 4000;

	public NetworkPool(Context context) {
		requestQueue = new RequestQueue(new DiskBasedCache(context.getCacheDir()), new BasicNetwork(new HurlStack()));

	}

	public void startRequestsPool() {
		// Stops first so that a restart cancels requests tagged "test" before dispatching resumes.
		stopRequestsPool();
		requestQueue.start();
	}

	public void stopRequestsPool() {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
			requestQueue.stop();
		}
	}

	public void add(StringRequest request) {
		// 4000 ms timeout, one retry, backoff multiplier 1: Volley grows the timeout by itself
		// times the multiplier, so the retry waits 8000 ms.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1);
		request.setRetryPolicy(retryPolicy);
		requestQueue.add(request);
	}

}
