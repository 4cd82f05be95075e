/* Stand-in for the Facebook SDK (a sign-in service; not rebuilt): a link to share, with its text. */
package com.facebook.share.model;

import android.net.Uri;

public class f {
    private final Uri contentUrl;
    private final String quote;

    private f(Uri contentUrl, String quote) {
        this.contentUrl = contentUrl;
        this.quote = quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public static class a_2 {
        private Uri contentUrl;
        private String quote;

        public a_2 a(Uri url) {
            contentUrl = url;
            return this;
        }

        public a_2 f(String text) {
            quote = text;
            return this;
        }

        public f a() {
            return new f(contentUrl, quote);
        }
    }
}
