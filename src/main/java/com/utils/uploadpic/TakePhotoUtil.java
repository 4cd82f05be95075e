/*
 * Drives the photo flow for one activity. takePhoto stores the listener and starts either the
 * gallery picker or, once the camera permission is granted, the camera, which writes into a file
 * served by PhotoProvider. The activity must forward onCreate, onSaveInstanceState,
 * onRequestPermissionsResult and onActivityResult, so the camera file path survives re-creation
 * and each result reaches this class. A good result is decoded, shrunk to at most MAX_SIDE pixels
 * on its longest side and written as compressed.jpg in the photos folder, and that path goes to
 * the listener.
 */
package com.utils.uploadpic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.utils.tools.DebugLog;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks a picture from the gallery, compresses it to a file and
 * hands that file to the listener. The activity forwards its results here.
 */
public class TakePhotoUtil {

    public enum Select_type {
        PICK_BY_TAKE, PICK_BY_SELECT
    }

    public interface SimpleTakePhotoListener {
        void takeSuccess(TResult result);
    }

    static final int REQUEST_TAKE = 0x5401;
    static final int REQUEST_SELECT = 0x5402;
    static final int REQUEST_CAMERA_PERMISSION = 0x5403;
    /** The longest side of the compressed picture, in pixels. */
    private static final int MAX_SIDE = 800;
    private static final String KEY_PHOTO_FILE = "takePhotoFile";

    /** Kept for the whole process, so that a result reaching a re-created activity is still delivered. */
    private static SimpleTakePhotoListener listener;

    private final Activity activity;
    /** The file the camera writes the photo into. */
    private File photoFile;

    public TakePhotoUtil(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // This restores the camera file when the activity was re-created while the camera app was
        // open.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO_FILE) != null) {
            photoFile = new File(savedInstanceState.getString(KEY_PHOTO_FILE));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (photoFile != null) {
            outState.putString(KEY_PHOTO_FILE, photoFile.getPath());
        }
    }

    public void takePhoto(Select_type type, SimpleTakePhotoListener takeListener) {
        // The listener is replaced on each call, so only the latest caller receives the next
        // result.
        listener = takeListener;
        if (type == Select_type.PICK_BY_SELECT) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(pick, REQUEST_SELECT);
        } else if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            startCamera();
        }
    }

    private void startCamera() {
        // Every camera shot reuses the same file name, so it overwrites the previous photo.
        photoFile = new File(PhotoProvider.folder(activity), "taken.jpg");
        Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, PhotoProvider.uriFor(activity, photoFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(take, REQUEST_TAKE);
    }

    /** The camera starts once its permission is granted; a refusal takes nothing. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    /** A cancelled or failed result takes nothing. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        Uri source = null;
        // A camera result is read from the file given as EXTRA_OUTPUT, not from the result intent.
        // A gallery result is read from the intent's data URI.
        if (requestCode == REQUEST_TAKE && photoFile != null) {
            source = Uri.fromFile(photoFile);
        } else if (requestCode == REQUEST_SELECT && data != null) {
            source = data.getData();
        }
        File compressed = source == null ? null : compress(source);
        if (compressed != null) {
            listener.takeSuccess(new TResult(new TImage(compressed.getPath())));
        }
    }

    /** Writes the picture, its longest side at most MAX_SIDE, as a JPEG file; null when it can't be read. */
    private File compress(Uri source) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first decode reads only the size, so the full picture is never loaded just to
            // measure it.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The sample size doubles while the halved side still reaches MAX_SIDE. For a
            // 4000x3000 picture, 4000/2 = 2000 and 4000/4 = 1000 both reach 800, but 4000/8 = 500
            // does not, so it decodes at 4, about 1000x750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap picture;
            try (InputStream in = activity.getContentResolver().openInputStream(source)) {
                picture = BitmapFactory.decodeStream(in, null, options);
            }
            // A stream that is not a decodable image gives null, and no file is written.
            if (picture == null) {
                return null;
            }
            // After sampling, the longest side is below twice MAX_SIDE, and this scale brings it
            // down the rest of the way. 1000x750 times 0.8 gives 800x600. A picture already within
            // MAX_SIDE keeps a scale of 1 and is not resized.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(picture.getWidth(), picture.getHeight()));
            if (scale < 1f) {
                picture = Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale),
                        Math.round(picture.getHeight() * scale), true);
            }
            // The output name is fixed, so each result overwrites the previous compressed file.
            File compressed = new File(PhotoProvider.folder(activity), "compressed.jpg");
            try (OutputStream out = new FileOutputStream(compressed)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return compressed;
        } catch (IOException | SecurityException e) {
            DebugLog.logException("TakePhotoUtil", e);
            return null;
        }
    }
}
