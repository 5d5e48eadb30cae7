package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The font that a layout names. The bitmap art is not part of this build, so a java.awt font
 * draws the text.
 */
public class BitmapFont {
	public int color;

	/** Draws aText with its top left at aLeft, aTop, aSize pixels high, in the font's colour. */
	public void drawString(GraphicsContext aGraphics, int aLeft, int aTop, String aText, int aSize) {
		draw(aGraphics.graphics, aText, aLeft, aTop, aSize, color);
		return;
	}

	static Font getFont(int aSize) {
		return new Font(Font.SANS_SERIF, Font.BOLD, aSize);
	}

	static void draw(Graphics aGraphics, String aText, int aLeft, int aTop, int aSize, int aColor) {
		aGraphics.setFont(getFont(aSize));
		aGraphics.setColor(new Color(aColor));
		aGraphics.drawString(aText, aLeft, aTop + aGraphics.getFontMetrics().getAscent());
		return;
	}

	/** Sorts sprites in place by name. */
	public static void sort(Vector aSprites) {
		Collections.sort(aSprites, new Comparator() {
			public int compare(Object aFirst, Object aSecond) {
				return ((Sprite)aFirst).name.compareTo(((Sprite)aSecond).name);
			}
		});
		return;
	}
}
