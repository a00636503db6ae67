/*
 * Combines static string and arithmetic helpers with a stateless listener that serves four
 * callback interfaces. Each callback only hands its argument to a static method elsewhere. It
 * casts that argument to the type the target expects where needed. The instance has no fields, so
 * one object can be registered for every role.
 */
package GalmeRio;

import app.identity.ErrorReporter;
import app.identity.Log2;
import app.identity.StringDecoder;

import com.calbeza.cardstack.WebViewCard;
import com.calbeza.gen6.data.AppState;
import com.calbeza.gen6.data.UrlExtensionsKt;
import com.calbeza.sportsbook.AppDelegate;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.lexisnexisrisk.threatmetrix.TMXEndNotifier;
import com.lexisnexisrisk.threatmetrix.TMXProfilingHandle;

import java.util.List;

public final class CallbackHandler implements TMXEndNotifier, callbacks.ResultListener,
		ShapeAppearanceModel.CornerSizeUnaryOperator, SuccessContinuation {
	/**
	 * For example, modAddTimes(-7, 3, 2, 5) gives (-1 + 2) * 5 = 5, because % keeps the dividend's
	 * sign; a zero b throws ArithmeticException.
	 */
	public static int modAddTimes(int a, int b, int c, int d) {
		int mod = a % b;
		int modAdd = mod + c;
		return modAdd * d;
	}
	/**
	 * Boolean.hashCode is 1231 for true and 1237 for false, so boolHashTimes(0, 2, true) returns
	 * 2462.
	 */
	public static int boolHashTimes(int base, int multiplier, boolean flag) {
		int boolHash = Boolean.hashCode(flag);
		int sum = base + boolHash;
		return sum * multiplier;
	}
	public static String extractPayload(AppState.Companion companion) {
	    // Takes the URL of the companion's current state and passes it to toHostWithScheme.
	    return UrlExtensionsKt.toHostWithScheme(companion.getCurrent().getUrl());
	}
	/**
	 * Changes the caller's builder before returning all of its contents, so repeated calls pile up
	 * text.
	 */
	public static String appendLong(StringBuilder sb, long value, String suffix) {
		sb.append(value);
		sb.append(suffix);
		return sb.toString();
	}
	public static String appendProcessed(StringBuilder sb, String input, String suffix) {
		// Only the StringDecoder result is appended, never the raw input.
		String processed = StringDecoder.decode(input);
		sb.append(processed);
		sb.append(suffix);
		return sb.toString();
	}
	public static StringBuilder newStringBuilder(int capacity,
			String a, String b, String c, String d) {
		StringBuilder sb = new StringBuilder(capacity);
		sb.append(a);
		sb.append(b);
		sb.append(c);
		sb.append(d);
		return sb;
	}
	public static void reportError(Exception e, String tag, Exception report) {
		// The first exception is only logged under tag; the separate report exception is what
		// reaches the ErrorReporter singleton.
		Log2.error(tag, e.toString());
		final ErrorReporter reporter = ErrorReporter.getInstance();
		reporter.report(report);
	}

	@Override
	public void complete(TMXProfilingHandle.Result result) {
		WebViewCard.onThreatMatrixResult(result);
	}

	@Override
	public CornerSize apply(CornerSize cornerSize) {
		return MaskableFrameLayout.a(cornerSize);
	}

	@Override
	public Task then(Object response) {
		// A response of any other type throws ClassCastException before the Remote Config call
		// runs.
		return FirebaseRemoteConfig.f((ConfigFetchHandler.FetchResponse) response);
	}

	@Override
	public void onResult(Object object) {
		// The cast to raw List is unchecked, so element types are not verified here.
		AppDelegate.sendFileChooserBridge((List) object);
	}
}
