/*
 * Carries a regulatory toast's title, closing-in text, countdown start, detail and detail value,
 * and moves the model through an Android Bundle. createBundle wraps the model with Parcels under a
 * fixed key. The Companion's getRegulatoryToastModelFromBundle reads the same key and unwraps it
 * back to a model, so both sides depend on REGULATORY_TOAST_MODEL_KEY.
 */
package com.calbeza.component.components.regulatory_toasts;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import com.calbeza.notabene.Parcel;
import com.calbeza.notabene.Parcels;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public final class RegulatoryToastModel {
  private String title;
  private String closingIn;
  private int countDownStart;
  private String detail;
  private String detailValue;
  public static final RegulatoryToastModel.Companion Companion = new RegulatoryToastModel.Companion((DefaultConstructorMarker)null);
  public static final int $stable = 8;

  private static final String REGULATORY_TOAST_MODEL_KEY = "REGULATORY_TOAST_MODEL_KEY";

  /**
   * title, closingIn and detail are checked for null here, but detailValue is not, so only it may
   * be null after construction. The no-arg constructor leaves every string null and countDownStart
   * at 0.
   */
  public RegulatoryToastModel(String title, String closingIn, int countDownStart, String detail, String detailValue) {
    Intrinsics.checkNotNullParameter(title, "title");
    Intrinsics.checkNotNullParameter(closingIn, "closingIn");
    Intrinsics.checkNotNullParameter(detail, "detail");
    this.title = title;
    this.closingIn = closingIn;
    this.countDownStart = countDownStart;
    this.detail = detail;
    this.detailValue = detailValue;
  }

  public RegulatoryToastModel() {
  }

  public final String getTitle() {
    return this.title;
  }

  public final String getClosingIn() {
    return this.closingIn;
  }

  public final int getCountDownStart() {
    return this.countDownStart;
  }

  public final String getDetail() {
    return this.detail;
  }

  public final String getDetailValue() {
    return this.detailValue;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final void setClosingIn(String closingIn) {
    this.closingIn = closingIn;
  }

  public final void setCountDownStart(int countDownStart) {
    this.countDownStart = countDownStart;
  }

  public final void setDetail(String detail) {
    this.detail = detail;
  }

  public final void setDetailValue(String detailValue) {
    this.detailValue = detailValue;
  }

  public final Bundle createBundle() {
    Bundle bundle = new Bundle();
    // Parcels.wrap puts the model inside a Parcelable wrapper so the bundle can hold it under the
    // shared key.
    bundle.putParcelable(REGULATORY_TOAST_MODEL_KEY, Parcels.wrap(this));
    return bundle;
  }

  public static final class Companion {
    private Companion() {
    }

    public final String getREGULATORY_TOAST_MODEL_KEY() {
      return RegulatoryToastModel.REGULATORY_TOAST_MODEL_KEY;
    }

    public final RegulatoryToastModel getRegulatoryToastModelFromBundle(Bundle bundle) {
      // A null bundle sends null to unwrap. If unwrap then yields null, the next check throws
      // instead of returning, so callers get either a model or an exception.
      Object model = Parcels.unwrap(bundle == null ? null : bundle.getParcelable(RegulatoryToastModel.Companion.getREGULATORY_TOAST_MODEL_KEY()));
      Intrinsics.checkNotNullExpressionValue(model, "unwrap<RegulatoryToastMo…ULATORY_TOAST_MODEL_KEY))");
      return (RegulatoryToastModel)model;
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
