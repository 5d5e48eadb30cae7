package com.dorrenix.smartbunny._gamebase;

import com.dorrenix.minifc.miniawt.ScreenScale;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Locale;

import unnamed.Scene;

/**
 * The program's window: it shows pPage, hands it the player's clicks and keys, and shows what the
 * page paints into screen. Nothing opens until start, so an app can run without a display.
 */
public class GenericApp extends Canvas implements Runnable {
	/** Each key and the game action it gives. */
	private static final int[] KEYS = { KeyEvent.VK_UP, Scene.UP, KeyEvent.VK_LEFT, Scene.LEFT, KeyEvent.VK_RIGHT, Scene.RIGHT,
	                                    KeyEvent.VK_DOWN, Scene.DOWN, KeyEvent.VK_ENTER, Scene.FIRE };
	public GenericPage pPage;
	/** Where the page's layouts and settings lie on the classpath. */
	public String guiBase = "/gui/";
	/** The layout file of each page number. */
	public String[] layouts;
	public float playTime;
	public int score;
	/** Skips the pauses that let the player read a message. */
	public boolean disableAllAnimation;
	public BufferedImage screen = new BufferedImage(ScreenScale.screenWidth, ScreenScale.screenHeight, BufferedImage.TYPE_INT_RGB);

	public GenericApp() {
		setPreferredSize(new Dimension(ScreenScale.screenWidth, ScreenScale.screenHeight));
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
		return;
	}

	/** True when the default locale's language is Chinese, Japanese or Korean. */
	public boolean useCJK() {
		String tLanguage = Locale.getDefault().getLanguage();
		return tLanguage.equals("zh") || tLanguage.equals("ja") || tLanguage.equals("ko");
	}

	/** Opens the window on the event thread, then initialises the page and shows page 0. */
	public void start() {
		EventQueue.invokeLater(this);
		return;
	}

	public void run() {
		Frame tFrame = new Frame("Sudoku");
		tFrame.add(this);
		tFrame.setResizable(false);
		tFrame.pack();
		tFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent anEvent) {
				System.exit(0);
			}
		});
		tFrame.setVisible(true);
		requestFocus();
		pPage.initialize();
		pPage.showPage(0);
		return;
	}

	/** Shows screen in the window at once, where the window is open. */
	public void paintScreen() {
		Graphics tGraphics = getGraphics();
		if (tGraphics != null) {
			paint(tGraphics);
			tGraphics.dispose();
		}
		return;
	}

	public void paint(Graphics aGraphics) {
		aGraphics.drawImage(screen, 0, 0, null);
		return;
	}

	public void update(Graphics aGraphics) {
		paint(aGraphics);
		return;
	}

	protected void processMouseEvent(MouseEvent anEvent) {
		if (anEvent.getID() == MouseEvent.MOUSE_PRESSED) {
			pPage.pointerPressed(anEvent.getX(), anEvent.getY());
		}
		super.processMouseEvent(anEvent);
		return;
	}

	protected void processKeyEvent(KeyEvent anEvent) {
		if (anEvent.getID() == KeyEvent.KEY_PRESSED) {
			for (int nIndex = 0; nIndex < KEYS.length; nIndex += 2) {
				if (anEvent.getKeyCode() == KEYS[nIndex]) {
					pPage.keyPressed(KEYS[nIndex + 1]);
				}
			}
		}
		super.processKeyEvent(anEvent);
		return;
	}
}
