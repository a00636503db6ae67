// View binding for res/layout/favourites_grid_item.xml, written in the form the view binding generator gives it.
package h8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calbeza.component.R;

public final class FavouritesGridItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView favouritesGridRecyclerView;

  private FavouritesGridItemBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView favouritesGridRecyclerView) {
    this.rootView = rootView;
    this.favouritesGridRecyclerView = favouritesGridRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouritesGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouritesGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favourites_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouritesGridItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.favouritesGridRecyclerView;
      RecyclerView favouritesGridRecyclerView = rootView.findViewById(id);
      if (favouritesGridRecyclerView == null) {
        break missingId;
      }

      return new FavouritesGridItemBinding((FrameLayout) rootView, favouritesGridRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
