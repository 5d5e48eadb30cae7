package unnamed;

import com.dorrenix.smartbunny._gamebase.GenericPage;

public class PageTransition {

	/** Brings the entered page on screen, painting it at once, with no animation. */
	public static void start(GenericPage aPage) {
		aPage.repaint();
		return;
	}
}
