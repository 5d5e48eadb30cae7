/*
 * Checks Scene's focus movement and click handling on a hand-built row of sprites, and checks the
 * defaults SettingsFile returns. A GenericPage subclass and a SceneListener append each focus
 * change, action and unhandled key to events, so a test can compare the whole order of events as
 * one string. The setup runs before each test and builds a new scene at origin x 100.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorrenix.minifc.miniawt.ActionSource;
import com.dorrenix.smartbunny._gamebase.GenericPage;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class SceneTest {
	private Vector events = new Vector();
	private Scene scene = new Scene();
	private Sprite first, label, disabled, inactive, last, below;

	@Before
	public void layOut() {
		scene.page = new GenericPage(null) {
			public void onFocusChanged(Sprite aPrevious, Sprite aCurrent) {
				events.addElement("focus " + (aPrevious == null ? null : aPrevious.name) + ">" + aCurrent.name);
			}

			public void handleAction(ActionSource aSender, int anActionType, int aX, int aY) {
				events.addElement("action " + getTriggerSprite().name);
			}
		};
		// The page is set as its own handler; the tests expect actions from both keys and clicks
		// to reach the handleAction override above.
		scene.page.handler = scene.page;
		scene.listener = new SceneListener() {
			public void handleKey(Scene aScene, int anEvent) {
				events.addElement("key " + anEvent);
			}
		};
		scene.originX = 100;
		// One row of sprites, of which only the first and the last take input, and one below.
		first = add("first", 0, 0);
		label = add("label", 20, 0);
		// The id of 1000 is the only thing that sets label apart from first.
		label.id = 1000;
		disabled = add("disabled", 40, 0);
		disabled.enabled = false;
		inactive = add("inactive", 60, 0);
		inactive.inactive = true;
		last = add("last", 80, 0);
		below = add("below", 0, 30);
		return;
	}

	private Sprite add(String aName, int aLeft, int aTop) {
		Sprite tSprite = new Sprite();
		tSprite.name = aName;
		tSprite.left = aLeft;
		tSprite.top = aTop;
		// Every sprite is 10 by 10, placed in scene coordinates.
		tSprite.width = tSprite.height = 10;
		tSprite.parent = scene;
		scene.sprites.add(tSprite);
		return tSprite;
	}

	@Test
	public void arrowsMoveToTheNearestSpriteTakingInputElseGoToTheListener() {
		scene.keyPressed(Scene.RIGHT);
		assertSame(first, scene.focus);
		scene.keyPressed(Scene.RIGHT);
		assertSame(last, scene.focus);
		// At the right end RIGHT finds no sprite, so the key goes to the listener and is logged as
		// key 5.
		scene.keyPressed(Scene.RIGHT);
		assertSame(last, scene.focus);
		scene.keyPressed(Scene.LEFT);
		scene.keyPressed(Scene.DOWN);
		assertSame(below, scene.focus);
		scene.keyPressed(Scene.FIRE);
		assertEquals("[focus null>first, focus first>last, key 5, focus last>first, focus first>below, action below]", events.toString());
	}

	@Test
	public void clicksPassOverLabelsDisabledAndInactiveSprites() {
		// Screen x is originX 100 plus left plus 5, so 125, 145 and 165 hit label, disabled and
		// inactive, and 5 lies left of every sprite; none of them takes the click or the focus.
		assertFalse(scene.pointerPressed(125, 5));
		assertFalse(scene.pointerPressed(145, 5));
		assertFalse(scene.pointerPressed(165, 5));
		assertFalse(scene.pointerPressed(5, 5));
		assertTrue(scene.pointerPressed(185, 5));
		assertSame(last, scene.focus);
		assertEquals("[focus null>last, action last]", events.toString());
	}

	@Test
	public void settingsGiveTheDefaultForAMissingFileSectionOrKey() {
		SettingsFile tMissing = new SettingsFile();
		tMissing.load("/gui/", "Missing.txt");
		assertTrue(tMissing.getBoolean("chkShowHighlight", "status", true));
		SettingsFile tSettings = new SettingsFile();
		tSettings.load("/gui/", "Setting.txt");
		// Setting.txt under /gui/ turns the highlight on and selects level 0; a missing key or
		// section gives the default of 4.
		assertTrue(tSettings.getBoolean("chkShowHighlight", "status", false));
		assertEquals(0, tSettings.getInt("difficultyLevel", "selected", 4));
		assertEquals(4, tSettings.getInt("difficultyLevel", "missing", 4));
		assertEquals(4, tSettings.getInt("missing", "selected", 4));
	}
}
