/*
 * Drives the portrait upload flow. ShowUploadPic opens a popup whose buttons are tapped through
 * GameHost.tap, and the camera path needs a permission answer before its request.
 * GameHost.answerPicture fills the camera's output URI or hands the gallery a file URI. The chosen
 * picture reaches the game as one CommonTools.UploadCustomizedPortrait call, checked by its text.
 * toRoundBitmap is tested directly on a bitmap.
 */
package com.utils.uploadpic;

import static com.hourgames.host.GameHost.onGLThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.hourgames.host.GameHost;
import com.hourgames.host.NativeGame;
import com.hourgames.wastelandconquests.AppActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ControlSelectedPicTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void launch() {
        GameHost.start();
        NativeGame.calls.clear();
    }

    /**
     * Writes a solid blue bitmap of that size to a temporary file at quality 90 and returns its
     * path, so the app decodes a real JPEG or PNG.
     */
    private String picture(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file.getPath();
    }

    private void choose(String button) throws Exception {
        onGLThread(() -> ControlSelectedPic.ShowUploadPic());
        GameHost.settle();
        // tap searches the showing popup first, then the top screen, and throws if the button is
        // missing, disabled or sized zero.
        GameHost.tap(button);
    }

    private void assertUploaded(String png) throws Exception {
        GameHost.settle();
        assertEquals(1, NativeGame.calls.size());
        // The call text is the prefix, then "byte[N] ", then a description. The first replace
        // keeps the prefix, and the second keeps what follows the byte count.
        assertEquals("CommonTools.UploadCustomizedPortrait(\"", NativeGame.calls.get(0).replaceFirst("byte\\[\\d+\\] .*", ""));
        assertEquals(png + "\")", NativeGame.calls.get(0).replaceFirst(".*byte\\[\\d+\\] ", ""));
    }

    @Test
    public void takenPhotoReachesTheGameAsPng() throws Exception {
        String photo = picture("photo.jpg", 1200, 900, Bitmap.CompressFormat.JPEG);
        choose("takePhotoBtn");
        GameHost.answerPermission(true);
        GameHost.answerPicture(photo);
        // A 1200x900 JPEG arrives as an 800x600 PNG: both sides are scaled by 2/3, so the aspect
        // ratio holds.
        assertUploaded("PNG 800x600");
    }

    @Test
    public void pickedPictureReachesTheGameAsPng() throws Exception {
        String picked = picture("picked.png", 300, 200, Bitmap.CompressFormat.PNG);
        choose("pickPhotoBtn");
        GameHost.answerPicture(picked);
        // A 300x200 PNG arrives at its own size, and the gallery path asks for no permission.
        assertUploaded("PNG 300x200");
    }

    @Test
    public void cancelSendsNothing() throws Exception {
        choose("cancelBtn");
        // Cancel must close the popup.
        assertFalse(shadowOf(AppActivity.instance.getApplication()).getLatestPopupWindow().isShowing());

        choose("pickPhotoBtn");
        GameHost.answerRequest(Activity.RESULT_CANCELED, null);

        choose("takePhotoBtn");
        GameHost.answerPermission(false);
        // With the permission refused no camera request is made, so answerRequest finds none
        // pending and throws.
        assertThrows(IllegalStateException.class, () -> GameHost.answerRequest(Activity.RESULT_OK, null));
        GameHost.settle();
        assertEquals(Collections.emptyList(), NativeGame.calls);
    }

    @Test
    public void roundBitmapIsTheCentredSquareWithTransparentCorners() {
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap round = ControlSelectedPic.toRoundBitmap(source);
        // The square takes the shorter side: 300x200 gives 200x200, red in the middle and fully
        // transparent at both tested corners.
        assertEquals(200, round.getWidth());
        assertEquals(200, round.getHeight());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(199, 199)));
        assertEquals(Color.RED, round.getPixel(100, 100));
    }
}
