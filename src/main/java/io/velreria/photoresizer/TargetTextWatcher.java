/*
 * Responds to each finished edit by reading the shared target width and height fields, then either
 * redraws the resized image or blanks the image view.
 */
package io.velreria.photoresizer;

import android.text.Editable;
import android.text.TextWatcher;

public class TargetTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int width = EditTextUtil.getEditTextIntValue(EditTextUtil.targetWidthEditText);
        int height = EditTextUtil.getEditTextIntValue(EditTextUtil.targetHeightEditText);

        // A zero in either dimension skips resizing and clears the shown bitmap instead.
        if (width != 0 && height != 0) {
            ImageTransformUtil.resizeImage(width, height);
        }else{
            MainActivity.imageView.setImageBitmap(null);
        }
    }
}
