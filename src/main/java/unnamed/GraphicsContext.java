package unnamed;

import java.awt.Graphics;

/** What paint methods draw on. */
public class GraphicsContext {
	public Graphics graphics;

	public GraphicsContext(Graphics aGraphics) {
		graphics = aGraphics;
		return;
	}
}
