/*
 * Routes content that an input method commits, such as an image, to a callback before the wrapped
 * connection sees it. The connection's own commitContent runs only when the callback returns
 * false.
 */
package R;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import input.InputContentCallback;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final InputContentCallback mCallback;

    public ContentCommitConnection(InputConnection inputConnection, InputContentCallback inputContentCallback) {
        super(inputConnection, false);
        this.mCallback = inputContentCallback;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        InputContentInfoCompat inputContentInfoCompat = null;
        // The callback gets null when the info is null or the device is below API 25, where the
        // platform info type is missing, but it still decides the outcome.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
            inputContentInfoCompat = new InputContentInfoCompat(new InputContentInfoCompat.InputContentInfoApi25(inputContentInfo));
        }
        // The || short-circuits, so the wrapped connection never sees content the callback has
        // already handled.
        return this.mCallback.onCommitContent(inputContentInfoCompat, flags, bundle) || super.commitContent(inputContentInfo, flags, bundle);
    }
}
