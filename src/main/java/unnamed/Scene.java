package unnamed;

import com.dorrenix.minifc.miniawt.ActionSource;
import com.dorrenix.smartbunny._gamebase.GenericPage;

/**
 * A group of sprites that a page lays out, paints and hands input to. Keys come as game actions.
 */
public class Scene implements ActionSource {
	public static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8;
	private static final float TEXT_SCALE = 0.6f;
	public String name;
	public SpriteList sprites = new SpriteList();
	public Sprite focus;
	public SceneListener listener;
	public GenericPage page;
	public SpritePainter painter;
	public int inputMode;
	public int originX, originY;

	public Sprite getSprite(String aName) {
		for (int nIndex = 0; nIndex < sprites.count; nIndex++) {
			if (sprites.get(nIndex).name.equals(aName)) {
				return sprites.get(nIndex);
			}
		}
		return null;
	}

	/** Paints the sprites in order, through the painter while one is set. */
	public void paint(GraphicsContext aGraphics, boolean aDimmed) {
		for (int nIndex = 0; nIndex < sprites.count; nIndex++) {
			Sprite tSprite = sprites.get(nIndex);
			// A sprite both inactive and disabled is put away, and not drawn.
			if (!(tSprite.inactive && !tSprite.enabled)) {
				boolean tFocused = tSprite == focus && !aDimmed;
				if (painter != null) {
					painter.paintCell(tSprite, aGraphics, tFocused, originX, originY, TEXT_SCALE, aDimmed);
				} else {
					tSprite.paint(aGraphics, tFocused, originX, originY, TEXT_SCALE, aDimmed);
				}
			}
		}
		return;
	}

	/** A click on a sprite that takes input focuses and fires it. Returns whether one took it. */
	public boolean pointerPressed(int aX, int aY) {
		for (int nIndex = sprites.count - 1; nIndex >= 0; nIndex--) {
			Sprite tSprite = sprites.get(nIndex);
			int nLeft = originX + tSprite.left + tSprite.x,
			    nTop = originY + tSprite.top + tSprite.y;
			if (takesInput(tSprite) && aX >= nLeft && aX < nLeft + tSprite.width
					&& aY >= nTop && aY < nTop + tSprite.height) {
				fire(tSprite, aX, aY);
				return true;
			}
		}
		return false;
	}

	/**
	 * FIRE fires the focused sprite. An arrow moves the focus to the nearest sprite that way that
	 * takes input; where there is none, the listener gets the action.
	 */
	public void keyPressed(int anAction) {
		if (anAction == FIRE) {
			if (focus != null) {
				fire(focus, originX + focus.left + focus.x, originY + focus.top + focus.y);
			}
			return;
		}
		Sprite tNearest = null;
		int nBest = Integer.MAX_VALUE;
		for (int nIndex = 0; nIndex < sprites.count && nBest > 0; nIndex++) {
			Sprite tSprite = sprites.get(nIndex);
			if (takesInput(tSprite) && tSprite != focus) {
				if (focus == null) {
					// With no focus yet, the first sprite that takes input gets it.
					tNearest = tSprite;
					nBest = 0;
				} else {
					int nDX = centre(tSprite.left + tSprite.x, tSprite.width) - centre(focus.left + focus.x, focus.width),
					    nDY = centre(tSprite.top + tSprite.y, tSprite.height) - centre(focus.top + focus.y, focus.height),
					    nAhead = anAction == LEFT ? -nDX : anAction == RIGHT ? nDX : anAction == UP ? -nDY : nDY,
					    nAside = anAction == LEFT || anAction == RIGHT ? MathUtil.abs(nDY) : MathUtil.abs(nDX);
					// Sprites off to the side count twice as far.
					if (nAhead > 0 && nAhead + 2 * nAside < nBest) {
						tNearest = tSprite;
						nBest = nAhead + 2 * nAside;
					}
				}
			}
		}
		if (tNearest != null) {
			moveFocus(tNearest);
		} else if (listener != null) {
			listener.handleKey(this, anAction);
		}
		return;
	}

	private static int centre(int aStart, int aSize) {
		return aStart + (aSize >> 1);
	}

	/** Labels (an id of 1000 or more), inactive and disabled sprites take no input. */
	private static boolean takesInput(Sprite aSprite) {
		return !aSprite.inactive && aSprite.enabled && aSprite.id < 1000;
	}

	private void moveFocus(Sprite aSprite) {
		Sprite tPrevious = focus;
		focus = aSprite;
		if (tPrevious != aSprite) {
			page.onFocusChanged(tPrevious, aSprite);
		}
		return;
	}

	private void fire(Sprite aSprite, int aX, int aY) {
		moveFocus(aSprite);
		page.triggerSprite = aSprite;
		page.handler.handleAction(this, FIRE, aX, aY);
		return;
	}
}
