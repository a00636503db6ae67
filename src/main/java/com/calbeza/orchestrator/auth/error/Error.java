/*
 * Represents an authentication or API error as a domain string, an integer code, an optional
 * description and optional string-keyed extra data, and tests which category an error falls into.
 * Errors come from the constructors, from a JSON error object, or from the Companion factories,
 * which build authentication-domain errors with fixed codes from AuthErrorCode. The static methods
 * on the outer class only forward to the Companion so Java code can call them directly. Callers
 * then use the boolean checks to decide between handling an error locally, resetting
 * authentication data, or refreshing the allowed authentication methods. The getters never return
 * null: missing values come back as an empty string or an empty map.
 */
package com.calbeza.orchestrator.auth.error;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.notabene.Parcel;
import com.calbeza.orchestrator.auth.AuthenticationConstants;

import fa.b_2;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;
import org.json.JSONObject;

@Parcel
public final class Error implements b_2 {
  public static final Companion Companion = new Companion(null);
  /**
   * Any of these may be null, for example after the no-arg constructor or the three-argument one,
   * which leaves auxData unset; the getters replace null with empty values.
   */
  private String errorDomain;
  private int errorCode;
  private String errorDescription;
  private Map<String, String> auxData;

  /**
   * Leaves the code at 0 and every other field null.
   */
  public Error() {}

  public Error(String errorDomain, int errorCode, String errorDescription) {
    Intrinsics.checkNotNullParameter(errorDomain, "domain");
    this.errorDomain = errorDomain;
    this.errorCode = errorCode;
    this.errorDescription = errorDescription;
  }

  public Error(
    String errorDomain,
    int errorCode,
    String errorDescription,
    HashMap<String, String> auxData
  ) {
    this(errorDomain, errorCode, errorDescription);
    Intrinsics.checkNotNullParameter(errorDomain, "errorDomain");
    Intrinsics.checkNotNullParameter(auxData, "auxData");
    // Entries are copied into a new HashMap, so later changes to the caller's map do not reach
    // this error. The instanceof test below always passes because the value was just created as a
    // HashMap.
    HashMap<String, String> auxDataAsMap = new HashMap<>();
    this.auxData = auxDataAsMap;
    HashMap<String, String> map = auxDataAsMap instanceof HashMap ? auxDataAsMap : null;
    if (map != null) {
      map.putAll(auxData);
    }
  }

  public Error(v9.NetError netError) {
    // Domain, code and description are copied from the network error; no aux data is kept.
    this(netError.getErrorDomain(), netError.getErrorCode(), netError.getErrorDescription());
    Intrinsics.checkNotNullParameter(netError, "netError");
  }

  /**
   * This and the following static methods return a new Error on each call through the shared
   * Companion instance.
   */
  public static final Error KMLAuthenticationNotAllowedError() {
    return Companion.KMLAuthenticationNotAllowedError();
  }

  public static final Error errorFromJSONError(JSONObject jsonError) throws JSONException {
    return Companion.errorFromJSONError(jsonError);
  }

  public static final Error fingerprintLoginUnsuccessfulError() {
    return Companion.fingerprintLoginUnsuccessfulError();
  }

  public static final Error libraryNotInitialised() {
    return Companion.libraryNotInitialised();
  }

  public static final Error loginNotAuthenticatedError() {
    return Companion.loginNotAuthenticatedError();
  }

  public static final Error loginTypeNotAllowedError(AuthenticationConstants.AuthMethods authType) {
    return Companion.loginTypeNotAllowedError(authType);
  }

  public static final Error networkRequestError() {
    return Companion.networkRequestError();
  }

  public static final Error noPinSetError() {
    return Companion.noPinSetError();
  }

  public static final Error notificationsCancelledError() {
    return Companion.notificationsCancelledError();
  }

  public static final Error notificationsMaxLimitReached() {
    return Companion.notificationsMaxLimitReached();
  }

  public static final Error notificationsRequired() {
    return Companion.notificationsRequired();
  }

  public static final Error pinAuthenticationNotAllowedError() {
    return Companion.pinAuthenticationNotAllowedError();
  }

  public static final Error pinConfirmationError() {
    return Companion.pinConfirmationError();
  }

  public static final Error pinGenerationError() {
    return Companion.pinGenerationError();
  }

  public static final Error pinSetupValidationError(String pin) {
    return Companion.pinSetupValidationError(pin);
  }

  public static final Error touchAuthenticationNotAllowedError() {
    return Companion.touchAuthenticationNotAllowedError();
  }

  public static final Error userExceededLoginAttemptsError() {
    return Companion.userExceededLoginAttemptsError();
  }

  /**
   * This is an exact string comparison, so an error with a null domain (read as "") is never an
   * API error.
   */
  public final boolean isAPIErrorDomain() {
    return Intrinsics.areEqual("com.calbeza.bet365APIErrorDomain", getErrorDomain());
  }

  /**
   * True only for API-domain errors whose code is neither the unauthenticated code nor the
   * validation code. An authentication-domain error always gives false, whatever its code.
   */
  public final boolean cannotBeHandledWithinLibrary() {
    return isAPIErrorDomain()
      && getErrorCode() != APIErrorCode.UnauthenticatedError.getErrorCode()
      && getErrorCode() != APIErrorCode.ValidationError.getErrorCode();
  }

  /**
   * Unlike cannotBeHandledWithinLibrary, an unauthenticated API error counts here; only validation
   * errors are excluded.
   */
  public final boolean errorRequiresAuthenticationDataReset() {
    return isAPIErrorDomain() && getErrorCode() != APIErrorCode.ValidationError.getErrorCode();
  }

