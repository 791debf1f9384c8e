/*
 * Serves files from other installed packages as OkHttp responses. ApkResourceRequestBuilder
 * encodes a package name, a kind ("asset" or "res") and a path into a special localhost URL.
 * intercept decodes that URL and opens a context for the package, caching it per package name. It
 * then opens the asset, or looks up and opens the raw resource, and wraps the stream in a 200
 * response. The interceptor must be registered on the OkHttpClient that runs these requests.
 */
package com.baidu.simeji.common.interceptor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers requests built by ApkResourceRequestBuilder from another installed package's assets or
 * raw resources, with a 200 response. Any other request goes to chain.proceed unchanged.
 */
public class ApkResourceInterceptor implements Interceptor {
    /**
     * A WeakHashMap keyed by package-name strings lets entries disappear after garbage collection.
     * When that happens, the next request simply creates the package context again. The
     * synchronized wrapper makes the individual get and put calls thread safe.
     */
    private final Map<String, Context> mWeakContextMap = Collections.synchronizedMap(new WeakHashMap<>());
    private final Context mAppContext;

    public ApkResourceInterceptor(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        HttpUrl originalUri = originalRequest.url();
        // Only https requests to host "localhost" on DEFAULT_PORT (the isHttps() check) are handled here.
        // This must agree with DEFAULT_URL in the builder.
        if (!originalUri.isHttps() || !ApkResourceRequestBuilder.DEFAULT_HOST.equals(originalUri.host())
                || ApkResourceRequestBuilder.DEFAULT_PORT != originalUri.port()) {
            return chain.proceed(originalRequest);
        }

        List<String> paths = originalUri.pathSegments();
        // The path needs a package, a kind and at least one path segment. For example, /pkg/asset
        // has only two segments, so it is passed on to the network unchanged.
        if (paths == null || paths.size() <= 2) {
            return chain.proceed(originalRequest);
        }

        String packageName = paths.get(0);

        Context targetContext = mWeakContextMap.get(packageName);
        if (targetContext == null) {
            // This is double-checked creation: re-reading the map under the lock keeps two threads
            // from both creating a context for the same package.
            synchronized (this) {
                targetContext = mWeakContextMap.get(packageName);
                if (targetContext == null) {
                    try {
                        targetContext = mAppContext.createPackageContext(packageName, Context.MODE_PRIVATE);
                        mWeakContextMap.put(packageName, targetContext);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // A missing package is logged inside the catch, then reported to the caller here as an
        // IOException.
        if (targetContext == null) {
            throw new IOException("Cannot find the package: " + packageName);
        }

        InputStream inputStream;
        String prefix = paths.get(1);
        switch (prefix) {
            case ApkResourceRequestBuilder.SEGMENT_ASSET:
                AssetManager am = targetContext.getAssets();
                inputStream = am.open(buildResourcePath(paths));
                break;
            case ApkResourceRequestBuilder.SEGMENT_RESOURCE:
                // The joined path is looked up as a resource name in the target package, with no
                // default type. For example, /pkg/res/drawable/bg queries "drawable/bg". A result
                // of 0 means the name was not found.
                int id = targetContext.getResources().getIdentifier(buildResourcePath(paths), null, packageName);
                if (id == 0) {
                    throw new IOException("Cannot find the resource (" + buildResourcePath(paths) + ") from " + packageName);
                }

                inputStream = targetContext.getResources().openRawResource(id);
                break;
            default:
                throw new IOException("Unknown resource type: " + prefix);
        }

        return newInputStreamResponse(originalRequest, inputStream);
    }

    /**
     * This joins every segment after the first two with "/". For example, [pkg, asset, img, a.png]
     * gives "img/a.png".
     */
    private String buildResourcePath(List<String> segments) {
        StringBuilder builder = new StringBuilder();
        int size = segments.size();
        for (int i = 2; i < size; i++) {
            if (i != 2) {
                builder.append("/");
            }
            builder.append(segments.get(i));
        }
        return builder.toString();
    }

    /**
     * The response always reports HTTP/2 and status 200. Its body streams the opened asset or
     * resource.
     */
    public static Response newInputStreamResponse(Request request, InputStream input) {
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_2)
                .code(HttpURLConnection.HTTP_OK)
                .body(new InputStreamResponseBody(input))
                .build();
    }
}
