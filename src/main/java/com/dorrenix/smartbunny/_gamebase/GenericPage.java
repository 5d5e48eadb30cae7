package com.dorrenix.smartbunny._gamebase;

import com.dorrenix.minifc.miniawt.ActionSource;
import com.dorrenix.minifc.miniawt.ScreenScale;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.BitmapFont;
import unnamed.GraphicsContext;
import unnamed.Scene;
import unnamed.SettingsFile;
import unnamed.Sprite;

/**
 * A page of the app. Each showPage loads the page's layout afresh: its scenes, in painting order,
 * their sprites and the fonts. While a message box is shown, only messageBoxScene takes input.
 */
public class GenericPage {
	private static final int BACKGROUND = 0x1c2a3c;
	public GenericApp app;
	public Scene gameScene, helpScene, messageBoxScene;
	public Image focusLineImage, focusOutlineImage, focusMenuImage;
	public ImageCache imageCache = new ImageCache();
	/** The page whose handleAction gets the scenes' actions. */
	public GenericPage handler;
	/** The sprite that raised the current action. */
	public Sprite triggerSprite;
	private Vector scenes = new Vector();
	private Hashtable fonts = new Hashtable();
	private String layoutFile = "", messageCode;
	private boolean messageShown;

	public static class ImageCache {
		/** Loads an image from the classpath. The toolkit keeps each image it loaded, so aKeep asks for nothing more. */
		public Image load(String aBase, String aName, boolean aKeep) {
			return Toolkit.getDefaultToolkit().getImage(ImageCache.class.getResource(aBase + aName));
		}
	}

	public GenericPage(GenericApp anApp) {
		app = anApp;
		return;
	}

	public void initialize() {
		return;
	}

	public void showPage(int aPage) {
		onLeave();
		layoutFile = app.layouts[aPage];
		onEnter();
		return;
	}

	/** Loads the layout: "scene..." entries start a scene, "bitmapfont..." ones are fonts, the rest sprites of the last scene. */
	public void onEnter() {
		SettingsFile tLayout = new SettingsFile();
		tLayout.load(app.guiBase, layoutFile);
		scenes.removeAllElements();
		fonts.clear();
		messageShown = false;
		Scene tScene = null;
		for (int nIndex = 0; nIndex < tLayout.sections.size(); nIndex++) {
			String tName = (String)tLayout.sections.elementAt(nIndex);
			if (tName.startsWith("scene")) {
				tScene = new Scene();
				tScene.name = tName;
				tScene.originX = ScreenScale.scale(tLayout.getInt(tName, "originX", 0));
				tScene.originY = ScreenScale.scale(tLayout.getInt(tName, "originY", 0));
				scenes.addElement(tScene);
			} else if (tName.startsWith("bitmapfont")) {
				BitmapFont tFont = new BitmapFont();
				tFont.color = tLayout.getInt(tName, "color", 0);
				fonts.put(tName, tFont);
			} else {
				Sprite tSprite = new Sprite();
				tSprite.name = tName;
				tSprite.id = tLayout.getInt(tName, "id", 0);
				tSprite.left = ScreenScale.scale(tLayout.getInt(tName, "left", 0));
				tSprite.top = ScreenScale.scale(tLayout.getInt(tName, "top", 0));
				tSprite.width = ScreenScale.scale(tLayout.getInt(tName, "width", 0));
				tSprite.height = ScreenScale.scale(tLayout.getInt(tName, "height", 0));
				tSprite.x = ScreenScale.scale(tLayout.getInt(tName, "x", 0));
				tSprite.y = ScreenScale.scale(tLayout.getInt(tName, "y", 0));
				tSprite.backgroundColor = tLayout.getInt(tName, "backgroundColor", 0);
				tSprite.textColor = tLayout.getInt(tName, "textColor", 0);
				tSprite.shadowColor = tLayout.getInt(tName, "shadowColor", 0);
				tSprite.outlineColor = tLayout.getInt(tName, "outlineColor", 0);
				tSprite.setText(tLayout.getString(tName, "text", ""));
				tSprite.parent = tScene;
				tScene.sprites.add(tSprite);
			}
		}
		return;
	}

	public void onLeave() {
		return;
	}

	public void onFocusChanged(Sprite aPrevious, Sprite aCurrent) {
		return;
	}

	public void onMessage(String aCode, String aResult) {
		return;
	}

	/** Answers the message box: it closes, and onMessage gets its code and the button pressed. */
	public void handleAction(ActionSource aSender, int anActionType, int aX, int aY) {
		if (aSender == messageBoxScene) {
			messageShown = false;
			onMessage(messageCode, triggerSprite.name);
		}
		return;
	}

	public String getLayoutFile() {
		return layoutFile;
	}

	public Scene findScene(String aName) {
		for (int nIndex = 0; nIndex < scenes.size(); nIndex++) {
			if (((Scene)scenes.elementAt(nIndex)).name.equals(aName)) {
				return (Scene)scenes.elementAt(nIndex);
			}
		}
		return null;
	}

	/** A sprite of any scene, by name. */
	public Sprite findButton(String aName) {
		for (int nIndex = 0; nIndex < scenes.size(); nIndex++) {
			Sprite tSprite = ((Scene)scenes.elementAt(nIndex)).getSprite(aName);
			if (tSprite != null) {
				return tSprite;
			}
		}
		return null;
	}

	public BitmapFont findBitmapFont(String aName) {
		return (BitmapFont)fonts.get(aName);
	}

	public Sprite getTriggerSprite() {
		return triggerSprite;
	}

	/** Shows messageBoxScene with aText in its sptMessage, the focus on btnYes, until btnYes or btnNo is pressed. */
	public void showMessageBox(String aText, String aCode, int aType) {
		messageBoxScene.getSprite("sptMessage").setText(aText);
		messageBoxScene.focus = messageBoxScene.getSprite("btnYes");
		messageCode = aCode;
		messageShown = true;
		repaint();
		return;
	}

	/** A click, in screen pixels: the message box takes it while shown, else the topmost scene with a sprite there. */
	public void pointerPressed(int aX, int aY) {
		if (messageShown) {
			messageBoxScene.pointerPressed(aX, aY);
		} else {
			for (int nIndex = scenes.size() - 1; nIndex >= 0; nIndex--) {
				Scene tScene = (Scene)scenes.elementAt(nIndex);
				if (tScene != messageBoxScene && tScene.pointerPressed(aX, aY)) {
					break;
				}
			}
		}
		repaint();
		return;
	}

	/** A game action: to the message box while shown, else to gameScene. */
	public void keyPressed(int anAction) {
		(messageShown ? messageBoxScene : gameScene).keyPressed(anAction);
		repaint();
		return;
	}

	/** Paints the page at once: the scenes in layout order, the message box only while shown, over the darkened rest. */
	public void repaint() {
		Graphics2D tGraphics = app.screen.createGraphics();
		tGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		tGraphics.setColor(new Color(BACKGROUND));
		tGraphics.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
		GraphicsContext tContext = new GraphicsContext(tGraphics);
		for (int nIndex = 0; nIndex < scenes.size(); nIndex++) {
			Scene tScene = (Scene)scenes.elementAt(nIndex);
			if (tScene != messageBoxScene || messageShown) {
				tScene.paint(tContext, messageShown && tScene != messageBoxScene);
			}
		}
		tGraphics.dispose();
		app.paintScreen();
		return;
	}
}
