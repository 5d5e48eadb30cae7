/*
 * Keeps sprites in insertion order, and each add updates count to match the vector's size.
 */
package unnamed;

import java.util.Vector;

/** A scene's sprites in layout order. */
public class SpriteList {
	public int count;
	private Vector items = new Vector();

	public void add(Sprite aSprite) {
		items.addElement(aSprite);
		count = items.size();
		return;
	}

	public Sprite get(int anIndex) {
		return (Sprite)items.elementAt(anIndex);
	}
}
