package com.galriria.base.helper;

import android.text.InputType;
import android.widget.EditText;

import com.galriria.base.R;

/**
 * 输入框工具类
 */
public class EditTextUtils {
    /**
     * An existing right drawable is used as the clear icon, and the default icon is set only when
     * none exists.
     */
    public static void setupClearButton(EditText editText) {
        if (editText != null) {
            // default clear button goes on right side
            if (DrawableUtils.getCompoundDrawable(editText, DrawableUtils.RIGHT) == null) {
                // if no drawable found
                DrawableUtils.setCompoundDrawable(editText, DrawableUtils.RIGHT, R.drawable.xlxl_edit_clear);
            }
            // watch the text change, then attach action to the clear button.
            editText.addTextChangedListener(new ClearButtonWatcher(editText).attach());
            // set click action on right drawable
            DrawableUtils.setRightDrawableClickListener(editText, new ClearTextAction(editText));
        }
    }

    /**
     * Combines TYPE_CLASS_TEXT with a password variation. Resetting the input type may move the
     * cursor.
     */
    public static void setPasswordVisible(EditText editText, boolean visible) {
        if (editText != null) {
            if (visible) {
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                        InputType.TYPE_CLASS_TEXT);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }
}
