// View binding for res/layout/casino_in_app_offers_webview_fragment.xml, written in the form the view binding generator gives it.
package h8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calbeza.component.R;

public final class CasinoInAppOffersWebviewFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout casinoInAppOffersTopBar;

  @NonNull
  public final ImageView imageButtonBack;

  @NonNull
  public final ImageView imageButtonClose;

  @NonNull
  public final WebviewLayoutBinding webviewLayout;

  private CasinoInAppOffersWebviewFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout casinoInAppOffersTopBar, @NonNull ImageView imageButtonBack, @NonNull ImageView imageButtonClose, @NonNull WebviewLayoutBinding webviewLayout) {
    this.rootView = rootView;
    this.casinoInAppOffersTopBar = casinoInAppOffersTopBar;
    this.imageButtonBack = imageButtonBack;
    this.imageButtonClose = imageButtonClose;
    this.webviewLayout = webviewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CasinoInAppOffersWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CasinoInAppOffersWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.casino_in_app_offers_webview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CasinoInAppOffersWebviewFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.casinoInAppOffersTopBar;
      LinearLayout casinoInAppOffersTopBar = rootView.findViewById(id);
      if (casinoInAppOffersTopBar == null) {
        break missingId;
      }

      id = R.id.imageButtonBack;
      ImageView imageButtonBack = rootView.findViewById(id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.imageButtonClose;
      ImageView imageButtonClose = rootView.findViewById(id);
      if (imageButtonClose == null) {
        break missingId;
      }

      id = R.id.webviewLayout;
      View webviewLayout = rootView.findViewById(id);
      if (webviewLayout == null) {
        break missingId;
      }
      WebviewLayoutBinding binding_webviewLayout = WebviewLayoutBinding.bind(webviewLayout);

      return new CasinoInAppOffersWebviewFragmentBinding((LinearLayout) rootView, casinoInAppOffersTopBar, imageButtonBack, imageButtonClose, binding_webviewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
