package unnamed;

public interface SpritePainter {
	/** Paints a sprite in place of its own paint, with the arguments that Sprite.paint takes. */
	void paintCell(Sprite aSprite, Object aGraphics, boolean aFocused, int anOriginX, int anOriginY, float aTextScale, boolean aDimmed);
}
