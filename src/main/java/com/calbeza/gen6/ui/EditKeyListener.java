/*
 * Forwards Android key events from a view to TextField.onEditTextKey, together with the stored
 * field and EditText.
 */
package com.calbeza.gen6.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public final class EditKeyListener implements View.OnKeyListener {
    public final TextField textField;
    public final EditText editText;

    public EditKeyListener(TextField textField, EditText editText) {
        this.textField = textField;
        this.editText = editText;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        EditText editText = this.editText;
        TextField.onEditTextKey(this.textField, editText, view, i, keyEvent);
        // Returning false leaves the event unconsumed, so the view and any later handling still
        // process the key.
        return false;
    }
}
