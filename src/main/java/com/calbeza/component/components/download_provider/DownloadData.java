/*
 * Mutable holder for one download request's URL, MIME type, title and cookie string. The
 * four-argument constructor sets all four fields at once, while the no-argument constructor leaves
 * every field null until the setters fill them one by one.
 */
package com.calbeza.component.components.download_provider;

import com.calbeza.notabene.Parcel;

@Parcel
public final class DownloadData {

    public static final int $stable = 8;

    private String url;
    private String mimeType;
    private String title;
    private String cookies;

    public DownloadData() {
    }

    public DownloadData(String url, String mimeType, String title, String cookies) {
        this.url = url;
        this.mimeType = mimeType;
        this.title = title;
        this.cookies = cookies;
    }

    public final String getCookies() {
        return cookies;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Only the URL decides validity: null or "" is invalid, but any non-empty string, even a
     * single space, passes. The other three fields may stay null.
     */
    public final boolean isValid() {
        return url != null && url.length() > 0;
    }

    public final void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

}
