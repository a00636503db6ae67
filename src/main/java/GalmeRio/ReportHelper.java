/*
 * Mixes stateless string and arithmetic helpers with adapter methods, so one instance can act as a
 * transition dispatcher, a library-version extractor and a Crashlytics report transformer. Each
 * adapter casts its Object argument where needed and hands it to a static method. Method b formats
 * a configuration-fetch failure message into the shared Logger. The Parcel and RecyclerView
 * helpers read from objects that the caller owns.
 */
package GalmeRio;

import android.content.Context;
import android.os.Parcel;
import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.dortatix.android.main.sdk_configs.ConfigsFetcher;

import logging.Logger;

public final class ReportHelper implements ConfigsFetcher.ConfigsErrorListener, Transition.j_2,
        LibraryVersionComponent.VersionExtractor, Transformer {
    public static int sumModAdd(int a, int b, int mod, int c) {
        final int sum = (a + b);
        // % binds tighter than +, so this is (sum % mod) + c: a 5, b 4, mod 4, c 10 gives 1 + 10 =
        // 11.
        return (sum % mod + c);
    }

    public static int hashMultiply(int base, int mul, String str) {
        // A null str throws NullPointerException here.
        int hash = str.hashCode();
        return (hash + base) * mul;
    }

    public static int lengthPlus(int len, String str) {
        // String.valueOf turns null into the text "null", so lengthPlus(2, null) returns 6.
        String s = String.valueOf(str);
        return s.length() + len;
    }

    public static IObjectWrapper readBinderWrapper(Parcel parcel) {
       IObjectWrapper objectWrapper = IObjectWrapper.Stub.asInterface(
            parcel.readStrongBinder()
        );
        // The parcel is recycled after the read, so the caller must not touch it afterwards.
        parcel.recycle();
        return objectWrapper;
    }

    public static String appendExceptionLabel(RecyclerView rv, StringBuilder sb) {
        // Returns the builder's whole contents, not just the appended label.
        String s = rv.exceptionLabel();
        sb.append(s);
        return sb.toString();
    }

    public static String concatFour(String a, String b, String c, String d) {
        return new StringBuilder(a)
            .append(b)
            .append(c)
            .append(d)
            .toString();
    }

    public static StringBuilder newBuilderPair(String key, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(value);
        return sb;
    }

    public static StringBuilder newBuilderFive(String a, String b, String c, String d, String e) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    @Override
    public void a(Transition.TransitionListener transition, Transition transition2, boolean isWindowMoving) {
        // Passes the end event to the listener with both arguments unchanged.
        transition.onTransitionEnd(transition2, isWindowMoving);
    }

    @Override
    public String extract(Object context) {
        // A non-Context argument throws ClassCastException.
        return FirebaseCommonRegistrar.b((Context) context);
    }

    @Override
    public Object apply(Object report) {
        // A non-CrashlyticsReport argument throws ClassCastException.
        return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) report);
    }

    public void b(String message) {
        // The one-element array fills the single %s in the format string.
        final Object[] arrayObjects = new Object[] { message };
        final Pair<String, String> tags = Logger.getTags();
        Logger.log(5, tags.first, tags.second, "Failed to get configuration file due to - %s", arrayObjects);
    }
}
