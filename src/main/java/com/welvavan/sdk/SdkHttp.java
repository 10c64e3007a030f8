/*
 * Holds the SDK's single Volley queue, created on first use from HResources' context, so
 * HResources.init must run before the first getInstance. get builds a URL from SdkConfig's server
 * URL, the path, the session token and paired params, fetches it without caching and parses the
 * reply with Gson into the requested type. Any failure reaches the caller as null. The image
 * loader shares the same queue.
 */
package com.welvavan.sdk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.login.Session;

/**
 * The SDK's one request queue: the managers' requests to the SDK server and the images.
 */
public class SdkHttp {

    private static SdkHttp sInstance;

    private final RequestQueue mQueue;
    private final ImageLoader mImageLoader;
    private final Gson mGson = new Gson();

    public interface Reply<T> {
        /**
         * @param data the server's reply, or null where the request failed
         */
        void onReply(T data);
    }

    private SdkHttp() {
        mQueue = Volley.newRequestQueue(HResources.getContext());
        mImageLoader = new ImageLoader(mQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so the cache counts entries and holds at most 20 bitmaps
            // whatever their size.
            private final LruCache<String, Bitmap> mCache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so that two threads making the first call cannot build two queues.
     */
    public static synchronized SdkHttp getInstance() {
        if (sInstance == null) {
            sInstance = new SdkHttp();
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Asks the SDK server for path with the session token and params (name, value, ...), and
     * hands its JSON reply on the main thread as type.
     */
    public <T> void get(String path, final Class<T> type, final Reply<T> reply, Object... params) {
        // The server URL must be set before the first call. The path is appended as plain text, so
        // it should start with a slash.
        Uri.Builder builder = Uri.parse(SdkConfig.getInstance().getServerUrl() + path).buildUpon()
                .appendQueryParameter("token", Session.sharedSession().getToken());
        // Reads params in pairs and drops an odd last one: ("start", 0, "count", 20, "x") adds
        // start=0 and count=20. String.valueOf turns a null value into "null".
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.appendQueryParameter(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        StringRequest request = new StringRequest(Request.Method.GET, builder.build().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                T data;
                try {
                    // Gson also returns null for an empty body, so callers get null for a failed
                    // request, malformed JSON and an empty reply alike.
                    data = mGson.fromJson(response, type);
                } catch (JsonParseException e) {
                    data = null;
                }
                reply.onReply(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reply.onReply(null);
            }
        });
        // Each call reaches the server again instead of being answered from an earlier cached
        // reply.
        request.setShouldCache(false);
        mQueue.add(request);
    }
}
