/*
 * Packs channels as 0xRRGGBB and lightens or darkens a colour by adding or subtracting another,
 * one channel at a time.
 */
package unnamed;

/** Colours are packed 0xRRGGBB. */
public class ColorUtil {

	public static int rgb(int aRed, int aGreen, int aBlue) {
		return (aRed << 16) | (aGreen << 8) | aBlue;
	}

	public static int add(int aColor, int anAmount) {
		return combine(aColor, anAmount, 1);
	}

	public static int subtract(int aColor, int anAmount) {
		return combine(aColor, anAmount, -1);
	}

	/** Adds or subtracts channel by channel, each clamped to 0..255. */
	private static int combine(int aColor, int anAmount, int aSign) {
		int nResult = 0;
		for (int nShift = 16; nShift >= 0; nShift -= 8) {
			// Clamping keeps a channel from carrying into the next one; for example, 0xF0 + 0x30 =
			// 0x120 is clamped to 0xFF.
			int nChannel = ((aColor >> nShift) & 255) + aSign * ((anAmount >> nShift) & 255);
			nResult |= Math.max(0, Math.min(255, nChannel)) << nShift;
		}
		return nResult;
	}
}
