/*
 * Binds the views of an offer dialog's inflated layout to fields of an OfferDialogFragment and
 * wires its click handlers, then undoes all of it in unbind. The constructor looks up each
 * required view by id, casting it where the field needs a concrete type. For every view that gets
 * a listener it keeps its own reference, and it attaches a debouncing listener that forwards to
 * the fragment's onClick, onTextViewViewAllClicked or onLinearLayoutImageCloseClicked. unbind may
 * run once per instance: it nulls the fragment's fields, detaches each listener and drops the
 * stored views, so a second call throws.
 */
package com.calbeza.component.components.offers;

import com.calbeza.component.R;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.calbeza.component.widgets.LoadingButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;


public class OfferDialogFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; it is set to null in unbind, which is how a repeated
   * unbind is detected.
   */
  private OfferDialogFragment target;

  /**
   * Views that received a click listener are kept here so unbind can detach the listeners even
   * after the fragment's own fields are cleared; closeView has no fragment field at all.
   */
  private View positiveButtonView;

  private View negativeButtonView;

  private View termsConditionsView;

  private View viewAllView;

  private View linearLayoutImageCloseView;

  /**
   * Runs every lookup against source, so source must be the root of the inflated dialog layout.
   * Any missing id fails here, with the quoted field description used in the error text.
   */
  public OfferDialogFragment_ViewBinding(final OfferDialogFragment target, View source) {
    this.target = target;

    target.imageViewOffer = Utils.findRequiredViewAsType(source, R.id.imageViewOffer, "field 'imageViewOffer'", ImageView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textViewDescription, "field 'textViewDescription'", TextView.class);
    View view;
    // Positive, negative and terms-and-conditions views all forward to the same onClick(View), so
    // the fragment tells them apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.buttonPositive, "field 'positiveButton' and method 'onClick'");
    // castView is used when the view was already found as a plain View for the listener; it fails
    // if the layout declares a different widget type, for example a plain Button instead of
    // LoadingButton.
    target.positiveButton = Utils.castView(view, R.id.buttonPositive, "field 'positiveButton'", LoadingButton.class);
    positiveButtonView = view;
    // The debouncing listener drops a second click that arrives before the main thread re-enables
    // clicks, so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonNegative, "field 'negativeButton' and method 'onClick'");
    target.negativeButton = Utils.castView(view, R.id.buttonNegative, "field 'negativeButton'", Button.class);
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Plain View fields such as the divider and the area containers need no cast because they are
    // only shown, hidden or styled.
    target.viewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    view = Utils.findRequiredView(source, R.id.layoutTermsConditions, "field 'layoutTermsConditions' and method 'onClick'");
    target.layoutTermsConditions = Utils.castView(view, R.id.layoutTermsConditions, "field 'layoutTermsConditions'", LinearLayout.class);
    termsConditionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.textViewTermsConditionsTitle = Utils.findRequiredViewAsType(source, R.id.textViewTermsConditionsTitle, "field 'textViewTermsConditionsTitle'", TextView.class);
    target.imageViewTermsConditionsChev = Utils.findRequiredViewAsType(source, R.id.imageViewTermsConditionsChev, "field 'imageViewTermsConditionsChev'", ImageView.class);
    target.scrollViewTermsConditions = Utils.findRequiredViewAsType(source, R.id.scrollViewTermsConditions, "field 'scrollViewTermsConditions'", NestedScrollView.class);
    target.textViewTermsConditions = Utils.findRequiredViewAsType(source, R.id.textViewTermsConditions, "field 'textViewTermsConditions'", TextView.class);
    target.offerClaimedArea = Utils.findRequiredView(source, R.id.viewOfferClaimedArea, "field 'offerClaimedArea'");
    target.buttonsArea = Utils.findRequiredView(source, R.id.viewButtonsArea, "field 'buttonsArea'");
    target.imageViewOfferClaimed = Utils.findRequiredViewAsType(source, R.id.imageViewOfferClaimed, "field 'imageViewOfferClaimed'", ImageView.class);
    target.textViewOfferClaimed = Utils.findRequiredViewAsType(source, R.id.textViewOfferClaimed, "field 'textViewOfferClaimed'", TextView.class);
    target.eligibleGamesArea = Utils.findRequiredView(source, R.id.viewEligibleGamesArea, "field 'eligibleGamesArea'");
    target.eligibleGame1 = Utils.findRequiredViewAsType(source, R.id.imageViewEligibleGame1, "field 'eligibleGame1'", ImageView.class);
    target.eligibleGame2 = Utils.findRequiredViewAsType(source, R.id.imageViewEligibleGame2, "field 'eligibleGame2'", ImageView.class);
    target.eligibleGame3 = Utils.findRequiredViewAsType(source, R.id.imageViewEligibleGame3, "field 'eligibleGame3'", ImageView.class);
    target.eligibleGame4 = Utils.findRequiredViewAsType(source, R.id.imageViewEligibleGame4, "field 'eligibleGame4'", ImageView.class);
    // Unlike the buttons above, this handler takes no argument and calls a dedicated method.
    view = Utils.findRequiredView(source, R.id.textViewViewAll, "field 'textViewViewAll' and method 'onTextViewViewAllClicked'");
    target.textViewViewAll = Utils.castView(view, R.id.textViewViewAll, "field 'textViewViewAll'", TextView.class);
    viewAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTextViewViewAllClicked();
      }
    });
    target.textViewEligibleGames = Utils.findRequiredViewAsType(source, R.id.textViewEligibleGames, "field 'textViewEligibleGames'", TextView.class);
    target.progressBarContainer = Utils.findRequiredViewAsType(source, R.id.progressBarContainer, "field 'progressBarContainer'", FrameLayout.class);
    // The close area is bound only for its click; the fragment gets no field for it, and only
    // linearLayoutImageCloseView holds it.
    view = Utils.findRequiredView(source, R.id.linearLayoutImageClose, "method 'onLinearLayoutImageCloseClicked'");
    linearLayoutImageCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLinearLayoutImageCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copy to a local first so the field can be cleared before the rest of the teardown runs.
    OfferDialogFragment target = this.target;
    // A null target means unbind already ran on this instance; calling it again is treated as a
    // programming error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the fragment outlive its view hierarchy without holding the
    // views.
    target.imageViewOffer = null;
    target.textViewTitle = null;
    target.textViewDescription = null;
    target.positiveButton = null;
    target.negativeButton = null;
    target.viewDivider = null;
    target.layoutTermsConditions = null;
    target.textViewTermsConditionsTitle = null;
    target.imageViewTermsConditionsChev = null;
    target.scrollViewTermsConditions = null;
    target.textViewTermsConditions = null;
    target.offerClaimedArea = null;
    target.buttonsArea = null;
    target.imageViewOfferClaimed = null;
    target.textViewOfferClaimed = null;
    target.eligibleGamesArea = null;
    target.eligibleGame1 = null;
    target.eligibleGame2 = null;
    target.eligibleGame3 = null;
    target.eligibleGame4 = null;
    target.textViewViewAll = null;
    target.textViewEligibleGames = null;
    target.progressBarContainer = null;

    // Each listener holds the fragment through the captured target, so removing it breaks the link
    // from the views back to the fragment.
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
    termsConditionsView.setOnClickListener(null);
    termsConditionsView = null;
    viewAllView.setOnClickListener(null);
    viewAllView = null;
    linearLayoutImageCloseView.setOnClickListener(null);
    linearLayoutImageCloseView = null;
  }
}
