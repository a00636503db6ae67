package com.calbeza.orchestrator.auth.loading;

import com.calbeza.orchestrator.R;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;


/**
 * Binds the title label, in the form ButterKnife's processor gives it (found by ButterKnife.bind
 * under the fragment's name). unbind() undoes it.
 */
public class LoadingDialogFragment_ViewBinding implements Unbinder {
  private LoadingDialogFragment target;

  @UiThread
  public LoadingDialogFragment_ViewBinding(LoadingDialogFragment target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.txtView_title, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LoadingDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
