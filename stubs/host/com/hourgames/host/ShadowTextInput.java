/* Native-game stand-in: TextInput's native methods (see NativeGame). */
package com.hourgames.host;

import com.utils.input.TextInput;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = TextInput.class, isInAndroidSdk = false)
public class ShadowTextInput {
    @RealObject
    private TextInput input;

    @Implementation
    protected void jniBeginEditing() {
        // Reads the name from the real TextInput through the RealObject field and records it. No
        // editing state is handed on to native code in this stub.
        NativeGame.called("TextInput.jniBeginEditing", input.getInputName());
    }

    @Implementation
    protected void jniEndEditing() {
        NativeGame.called("TextInput.jniEndEditing", input.getInputName());
    }

    @Implementation
    protected void jniNotifyKeyboardHidden() {
        NativeGame.called("TextInput.jniNotifyKeyboardHidden", input.getInputName());
    }

    @Implementation
    protected static void initJNI() {
        NativeGame.called("TextInput.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        NativeGame.called("TextInput.releaseJNI");
    }
}
