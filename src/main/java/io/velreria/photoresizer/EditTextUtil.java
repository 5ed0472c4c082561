/*
 * Holds the two target-size fields that MainActivity.onCreate stores here, and reads any field's
 * text as a whole number.
 */
package io.velreria.photoresizer;

import android.widget.EditText;

public class EditTextUtil {
    public static EditText targetWidthEditText, targetHeightEditText;

    /** The field's whole number, or 0 when it is empty or not a number. */
    static int getEditTextIntValue(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
