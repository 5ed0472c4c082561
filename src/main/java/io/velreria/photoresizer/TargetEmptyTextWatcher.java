/*
 * Ignores every text edit: all three TextWatcher callbacks are empty, so attaching it to a field
 * changes nothing.
 */
package io.velreria.photoresizer;

import android.text.Editable;
import android.text.TextWatcher;

public class TargetEmptyTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
