// View binding for res/layout/topic_detail.xml, written in the form the view binding generator gives it.
package h8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calbeza.component.R;
import com.calbeza.component.widgets.CustomRecyclerView;

public final class TopicDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout topicHeaderFrame;

  @NonNull
  public final TopicHeaderBinding topicHeaderFrameInclude;

  @NonNull
  public final CustomRecyclerView topicRecyclerView;

  private TopicDetailBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout topicHeaderFrame, @NonNull TopicHeaderBinding topicHeaderFrameInclude, @NonNull CustomRecyclerView topicRecyclerView) {
    this.rootView = rootView;
    this.topicHeaderFrame = topicHeaderFrame;
    this.topicHeaderFrameInclude = topicHeaderFrameInclude;
    this.topicRecyclerView = topicRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.topic_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.topicHeaderFrame;
      FrameLayout topicHeaderFrame = rootView.findViewById(id);
      if (topicHeaderFrame == null) {
        break missingId;
      }

      id = R.id.topicHeaderFrameInclude;
      View topicHeaderFrameInclude = rootView.findViewById(id);
      if (topicHeaderFrameInclude == null) {
        break missingId;
      }
      TopicHeaderBinding binding_topicHeaderFrameInclude = TopicHeaderBinding.bind(topicHeaderFrameInclude);

      id = R.id.topicRecyclerView;
      CustomRecyclerView topicRecyclerView = rootView.findViewById(id);
      if (topicRecyclerView == null) {
        break missingId;
      }

      return new TopicDetailBinding((FrameLayout) rootView, topicHeaderFrame, binding_topicHeaderFrameInclude, topicRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
