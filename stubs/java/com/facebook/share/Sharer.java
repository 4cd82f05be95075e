/* Stand-in for the Facebook SDK (a sign-in service; not rebuilt): the sharer and its result. */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
