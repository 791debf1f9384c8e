/*
 * Builds the URLs that ApkResourceInterceptor decodes, in the form DEFAULT_URL + package +
 * "/asset/" or "/res/" + path. The constants are shared with the interceptor, so changing them
 * changes what it accepts. Set a package name and one path, then call build or buildUri.
 */
package com.baidu.simeji.common.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import okhttp3.Request;

/**
 * The helper to create a OkHttp request to fetch a resource from another APK.
 * <br>
 * Resource Path:
 * <p>https://localhost:9527/packagename/asset/path/to/resource</p>
 * <p>https://localhost:9527/packagename/res/name</p>
 */
public class ApkResourceRequestBuilder {
    public static final String DEFAULT_HOST = "localhost";
    public static final int DEFAULT_PORT = 9527;
    public static final String DEFAULT_URL = "https://" + DEFAULT_HOST + ":" + DEFAULT_PORT + "/";
    public static final String SEGMENT_ASSET = "asset";
    public static final String SEGMENT_RESOURCE = "res";
    private String mPackageName;
    private String mAssetPath;
    private String mResourcePath;

    public ApkResourceRequestBuilder packageName(String packageName) {
        mPackageName = packageName;
        return this;
    }

    /**
     * Every path setter clears both paths first, so only the most recent with* call counts.
     */
    public ApkResourceRequestBuilder withAsset(String assetPath) {
        clearPath();
        mAssetPath = assetPath;
        return this;
    }

    public ApkResourceRequestBuilder withResource(String resourcePath) {
        clearPath();
        mResourcePath = resourcePath;
        return this;
    }

    /**
     * The numeric id is written into the same "res" segment as a resource name.
     */
    public ApkResourceRequestBuilder withResourceId(int resourceId) {
        clearPath();
        mResourcePath = String.valueOf(resourceId);
        return this;
    }

    private void clearPath() {
        mAssetPath = null;
        mResourcePath = null;
    }

    public Request build() {
        return new Request.Builder()
                .url(buildUri().toString())
                .build();
    }

    /**
     * Both checks run here rather than in the setters, so an incomplete builder fails only when
     * build or buildUri is called. The failure is a RuntimeException wrapping an
     * IllegalArgumentException.
     */
    public Uri buildUri() {
        StringBuilder builder = new StringBuilder(DEFAULT_URL);
        if (TextUtils.isEmpty(mPackageName)) {
            throw new RuntimeException(new IllegalArgumentException("Package name cannot be empty."));
        }
        builder.append(mPackageName).append("/");

        // An asset path wins over a resource path. Because the setters clear each other, though,
        // only one of them is normally set.
        if (!TextUtils.isEmpty(mAssetPath)) {
            builder.append(SEGMENT_ASSET).append("/").append(mAssetPath);
        } else if (!TextUtils.isEmpty(mResourcePath)) {
            builder.append(SEGMENT_RESOURCE).append("/").append(mResourcePath);
        } else {
            throw new RuntimeException(new IllegalArgumentException("Resource path cannot be empty."));
        }

        return Uri.parse(builder.toString());
    }
}
