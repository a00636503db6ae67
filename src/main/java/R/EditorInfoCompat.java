/*
 * Stores an editor's surrounding text and selection bounds in the EditorInfo extras bundle under
 * three fixed keys, for an input method to read. A nested helper passes text straight to the
 * platform's initial surrounding subtext setter instead.
 */
package R;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;

@SuppressLint({"PrivateConstructorForUtilityClass"})
public final class EditorInfoCompat {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static final String CONTENT_SURROUNDING_TEXT_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT";

    public static final String CONTENT_SELECTION_HEAD_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD";

    public static final String CONTENT_SELECTION_END_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END";

    public static final class Api25Impl {
        public static void setSurroundingSubText(@NonNull EditorInfo editorInfo, CharSequence charSequence) {
            // Offset 0 tells the platform that the given text begins at the start of the editor's
            // content.
            editorInfo.setInitialSurroundingSubText(charSequence, 0);
        }
    }

    public static void setSurroundingText(EditorInfo editorInfo, CharSequence charSequence, int selectionHead, int selectionEnd) {
        // A fresh EditorInfo can have null extras, so the bundle is created here; without it the
        // puts below would throw NullPointerException.
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        // The text is copied into a SpannableStringBuilder, so later edits to the caller's text
        // leave the stored value unchanged. Null text is stored as null under the same key.
        SpannableStringBuilder spannableStringBuilder = charSequence != null ? new SpannableStringBuilder(charSequence) : null;
        editorInfo.extras.putCharSequence(CONTENT_SURROUNDING_TEXT_KEY, spannableStringBuilder);
        editorInfo.extras.putInt(CONTENT_SELECTION_HEAD_KEY, selectionHead);
        editorInfo.extras.putInt(CONTENT_SELECTION_END_KEY, selectionEnd);
    }
}
