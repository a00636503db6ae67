// View binding for res/layout/in_app_browser_webview_fragment.xml, written in the form the view binding generator gives it.
package h8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calbeza.component.R;

public final class InAppBrowserWebviewFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageButtonClose;

  @NonNull
  public final TextView txtViewTitleInAppBrowser;

  @NonNull
  public final WebviewLayoutBinding webViewLayout;

  private InAppBrowserWebviewFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageButtonClose, @NonNull TextView txtViewTitleInAppBrowser, @NonNull WebviewLayoutBinding webViewLayout) {
    this.rootView = rootView;
    this.imageButtonClose = imageButtonClose;
    this.txtViewTitleInAppBrowser = txtViewTitleInAppBrowser;
    this.webViewLayout = webViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InAppBrowserWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InAppBrowserWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.in_app_browser_webview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InAppBrowserWebviewFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.imageButtonClose;
      ImageView imageButtonClose = rootView.findViewById(id);
      if (imageButtonClose == null) {
        break missingId;
      }

      id = R.id.txtViewTitleInAppBrowser;
      TextView txtViewTitleInAppBrowser = rootView.findViewById(id);
      if (txtViewTitleInAppBrowser == null) {
        break missingId;
      }

      id = R.id.webViewLayout;
      View webViewLayout = rootView.findViewById(id);
      if (webViewLayout == null) {
        break missingId;
      }
      WebviewLayoutBinding binding_webViewLayout = WebviewLayoutBinding.bind(webViewLayout);

      return new InAppBrowserWebviewFragmentBinding((LinearLayout) rootView, imageButtonClose, txtViewTitleInAppBrowser, binding_webViewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
