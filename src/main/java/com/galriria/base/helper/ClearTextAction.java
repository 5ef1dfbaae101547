/*
 * Click action that focuses the EditText and empties its text in place; the clicked view argument
 * is ignored.
 */
package com.galriria.base.helper;

import android.widget.EditText;
import android.widget.TextView;

import com.galriria.base.Callback;

final class ClearTextAction implements Callback<TextView> {
    final EditText editText;

    ClearTextAction(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void call(TextView param) {
        editText.requestFocus();
        editText.getText().clear();
    }
}
