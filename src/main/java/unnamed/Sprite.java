package unnamed;

import com.dorrenix.minifc.miniawt.ScreenScale;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A box of a scene with an optional text. It sits at parent.originX + left + x,
 * parent.originY + top + y; x and y are an extra offset that the game may move it by.
 */
public class Sprite {
	private static final int LIGHTER = 0x303030, EDGE = 0x282828, DARKER = 0x505050, FOCUS_COLOR = 0xff3020,
	                         DISABLED_BACKGROUND = 0xa8a8a8, DISABLED_TEXT = 0x707070;
	public String name;
	/** Sprites with an id of 1000 or more are labels: they take no click and no focus. */
	public int id;
	public int left, top, width, height, x, y;
	public int backgroundColor, textColor, shadowColor, outlineColor;
	public int highlight, frame;
	public boolean enabled = true, inactive;
	public Object data;
	public Scene parent;
	private String text = "";

	public void setText(String aText) {
		text = aText;
		return;
	}

	public String getText() {
		return text;
	}

	/**
	 * Fills the background with a darker edge, lighter while highlighted and greyed while disabled, draws the text
	 * centred with its shadow and outline, and a frame while aFocused. aTextScale is the text's
	 * height as a share of the sprite's; a text too wide for the sprite is made smaller. aDimmed
	 * darkens the sprite while a message box lies over its scene.
	 */
	public void paint(Object aGraphics, boolean aFocused, int anOriginX, int anOriginY, float aTextScale, boolean aDimmed) {
		Graphics tGraphics = ((GraphicsContext)aGraphics).graphics;
		int nLeft = anOriginX + left + x,
		    nTop = anOriginY + top + y,
		    nBackground = enabled ? backgroundColor : DISABLED_BACKGROUND;
		if (highlight != 0) {
			nBackground = ColorUtil.add(nBackground, LIGHTER);
		}
		if (aDimmed) {
			nBackground = ColorUtil.subtract(nBackground, DARKER);
		}
		tGraphics.setColor(new Color(nBackground));
		tGraphics.fillRect(nLeft, nTop, width, height);
		tGraphics.setColor(new Color(ColorUtil.subtract(nBackground, EDGE)));
		tGraphics.drawRect(nLeft, nTop, width - 1, height - 1);
		if (text.length() > 0) {
			int nSize = (int)(height * aTextScale),
			    nTextWidth = tGraphics.getFontMetrics(BitmapFont.getFont(nSize)).stringWidth(text),
			    nRoom = width - ScreenScale.scale(4);
			if (nTextWidth > nRoom) {
				nSize = nSize * nRoom / nTextWidth;
				nTextWidth = nRoom;
			}
			int nTextLeft = nLeft + ((width - nTextWidth) >> 1),
			    nTextTop = nTop + ((height - nSize) >> 1);
			if (enabled) {
				BitmapFont.draw(tGraphics, text, nTextLeft + 2, nTextTop + 2, nSize, shadowColor);
				for (int nDX = -1; nDX <= 1; nDX += 2) {
					for (int nDY = -1; nDY <= 1; nDY += 2) {
						BitmapFont.draw(tGraphics, text, nTextLeft + nDX, nTextTop + nDY, nSize, outlineColor);
					}
				}
			}
			BitmapFont.draw(tGraphics, text, nTextLeft, nTextTop, nSize, enabled ? textColor : DISABLED_TEXT);
		}
		if (aFocused) {
			tGraphics.setColor(new Color(FOCUS_COLOR));
			for (int nEdge = 0; nEdge < ScreenScale.scale(1); nEdge++) {
				tGraphics.drawRect(nLeft + nEdge, nTop + nEdge, width - 1 - 2 * nEdge, height - 1 - 2 * nEdge);
			}
		}
		return;
	}
}
