/*
 * Static helpers that combine ints and strings by addition, remainder and concatenation; appendTwo
 * also changes the builder it is given.
 */
package GalmeRio;

public final class ValueCombiner {
	public static int modSum(int a, int b, int c, int modulus) {
		// For example, modSum(4, 5, 6, 7) is 15 % 7 = 1.
		return (a + b + c) % modulus;
	}

	public static String concatNumbers(int a, int b, String prefix, String sep) {
		return new StringBuilder(prefix).append(a).append(sep).append(b).toString();
	}

	public static String concatThree(String a, String b, String c) {
		return new StringBuilder(a).append(b).append(c).toString();
	}

	public static String appendObjectTo(StringBuilder sb, String str) {
		// The builder's text comes after str: sb holding "b" with str "a" gives "ab", and sb
		// itself is left unchanged.
		return new StringBuilder(str).append((Object) sb).toString();
	}

	public static String appendTwo(StringBuilder sb, String a, String b) {
		sb.append(a);
		sb.append(b);
		return sb.toString();
	}

	public static int linearCombine(int a, int b, int c, int d) {
		// Multiplication goes first: (2, 3, 4, 5) gives 6 + 4 + 5 = 15.
		return a * b + c + d;
	}
}
