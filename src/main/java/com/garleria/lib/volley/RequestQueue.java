/*
 * Runs HTTP requests on a fixed pool of worker threads and hands each parsed result or error back
 * on the main thread. add records a request as current and either dispatches it at once or parks
 * it until start creates the executor. On a worker, perform gets the raw reply from
 * performRequest, turns it into a Response and posts delivery to the main looper; finish then
 * drops the request and notifies finished-listeners. The queue's own lock guards the executor, the
 * current set and the waiting list, while the listener list has its own lock.
 */
package com.garleria.lib.volley;

import android.os.Handler;
import android.os.Looper;

import com.garleria.lib.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request dispatch queue. Each added request is sent over HTTP (HttpURLConnection) on a
 * worker thread; the parsed response or the error is delivered on the main thread.
 * Requests added before {@link #start()} wait until the queue is started.
 */
public class RequestQueue {

    /** Callback interface for completed requests. */
    public interface RequestFinishedListener<T> {
        /** Called when a request has finished processing. */
        public void onRequestFinished(Request<T> request);
    }

    /**
     * At most four requests are on the network at once; any further ones wait inside the
     * executor's queue.
     */
    private static final int THREAD_POOL_SIZE = 4;

    /**
     * Applied separately to connecting and to each read, not to the request as a whole.
     */
    private static final int TIMEOUT_MS = 15000;

    /** Requests added and not yet finished. */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    /** Requests added before the queue was started. */
    private final List<Request<?>> mWaitingRequests = new ArrayList<Request<?>>();

    private final List<RequestFinishedListener> mFinishedListeners = new ArrayList<RequestFinishedListener>();

    /**
     * Bound to the main looper, so every posted delivery runs on the UI thread whichever worker
     * posted it.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private ExecutorService mExecutor;

    /** Starts the worker threads and sends the requests waiting for them. */
    public synchronized void start() {
        // A second start reuses the existing pool and finds the waiting list already empty.
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        }
        for (Request<?> request : mWaitingRequests) {
            dispatch(request);
        }
        mWaitingRequests.clear();
    }

    /** Adds a Request to the dispatch queue. */
    public synchronized <T> Request<T> add(Request<T> request) {
        mCurrentRequests.add(request);
        if (mExecutor == null) {
            mWaitingRequests.add(request);
        } else {
            dispatch(request);
        }
        return request;
    }

    /** Cancels all requests in this queue with the given tag. */
    public synchronized void cancelAll(Object tag) {
        // A null tag cancels nothing rather than matching untagged requests.
        if (tag == null) {
            return;
        }
        for (Request<?> request : mCurrentRequests) {
            // Matches by identity or equals; cancel only sets a flag, so a request already on the
            // network still completes but its callbacks are skipped.
            if (request.getTag() == tag || tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    public <T> void removeRequestFinishedListener(RequestFinishedListener<T> listener) {
        synchronized (mFinishedListeners) {
            mFinishedListeners.remove(listener);
        }
    }

    private void dispatch(final Request<?> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    /** Runs on a worker thread: sends the request, parses the reply, posts the delivery. */
    private <T> void perform(final Request<T> request) {
        // Canceled before its worker ran: finish runs here on the worker thread, so
        // finished-listeners are called off the main thread in this case.
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        Response<T> response;
        try {
            NetworkResponse networkResponse = performRequest(request);
            // Any status outside 200–299 becomes an error carrying the raw reply, e.g. 404, or 304
            // read from the normal input stream; only 2xx replies reach parseNetworkResponse.
            if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                response = Response.error(new VolleyError(networkResponse));
            } else {
                response = request.parseNetworkResponse(networkResponse);
            }
        } catch (Exception e) {
            LogUtils.showDebugLog("Volley: " + request.getUrl() + " " + e);
            // A VolleyError, such as AuthFailureError from getBody, passes through unchanged; any
            // other exception, including one from the subclass parser, is wrapped.
            response = Response.error(e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
        }
        final Response<T> result = response;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the request may have been canceled while its reply was in
                // flight; finish runs either way.
                if (!request.isCanceled()) {
                    if (result.isSuccess()) {
                        request.deliverResponse(result.result);
                    } else {
                        request.deliverError(result.error);
                    }
                }
                finish(request);
            }
        });
    }

    private NetworkResponse performRequest(Request<?> request) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Only POST sends a body, and only when getBody returns non-null; empty params give a
            // bodyless POST with no Content-Type.
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.addRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }
            int statusCode = connection.getResponseCode();
            // HttpURLConnection reports -1 when the reply is not valid HTTP; throwing sends it
            // down the generic error path.
            if (statusCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // Skips the null key that carries the status line and keeps only the first value
                // listed for each header.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // Statuses of 400 and up are read from getErrorStream, which can be null when there is
            // no body; the result is then an empty byte array.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                in.close();
            }
            return new NetworkResponse(statusCode, bytes.toByteArray(), headers);
        } finally {
            connection.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void finish(Request<T> request) {
        // Removal under the queue lock cannot race with cancelAll iterating the same set.
        synchronized (this) {
            mCurrentRequests.remove(request);
        }
        List<RequestFinishedListener> listeners;
        synchronized (mFinishedListeners) {
            // Listeners are called on a snapshot, so one that removes itself during its callback
            // does not disturb the loop.
            listeners = new ArrayList<RequestFinishedListener>(mFinishedListeners);
        }
        for (RequestFinishedListener listener : listeners) {
            listener.onRequestFinished(request);
        }
    }
}
