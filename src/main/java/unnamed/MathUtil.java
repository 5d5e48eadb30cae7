package unnamed;

import java.util.Random;

public class MathUtil {
	private static Random random = new Random();

	public static int abs(int aValue) {
		return aValue < 0 ? -aValue : aValue;
	}

	/** A random number from aMin to aMax, both included. */
	public static int random(int aMin, int aMax) {
		return aMin + random.nextInt(aMax - aMin + 1);
	}

	/** Whether aValue lies from aMin to aMax, both included. */
	public static boolean inRange(int aValue, int aMin, int aMax) {
		return aValue >= aMin && aValue <= aMax;
	}
}
