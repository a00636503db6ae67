/*
 * Static helpers that chain Java's remainder, multiplication, hashing and concatenation operators;
 * nothing is shared between calls, so they can run in any order.
 */
package GalmeRio;

public final class ArithmeticUtils {
	/**
	 * A remainder keeps the dividend's sign, so addModRem(-9, 0, 4, 3) is -1 % 3 = -1; a zero mod
	 * or rem throws ArithmeticException.
	 */
	public static int addModRem(int a, int b, int mod, int rem) {
		int sum = a + b;
		int modded = sum % mod;
		return modded % rem;
	}
	public static int hashPlusTimes(int base, int mult, long value) {
		int longHash = Long.hashCode(value);
		return (base + longHash) * mult;
	}
	public static String concatTwo(String one, String two) {
		StringBuilder sb = new StringBuilder(one);
		return sb.append(two).toString();
	}
	public static String concatThreeStrings(String a, String b, String c) {
		return a + b + c;
	}
	public static int modRemMul(int val, int mod, int rem, int mul) {
		int step1 = val % mod;
		int step2 = step1 % rem;
		return step2 * mul;
	}
	public static int modMulAdd(int x, int y, int mod, int add) {
		int product = x * y;
		int remainder = product % mod;
		return remainder + add;
	}
}
