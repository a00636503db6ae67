/*
 * Holds string and integer helpers plus a preference summary provider that defers to
 * EditTextSummary. One helper joins two URL parts and starts an HttpClient request with them. No
 * state is kept between calls.
 */
package GalmeRio;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.calbeza.gen6.net.HttpClient;
import com.calbeza.sportsbook.EditTextSummary;

public final class ExpressionHelper implements Preference.SummaryProvider {
	public static int modMulProduct(int a, int b, int m1, int m2) {
		// Evaluated as ((a * b) % m1) * m2: (3, 5, 4, 10) gives 15 % 4 = 3, then 30.
		return (a * b % m1) * m2;
	}

	public static String concatIntString(int i, int n, String str) {
		// The int i only sets the builder's initial capacity and is never appended, so the result
		// is str followed by n.
		return new StringBuilder(i).append(str).append(n).toString();
	}

	public static String concatStringInt(int i, String str1, String str2) {
		return new StringBuilder(str1).append(i).append(str2).toString();
	}

	public static String appendIntString(StringBuilder sb, int n, String str) {
		sb.append(n);
		sb.append(str);
		return sb.toString();
	}

	public static void sendConcatenatedRequest(String base, String urlPar,
			HttpClient client, HttpClient.RequestOptions opts) {
		// Plain concatenation, with no separator between base and urlPar.
		client.request(base + urlPar, opts);
	}

	public static void appendFourStrings(StringBuilder sb, String s1, String s2,
			String s3, String s4) {
		sb.append(s1);
		sb.append(s2);
		sb.append(s3);
		sb.append(s4);
	}

	public static int addModMul(int a, int b, int m1, int m2) {
		return ((a + b) % m1) * m2;
	}

	public static int mulModRem(int a, int b, int m, int d) {
		int prod = a * b;
		int modm = prod % m;
		return modm % d;
	}

	@Override
	public CharSequence provideSummary(Preference preference) {
		// Only EditTextPreference is accepted; any other preference throws ClassCastException.
		return EditTextSummary.INSTANCE.getSummaryText(
				(EditTextPreference) preference
		);
	}
}
