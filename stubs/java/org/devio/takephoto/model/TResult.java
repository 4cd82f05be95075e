/*
 * Stand-in for the photo library's result type (the library is not served): the picture that
 * TakePhotoUtil hands to its listener.
 */
package org.devio.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
