/*
 * Stand-in for the photo library's image type (the library is not served): where the compressed
 * picture was written.
 */
package org.devio.takephoto.model;

public class TImage {
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
