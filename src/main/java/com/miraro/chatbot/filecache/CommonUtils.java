/*
 * Small string and file helpers; deleteFile empties a folder depth first, then removes the folder
 * itself.
 */
package com.miraro.chatbot.filecache;

import java.io.File;

public class CommonUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        // listFiles is null for a plain file, so only the file is deleted then. The children's
        // results are ignored, and the return reports only the top file.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
