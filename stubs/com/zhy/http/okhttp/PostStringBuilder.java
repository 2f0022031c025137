// Replacement of the okhttp wrapper library's POST-a-string builder, handing on to okhttp3.
package com.zhy.http.okhttp;

import okhttp3.MediaType;

/**
 * Collects url, media type and body (empty by default) for RequestCall.
 */
public class PostStringBuilder {
    private String mUrl;
    private MediaType mMediaType;
    private String mContent = "";

    public PostStringBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        mContent = content;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(mUrl, mMediaType, mContent);
    }
}
