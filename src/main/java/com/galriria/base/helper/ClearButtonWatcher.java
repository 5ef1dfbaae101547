/*
 * Shows an EditText's right compound drawable only while the field holds text. attach snapshots
 * the four drawables once and hides the right one. After each edit the snapshot is put back, with
 * the right slot filled or emptied, so attach must run before the watcher receives text events.
 */
package com.galriria.base.helper;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

final class ClearButtonWatcher implements TextWatcher {
    private Drawable[] originalDrawables;
    final EditText editText;

    ClearButtonWatcher(EditText editText) {
        this.editText = editText;
    }

    public TextWatcher attach() {
        // The snapshot is taken once; drawables set on the field later are overwritten by the next
        // edit.
        originalDrawables = editText.getCompoundDrawables();
        setClearIconVisible(false);
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean showClearIcon = !TextUtils.isEmpty(s);
        setClearIconVisible(showClearIcon);
    }

    private void setClearIconVisible(boolean visible) {
        // right icon, or none when hidden
        Drawable right = visible ? originalDrawables[DrawableUtils.RIGHT] : null;
        // reset the data to triggle the UI for visual
        editText.setCompoundDrawables(originalDrawables[DrawableUtils.LEFT], originalDrawables[DrawableUtils.TOP],
                right, originalDrawables[DrawableUtils.BOTTOM]);
    }
}
