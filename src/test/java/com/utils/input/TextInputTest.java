/*
 * Drives one TextInput through the GameHost harness. It creates, shows and queries the field on
 * the GL thread, types and presses done through GameHost, and reads the native calls the field
 * makes from NativeGame.calls. Each phase clears or inspects that call log, and GameHost.settle
 * runs before any check on work that is posted later. release destroys the shared static edit box
 * so the next test starts without it.
 */
package com.utils.input;

import static com.hourgames.host.GameHost.onGLThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.hourgames.host.GameHost;
import com.hourgames.host.NativeGame;
import com.utils.tools.ScreenUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
    @Before
    public void launch() {
        GameHost.start();
    }

    @After
    public void release() {
        TextInput.destroy();
    }

    @Test
    public void typedTextIsKeptToTheByteBudgetAndDoneEndsTheEditing() throws Exception {
        TextInput nick = onGLThread(() -> new TextInput("nick", "TextField", "ASCIICapable", "", 100, 200,
                400, 60, true, 0xCC0000, 20, 0x336699, 5));
        onGLThread(() -> nick.show());
        // The colour passed as 0xCC0000 comes back with full alpha added, as 0xFFCC0000.
        assertEquals(0xFFCC0000, TextInput.editText.getCurrentTextColor());
        // Only the last logged call is checked: showing must end with begin-editing for this
        // field's name.
        assertEquals(Arrays.asList("TextInput.jniBeginEditing(\"nick\")"),
                NativeGame.calls.subList(NativeGame.calls.size() - 1, NativeGame.calls.size()));

        // The whole string typed at once is cut at the budget, keeping "ab中" and dropping the
        // rest. Of the next two single characters, y still fits and z is refused.
        GameHost.type("ab中文x");
        assertEquals("ab中", TextInput.editText.getText().toString());
        assertEquals("ab中", onGLThread(() -> nick.getText()));
        GameHost.type("y");
        GameHost.type("z");
        assertEquals("ab中y", TextInput.editText.getText().toString());

        NativeGame.calls.clear();
        // Pressing done must log end-editing and then keyboard-hidden, in that order, after the
        // posted work settles.
        GameHost.done();
        GameHost.settle();
        assertEquals(Arrays.asList("TextInput.jniEndEditing(\"nick\")", "TextInput.jniNotifyKeyboardHidden(\"nick\")"),
                NativeGame.calls);
        assertEquals("ab中y", onGLThread(() -> nick.getText()));

        onGLThread(() -> nick.setPos(30, 40));
        onGLThread(() -> nick.setSize(200, 50));
        GameHost.settle();
        RelativeLayout.LayoutParams box = (RelativeLayout.LayoutParams) TextInput.editText.getLayoutParams();
        // The position is applied as given, while the size is multiplied by the ScreenUtil scale
        // factors and truncated to int.
        assertEquals(Arrays.asList(30, 40, (int) (200 * ScreenUtil.scaleX()), (int) (50 * ScreenUtil.scaleY())),
                Arrays.asList(box.leftMargin, box.topMargin, box.width, box.height));

        // The box's bottom edge (260) lies under the top of a 250-pixel keyboard.
        onGLThread(() -> nick.show());
        NativeGame.calls.clear();
        // The call log was cleared just before, so a 250-pixel keyboard is expected to produce
        // exactly one native call, reporting the size.
        GameHost.keyboard(250);
        GameHost.settle();
        assertEquals(Arrays.asList("CommonTools.setKeyboardSize(0, 250)"), NativeGame.calls);
        GameHost.keyboard(0);
        GameHost.settle();
        // Index 0 still holds the size report, so the call at index 1 is the first one logged when
        // the keyboard closes, and closing the keyboard ends editing.
        assertEquals("TextInput.jniEndEditing(\"nick\")", NativeGame.calls.get(1));

        onGLThread(() -> nick.show());
        // Hiding straight after showing leaves the box INVISIBLE, and the begin-editing call made
        // by show stays in the log.
        onGLThread(() -> nick.hide());
        assertEquals(View.INVISIBLE, TextInput.editText.getVisibility());
        assertTrue(NativeGame.calls.contains("TextInput.jniBeginEditing(\"nick\")"));
    }
}
