/* Stand-in for the Facebook SDK (a sign-in service; not rebuilt): the sharer and its result. */
package com.facebook.share;

public interface a_2 {
    class a_3 {
        private final String postId;

        public a_3(String postId) {
            this.postId = postId;
        }
    }
}
