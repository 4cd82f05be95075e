/*
 * Runnable that deletes one given file through CommonUtils.deleteFile when run, so the deletion
 * can be handed to a thread or executor instead of blocking the caller.
 */
package com.miraro.chatbot.bootstrap;

import android.content.Context;

import com.miraro.chatbot.filecache.CommonUtils;

import java.io.File;

/**
 * Delete File
 */
public class FileDeleteTask implements Runnable {

    private Context context;

    private File file;

    /**
     * Construct the task
     */
    public FileDeleteTask(Context context, File file) {
        this.file = file;
        this.context = context;
    }

    @Override
    public void run() {
        CommonUtils.deleteFile(file);
    }
}
