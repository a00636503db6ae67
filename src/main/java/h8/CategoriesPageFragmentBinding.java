// View binding for res/layout/categories_page_fragment.xml, written in the form the view binding generator gives it.
package h8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.calbeza.component.R;

public final class CategoriesPageFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout categoriesNavBarContainer;

  @NonNull
  public final FrameLayout categoriesPageContainer;

  @NonNull
  public final ViewPager fragmentPagerContainer;

  private CategoriesPageFragmentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout categoriesNavBarContainer, @NonNull FrameLayout categoriesPageContainer, @NonNull ViewPager fragmentPagerContainer) {
    this.rootView = rootView;
    this.categoriesNavBarContainer = categoriesNavBarContainer;
    this.categoriesPageContainer = categoriesPageContainer;
    this.fragmentPagerContainer = fragmentPagerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoriesPageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoriesPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.categories_page_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoriesPageFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.categoriesNavBarContainer;
      FrameLayout categoriesNavBarContainer = rootView.findViewById(id);
      if (categoriesNavBarContainer == null) {
        break missingId;
      }

      id = R.id.fragmentPagerContainer;
      ViewPager fragmentPagerContainer = rootView.findViewById(id);
      if (fragmentPagerContainer == null) {
        break missingId;
      }

      FrameLayout categoriesPageContainer = (FrameLayout) rootView;

      return new CategoriesPageFragmentBinding((FrameLayout) rootView, categoriesNavBarContainer, categoriesPageContainer, fragmentPagerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
