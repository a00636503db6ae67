package app.modal

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Set on the window's decor view while [modal] shows, so the modal moves above the keyboard; the
 * insets pass on unchanged.
 */
class InsetsListener(private val contentView: View, private val modal: ModalDialog) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        ModalDialog.applyInsetsListener(v, modal, contentView, insets)
        return insets
    }
}
