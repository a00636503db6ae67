/*
 * Binds the fingerprint dialog's views. It finds each required view in source, assigns it to the
 * target's fields and attaches a debounced click listener that calls onClickButtonAction. unbind
 * clears those fields and the listener, and the target is released so that a second unbind throws.
 */
package com.calbeza.orchestrator.auth.login.fingerprint;

import com.calbeza.orchestrator.R;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;


public class FingerprintDialogFragment_ViewBinding implements Unbinder {
  private FingerprintDialogFragment target;

  /**
   * Keeps the button so that unbind can remove its listener.
   */
  private View view1929;

  @UiThread
  public FingerprintDialogFragment_ViewBinding(final FingerprintDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing, and the description string names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.btnAction, "field 'actionButton' and method 'onClickButtonAction'");
    target.actionButton = Utils.castView(view, R.id.btnAction, "field 'actionButton'", Button.class);
    view1929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonAction();
      }
    });
    target.textLabel = Utils.findRequiredViewAsType(source, R.id.txtView_header, "field 'textLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    final FingerprintDialogFragment target = this.target;
    // A second unbind fails, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionButton = null;
    target.textLabel = null;

    // Removes the listener so the view no longer refers to the dialog.
    view1929.setOnClickListener(null);
    view1929 = null;
  }
}
