// View binding for res/layout/favourites_page_fragment.xml, written in the form the view binding generator gives it.
package h8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calbeza.component.R;

public final class FavouritesPageFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addToFavouritesDescription;

  @NonNull
  public final TextView addToFavouritesTitle;

  @NonNull
  public final TextView favTitle;

  @NonNull
  public final LinearLayout favouritesPageContainer;

  @NonNull
  public final RecyclerView favouritesPageRecyclerView;

  private FavouritesPageFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView addToFavouritesDescription, @NonNull TextView addToFavouritesTitle, @NonNull TextView favTitle, @NonNull LinearLayout favouritesPageContainer, @NonNull RecyclerView favouritesPageRecyclerView) {
    this.rootView = rootView;
    this.addToFavouritesDescription = addToFavouritesDescription;
    this.addToFavouritesTitle = addToFavouritesTitle;
    this.favTitle = favTitle;
    this.favouritesPageContainer = favouritesPageContainer;
    this.favouritesPageRecyclerView = favouritesPageRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouritesPageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouritesPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favourites_page_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouritesPageFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.addToFavouritesDescription;
      TextView addToFavouritesDescription = rootView.findViewById(id);
      if (addToFavouritesDescription == null) {
        break missingId;
      }

      id = R.id.addToFavouritesTitle;
      TextView addToFavouritesTitle = rootView.findViewById(id);
      if (addToFavouritesTitle == null) {
        break missingId;
      }

      id = R.id.favTitle;
      TextView favTitle = rootView.findViewById(id);
      if (favTitle == null) {
        break missingId;
      }

      id = R.id.favouritesPageRecyclerView;
      RecyclerView favouritesPageRecyclerView = rootView.findViewById(id);
      if (favouritesPageRecyclerView == null) {
        break missingId;
      }

      LinearLayout favouritesPageContainer = (LinearLayout) rootView;

      return new FavouritesPageFragmentBinding((LinearLayout) rootView, addToFavouritesDescription, addToFavouritesTitle, favTitle, favouritesPageContainer, favouritesPageRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
