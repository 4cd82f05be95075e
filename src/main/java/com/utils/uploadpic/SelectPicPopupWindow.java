/*
 * Inflates the select_pic_popup layout into a focusable popup that is as wide as its parent and as
 * tall as its content. Its three buttons get the texts held in ControlSelectedPic and one shared
 * click listener.
 */
package com.utils.uploadpic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.hourgames.wastelandconquests.R;

/**
 * The photo source popup: take a photo, pick a picture, or cancel. Every button goes to the
 * listener, which closes the popup.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // The final true makes the popup focusable, so it takes focus while it is shown.
        super(context.getLayoutInflater().inflate(R.layout.select_pic_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        label(content, R.id.takePhotoBtn, ControlSelectedPic.takePhoto_text, itemsOnClick);
        label(content, R.id.pickPhotoBtn, ControlSelectedPic.pickPhoto_text, itemsOnClick);
        label(content, R.id.cancelBtn, ControlSelectedPic.cancle_text, itemsOnClick);
    }

    /**
     * The same listener goes on each button, so it receives every one of the three clicks.
     */
    private static void label(View content, int id, String text, View.OnClickListener listener) {
        Button button = (Button) content.findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