  /**
   * Only the code is compared and the domain is not checked, so an error from any domain with one
   * of these four codes returns true.
   */
  public final boolean errorRequiresAuthenticationMethodsUpdate() {
    return getErrorCode() == AuthErrorCode.AuthMethodNotAllowedTouch.getCode()
      || getErrorCode() == AuthErrorCode.AuthMethodNotAllowedKML.getCode()
      || getErrorCode() == AuthErrorCode.AuthMethodNotAllowedPin.getCode()
      || getErrorCode() == AuthErrorCode.NoPinSetError.getCode();
  }

  @Override
  public int getErrorCode() {
    return this.errorCode;
  }

  /**
   * Also compares the code alone, without checking the domain.
   */
  public final boolean isLibraryNotInitialised() {
    return getErrorCode() == AuthErrorCode.LibraryNotInitialised.getCode();
  }

  public final boolean isNotificationsCancelledError() {
    // Both the authentication domain and the code must match, so an API error that shares the
    // numeric code returns false.
    return Intrinsics.areEqual("com.calbeza.bet365AuthenticationErrorDomain", getErrorDomain())
      && getErrorCode() == AuthErrorCode.NotificationsCancelledError.getCode();
  }

  public final boolean isMembersNotificationsRequiredError() {
    return Intrinsics.areEqual("com.calbeza.bet365AuthenticationErrorDomain", getErrorDomain())
      && getErrorCode() == AuthErrorCode.NotificationsRequired.getCode();
  }

  @Override
  public String getErrorDescription() {
    String errorDescription = this.errorDescription;
    return errorDescription == null ? "" : errorDescription;
  }

  @Override
  public String getErrorDomain() {
    String errorDomain = this.errorDomain;
    return errorDomain == null ? "" : errorDomain;
  }

  @Override
  public Map<String, String> getAuxData() {
    Map<String, String> map = this.auxData;
    return map == null ? kotlin.collections.MapsKt.emptyMap() : map;
  }

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Shared by the fixed-code factories: the authentication domain, the given code, and a null
     * description, which getErrorDescription reports as "".
     */
    private final Error getError(int errorCode) {
      return new Error("com.calbeza.bet365AuthenticationErrorDomain", errorCode, null);
    }

    public final Error networkRequestError() {
      return getError(AuthErrorCode.NetworkRequestError.getCode());
    }

    public final Error errorFromJSONError(JSONObject jsonError) throws JSONException {
      Intrinsics.checkNotNullParameter(jsonError, "jsonError");

      // For example, {"C": 5, "D": "msg"} gives an API-domain error with code 5 and description
      // "msg". An object missing either key becomes a network request error. getInt and getString
      // throw JSONException when a value cannot be converted.
      return jsonError.has("C") && jsonError.has("D")
        ? new Error(
          "com.calbeza.bet365APIErrorDomain",
          jsonError.getInt("C"),
          jsonError.getString("D")
        )
        : networkRequestError();
    }

    public final Error pinConfirmationError() {
      return getError(AuthErrorCode.PinConfirmationFailedError.getCode());
    }

    public final Error notificationsMaxLimitReached() {
      return getError(AuthErrorCode.NotificationsMaxLimitReached.getCode());
    }

    public final Error notificationsCancelledError() {
      return getError(AuthErrorCode.NotificationsCancelledError.getCode());
    }

    public final Error notificationsRequired() {
      return getError(AuthErrorCode.NotificationsRequired.getCode());
    }

    public final Error libraryNotInitialised() {
      return getError(AuthErrorCode.LibraryNotInitialised.getCode());
    }

    public final Error loginTypeNotAllowedError(AuthenticationConstants.AuthMethods authType) {
      // A null method is reported as a network request error, the same fallback used for unlisted
      // methods.
      if (authType == null) {
        return networkRequestError();
      }
      switch (authType) {
        case Pin:
          return pinAuthenticationNotAllowedError();
        case Touch:
        // Touch and Fingerprint share one error code.
        case Fingerprint:
          return touchAuthenticationNotAllowedError();
        case AutoLogin:
          return KMLAuthenticationNotAllowedError();
      }
      // Reached for any AuthMethods constant not listed in the switch.
      return networkRequestError();
    }

    public final Error pinAuthenticationNotAllowedError() {
      return getError(AuthErrorCode.AuthMethodNotAllowedPin.getCode());
    }

    public final Error pinGenerationError() {
      return getError(AuthErrorCode.PinGenerationError.getCode());
    }

    public final Error pinSetupValidationError(String pin) {
      Intrinsics.checkNotNullParameter(pin, "pin");
      HashMap<String, String> auxData = new HashMap<>();
      // The entered pin is stored in the aux data under the key "userPinKey", so anyone reading
      // getAuxData on this error can see it.
      auxData.put("userPinKey", pin);
      return new Error(
        "com.calbeza.bet365AuthenticationErrorDomain",
        AuthErrorCode.PinSetupValidationError.getCode(),
        null,
        auxData
      );
    }

    public final Error touchAuthenticationNotAllowedError() {
      return getError(AuthErrorCode.AuthMethodNotAllowedTouch.getCode());
    }

    public final Error KMLAuthenticationNotAllowedError() {
      return getError(AuthErrorCode.AuthMethodNotAllowedKML.getCode());
    }

    public final Error loginNotAuthenticatedError() {
      return getError(AuthErrorCode.LoginNotAuthenticatedError.getCode());
    }

    public final Error noPinSetError() {
      return getError(AuthErrorCode.NoPinSetError.getCode());
    }

    public final Error fingerprintLoginUnsuccessfulError() {
      return getError(AuthErrorCode.FingerprintLoginUnsuccessfulError.getCode());
    }

    public final Error userExceededLoginAttemptsError() {
      return getError(AuthErrorCode.ExceededLoginAttemptsError.getCode());
    }
  }
}
