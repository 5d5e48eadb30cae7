/*
 * Drives the Sudoku page through the App as it starts, sending clicks to a point just inside a
 * sprite and key codes straight to the page, then checks the board, pad and message sprites. Cells
 * are the sprites sptCell0 to sptCell80 in row-major order, each holding its number in data. The
 * pad digits are sptNumber0 to sptNumber8, for digits 1 to 9. The helpers read values and
 * candidate bitmasks back from the cell data, so some tests write that data directly to shape the
 * board. Each test calls start first, because every helper reads the page that start sets.
 */
package com.dorrenix.smartbunny.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorrenix.minifc.miniawt.DeviceInfo;
import com.dorrenix.minifc.miniawt.ScreenScale;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

import unnamed.Scene;
import unnamed.Sprite;

/** One test a job: the app as main joins it, with clicks and keys handed to the page as the window hands them. */
public class SudokuGameSceneTest {
	private App app;
	private SudokuGameScene page;

	private void start(App anApp) {
		app = anApp;
		// Animation is turned off before initialize and showPage run on the page the App created.
		app.disableAllAnimation = true;
		page = (SudokuGameScene)app.pPage;
		page.initialize();
		page.showPage(0);
		return;
	}

	private Sprite sprite(String aName) {
		return page.findButton(aName);
	}

	private Sprite cell(int aRow, int aColumn) {
		return sprite("sptCell" + (aRow * 9 + aColumn));
	}

	private void click(Sprite aSprite) {
		// Presses one pixel inside the sprite's top left corner, in screen coordinates: the scene
		// origin plus the sprite's left and top plus its x and y offsets.
		page.pointerPressed(aSprite.parent.originX + aSprite.left + aSprite.x + 1, aSprite.parent.originY + aSprite.top + aSprite.y + 1);
		return;
	}

	private int value(int aCell) {
		// A cleared cell holds a negative number in data, so the floor of 0 reads it as empty,
		// like a cell that was never filled.
		return Math.max(0, ((Integer)sprite("sptCell" + aCell).data).intValue());
	}

	/** The digits, as bits 1 << digit, that no cell of the cell's row, column or box holds. */
	private int candidates(int aCell) {
		// nBox is the index of the box's top left cell; for cell 40, at row 4 column 4, it is 1 *
		// 27 + 1 * 3 = 30, and nBox + nIndex / 3 * 9 + nIndex % 3 then walks the box's 3 by 3
		// cells.
		int nRow = aCell / 9, nColumn = aCell % 9, nBox = nRow / 3 * 27 + nColumn / 3 * 3, nUsed = 0;
		for (int nIndex = 0; nIndex < 9; nIndex++) {
			nUsed |= 1 << value(nRow * 9 + nIndex) | 1 << value(nIndex * 9 + nColumn) | 1 << value(nBox + nIndex / 3 * 9 + nIndex % 3);
		}
		// Empty cells set bit 0, which the mask 0x3fe drops along with every bit above 9. A filled
		// cell's own digit counts as used, so a test must set its data to 0 before asking whether
		// its digit fits.
		return 0x3fe & ~nUsed;
	}

	/** The pad's enabled digits, as bits 1 << digit. */
	private int enabledDigits() {
		int nDigits = 0;
		for (int nDigit = 1; nDigit <= 9; nDigit++) {
			// Pad sprite sptNumber0 holds digit 1, so digit d sits at index d - 1.
			nDigits |= sprite("sptNumber" + (nDigit - 1)).enabled ? 1 << nDigit : 0;
		}
		return nDigits;
	}

	/** The first empty cell with at least aCandidates candidates, or -1. */
	private int emptyCell(int aCandidates) {
		for (int nCell = 0; nCell < 81; nCell++) {
			// With aCandidates 0 this finds any empty cell, so -1 then means the board is full.
			if (value(nCell) == 0 && Integer.bitCount(candidates(nCell)) >= aCandidates) {
				return nCell;
			}
		}
		return -1;
	}

	private int givenCell() {
		int nCell = 0;
		// Givens are drawn in text colour 0 and the player's numbers in 0xffffff; the loop has no
		// upper bound and needs the board to hold at least one given.
		while (sprite("sptCell" + nCell).getText().length() == 0 || sprite("sptCell" + nCell).textColor != 0) {
			nCell++;
		}
		return nCell;
	}

	/**
	 * Leaves an empty cell no candidate: digits 1 to 9 go into its row and column as data, and a
	 * number entered elsewhere makes the page count the candidates again.
	 */
	private Sprite cellWithoutCandidates() {
		int nCell = emptyCell(1), nRow = nCell / 9, nColumn = nCell % 9, nDigit = 1;
		// The eight other cells of the row get 1 to 8.
		for (int nIndex = 0; nIndex < 9; nIndex++) {
			if (nIndex != nColumn) {
				cell(nRow, nIndex).data = Integer.valueOf(nDigit++);
			}
		}
		// The cell one row down, wrapping to row 0, gets 9, so the row and column together hold
		// every digit.
		cell((nRow + 1) % 9, nColumn).data = Integer.valueOf(9);
		int nOther = 0;
		// The other cell must be empty and outside that row and column, so entering a number there
		// does not land on the cells just written.
		while (nOther / 9 == nRow || nOther % 9 == nColumn || value(nOther) != 0) {
			nOther++;
		}
		// Clicking the cell opens the pad with the focus on a digit, and clicking that focus
		// enters it.
		click(sprite("sptCell" + nOther));
		click(page.gameScene.focus);
		return sprite("sptCell" + nCell);
	}

	/** Plays the puzzle out: the hinted cell, then its only candidate from the pad by key. */
	private void solveByHints() {
		// In each round the hint selects a cell with the fewest candidates, clicking it opens the
		// pad on its first enabled digit, and FIRE enters that digit; the loop stops when
		// emptyCell(0) returns -1.
		while (emptyCell(0) >= 0) {
			click(sprite("btnHint"));
			click(page.gameScene.focus);
			page.keyPressed(Scene.FIRE);
		}
		return;
	}

	@Test
	public void startShowsTheGeneratingMessageSwingingThenABoardOfGivens() {
		final Vector tShown = new Vector();
		start(new App() {
			// Logs the hint box text and its horizontal offset at every paint, so a swing during
			// generation shows up as an offset of plus or minus scale(4).
			public void paintScreen() {
				Sprite tHintBox = pPage.findButton("sptHintBox");
				tShown.addElement(tHintBox.getText() + " at " + tHintBox.x);
				return;
			}
		});
		assertTrue(tShown.contains("Generating the puzzle... at 0"));
		assertTrue(tShown.contains("Generating the puzzle... at " + ScreenScale.scale(4)) || tShown.contains("Generating the puzzle... at " + ScreenScale.scale(-4)));
		assertEquals("Easy puzzle generated! at 0", tShown.lastElement());
		for (int nCell = 0; nCell < 81; nCell++) {
			Sprite tCell = sprite("sptCell" + nCell);
			// Every cell filled at start must be drawn in colour 0, the colour of givens.
			assertTrue(value(nCell) == 0 || (candidates(nCell) & 1 << value(nCell)) == 0 && tCell.textColor == 0);
		}
		// Box 0 and the centre box share a colour, and boxes 1 and 3 share another, so the boxes
		// alternate like a checkerboard.
		assertEquals(cell(0, 0).backgroundColor, cell(4, 4).backgroundColor);
		assertEquals(cell(0, 3).backgroundColor, cell(3, 0).backgroundColor);
		assertTrue(cell(0, 0).backgroundColor != cell(0, 3).backgroundColor);
	}

	@Test
	public void selectingACellLightsItsRowAndColumnAndDarkensThePrevious() {
		start(new App());
		// With no focus, RIGHT lands on cell 0 and DOWN then moves to row 1, column 0.
		page.keyPressed(Scene.RIGHT);
		page.keyPressed(Scene.DOWN);
		assertLit(1, 0);
		int nGiven = givenCell();
		// Selecting a given cell moves the lit row and column too; assertLit checks that row 1 and
		// column 0 went dark.
		click(sprite("sptCell" + nGiven));
		assertLit(nGiven / 9, nGiven % 9);
	}

	/** The cell has the focus, and only its row and column are lit. */
	private void assertLit(int aRow, int aColumn) {
		assertSame(cell(aRow, aColumn), page.gameScene.focus);
		for (int nCell = 0; nCell < 81; nCell++) {
			assertEquals(nCell / 9 == aRow || nCell % 9 == aColumn ? 1 : 0, sprite("sptCell" + nCell).highlight);
		}
		return;
	}

	@Test
	public void aDigitFromThePadOfCandidatesFillsAnEmptyCell() {
		start(new App());
		int nCell = emptyCell(1);
		Sprite tCell = sprite("sptCell" + nCell);
		click(tCell);
		// Clicking an empty cell enables exactly its candidates on the pad and moves the focus to
		// one of them.
		assertEquals(candidates(nCell), enabledDigits());
		Sprite tDigit = page.gameScene.focus;
		click(tDigit);
		assertEquals(tDigit.getText(), tCell.getText());
		// The player's digit is white, the pad closes afterwards, and a disabled pad digit is
		// drawn in the hint box colour.
		assertEquals(0xffffff, tCell.textColor);
		assertEquals(0, enabledDigits());
		assertEquals(sprite("sptHintBox").backgroundColor, cornerColor(sprite("sptNumber0")));
		Sprite tGiven = sprite("sptCell" + givenCell());
		String tText = tGiven.getText();
		click(tGiven);
		assertEquals(0, enabledDigits());
		assertEquals(tText, tGiven.getText());
		click(cellWithoutCandidates());
		assertEquals("No candidate numbers for this cell!", sprite("sptHintBox").getText());
		assertEquals(0, enabledDigits());
	}

	@Test
	public void clearEmptiesAPlayersNumber() {
		start(new App());
		Sprite tCell = sprite("sptCell" + emptyCell(1));
		click(tCell);
		Sprite tDigit = page.gameScene.focus;
		click(tDigit);
		click(tCell);
		// Clicking a filled player cell moves the focus to sptClear and leaves the cell's own
		// digit disabled.
		assertSame(sprite("sptClear"), page.gameScene.focus);
		assertFalse(tDigit.enabled);
		click(sprite("sptClear"));
		assertEquals("", tCell.getText());
		// Clearing stores a negative number in data rather than 0.
		assertTrue(((Integer)tCell.data).intValue() < 0);
	}

	@Test
	public void padKeysWrapAlongTheEnabledButtonsAndUpCloses() {
		start(new App());
		int nCell = emptyCell(2);
		click(sprite("sptCell" + nCell));
		int nDigits = candidates(nCell);
		// The focus opens on the lowest candidate: for digits 2 and 7 (0x84),
		// numberOfTrailingZeros gives 2, so the focus is on sptNumber1.
		Sprite tFirst = sprite("sptNumber" + (Integer.numberOfTrailingZeros(nDigits) - 1));
		assertSame(tFirst, page.gameScene.focus);
		page.keyPressed(Scene.LEFT);
		// LEFT from the first digit wraps to the highest candidate: 0x84 has 24 leading zeros, and
		// 30 - 24 = 6 names sptNumber6, which is digit 7.
		assertSame(sprite("sptNumber" + (30 - Integer.numberOfLeadingZeros(nDigits))), page.gameScene.focus);
		page.keyPressed(Scene.RIGHT);
		assertSame(tFirst, page.gameScene.focus);
		page.keyPressed(Scene.RIGHT);
		Sprite tSecond = page.gameScene.focus;
		page.keyPressed(Scene.FIRE);
		// nDigits & -nDigits isolates the lowest bit; clearing it leaves the second candidate,
		// which is 0x80 and digit 7 in that example.
		assertEquals(Integer.numberOfTrailingZeros(nDigits & ~(nDigits & -nDigits)), value(nCell));
		assertEquals(tSecond.getText(), sprite("sptCell" + nCell).getText());
		nCell = emptyCell(1);
		click(sprite("sptCell" + nCell));
		// UP closes the pad without entering a digit, so the cell stays empty.
		page.keyPressed(Scene.UP);
		assertEquals(0, enabledDigits());
		assertEquals(0, value(nCell));
	}

	@Test
	public void hintNamesACellWithTheFewestCandidatesAndSelectsIt() {
		start(new App());
		click(sprite("btnHint"));
		Sprite tHinted = page.gameScene.focus;
		// substring(7) strips the prefix sptCell to leave the cell index; the message numbers rows
		// and columns from 1.
		int nCell = Integer.parseInt(tHinted.name.substring(7));
		assertEquals("Row " + (nCell / 9 + 1) + " column " + (nCell % 9 + 1) + " has only 1 possible value", sprite("sptHintBox").getText());
		assertEquals(1, Integer.bitCount(candidates(nCell)));
		cellWithoutCandidates();
		click(sprite("btnHint"));
		nCell = Integer.parseInt(page.gameScene.focus.name.substring(7));
		assertEquals("Row " + (nCell / 9 + 1) + " column " + (nCell % 9 + 1) + " has no possible values", sprite("sptHintBox").getText());
		assertEquals(0, candidates(nCell));
	}

	/** The sprite's pixels on screen, row by row. */
	private int[] pixels(Sprite aSprite) {
		// Reads the sprite's screen rectangle with a scan width equal to the sprite's width, so
		// pixel (x, y) is at index y * width + x.
		return app.screen.getRGB(aSprite.parent.originX + aSprite.left + aSprite.x, aSprite.parent.originY + aSprite.top + aSprite.y, aSprite.width, aSprite.height, null, 0, aSprite.width);
	}

	/** The colour on screen inside the sprite's top left corner, past its edge and focus frame. */
	private int cornerColor(Sprite aSprite) {
		// Index 3 * width + 3 is pixel (3, 3); the mask drops the alpha byte.
		return pixels(aSprite)[3 * aSprite.width + 3] & 0xffffff;
	}

	@Test
	public void markTogglesPencilMarks() {
		start(new App());
		Sprite tCell = sprite("sptCell" + emptyCell(1));
		int[] tUnmarked = pixels(tCell);
		click(sprite("btnMark"));
		assertEquals("Unmark", sprite("btnMark").getText());
		// Turning marks on redraws the empty cell, and turning them off restores every pixel of
		// it.
		assertFalse(Arrays.equals(tUnmarked, pixels(tCell)));
		click(sprite("btnMark"));
		assertEquals("Mark", sprite("btnMark").getText());
		assertTrue(Arrays.equals(tUnmarked, pixels(tCell)));
	}

	@Test
	public void solveFillsTheSolutionAndNewAsksBeforeANewPuzzle() {
		start(new App());
		String[] tGivens = new String[81];
		for (int nCell = 0; nCell < 81; nCell++) {
			tGivens[nCell] = sprite("sptCell" + nCell).getText();
		}
		click(sprite("btnSoln"));
		assertEquals("New", sprite("btnSoln").getText());
		for (int nCell = 0; nCell < 81; nCell++) {
			assertTrue(tGivens[nCell].length() == 0 || tGivens[nCell].equals(sprite("sptCell" + nCell).getText()));
			int nValue = value(nCell);
			// The cell's data is set to 0 for the check so its own digit does not count as used,
			// then put back.
			sprite("sptCell" + nCell).data = Integer.valueOf(0);
			assertTrue((candidates(nCell) & 1 << nValue) != 0);
			sprite("sptCell" + nCell).data = Integer.valueOf(nValue);
		}
		click(sprite("btnSoln"));
		assertEquals("Generate a new Puzzle?", sprite("sptMessage").getText());
		// While the question shows, the inside of btnYes matches its background; after No it no
		// longer does, the solved board stays, and the button still reads New.
		assertEquals(sprite("btnYes").backgroundColor, cornerColor(sprite("btnYes")));
		click(sprite("btnNo"));
		assertTrue(sprite("btnYes").backgroundColor != cornerColor(sprite("btnYes")));
		assertEquals(-1, emptyCell(0));
		assertEquals("New", sprite("btnSoln").getText());
		click(sprite("btnSoln"));
		click(sprite("btnYes"));
		assertTrue(emptyCell(0) >= 0);
		assertEquals("Solve", sprite("btnSoln").getText());
	}

	@Test
	public void fillingTheLastCellAsksToPlayAgain() {
		start(new App());
		solveByHints();
		assertEquals("Solved! Play Again?", sprite("sptMessage").getText());
		// FIRE answers the question, and a new puzzle comes up.
		page.keyPressed(Scene.FIRE);
		assertTrue(emptyCell(0) >= 0);
		Sprite tCell = cell(4, 4);
		solveByHints();
		click(sprite("btnNo"));
		// No also starts a new puzzle, with new cell sprites laid out at the same places.
		assertNotSame(tCell, cell(4, 4));
		assertEquals(tCell.left, cell(4, 4).left);
		assertTrue(emptyCell(0) >= 0);
	}

	@Test
	public void settingsChooseTheDifficultyAndTheHighlight() throws Exception {
		// The layout file and a settings file with the highlight off and difficulty 2 go into a
		// hard folder at the root of the test class path, and guiBase points the App there.
		File tFolder = new File(SudokuGameSceneTest.class.getResource("/").toURI());
		tFolder = new File(tFolder, "hard");
		tFolder.mkdirs();
		Files.copy(App.class.getResourceAsStream("/gui/GameCanvas.txt"), new File(tFolder, "GameCanvas.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.write(new File(tFolder, "Setting.txt").toPath(), "chkShowHighlight status=off\ndifficultyLevel selected=2\n".getBytes());
		App tApp = new App();
		tApp.guiBase = "/hard/";
		start(tApp);
		assertEquals("Hard puzzle generated!", sprite("sptHintBox").getText());
		int nGiven = givenCell(), nRow = nGiven / 9, nColumn = nGiven % 9;
		click(sprite("sptCell" + nGiven));
		// With the highlight off only the selected cell lights; its right neighbour and the cell
		// below it, both wrapping, stay dark.
		assertEquals(1, sprite("sptCell" + nGiven).highlight);
		assertEquals(0, cell(nRow, (nColumn + 1) % 9).highlight + cell((nRow + 1) % 9, nColumn).highlight);
	}

	@Test
	public void screenVariantsResizeTheMessageBoxAndMoveTheButtons() {
		start(new App());
		Sprite tHintBox = sprite("sptHintBox");
		assertTrue(sprite("btnSoln").y != 0);
		// DeviceInfo.screenLayout and the default locale are static, so the finally block resets
		// them for the other tests.
		try {
			DeviceInfo.screenLayout = 0;
			page.showPage(0);
			// Layout 0 doubles the hint box height, and layout 2 stretches it to the full screen
			// width starting at screen x 0.
			assertEquals(2 * tHintBox.height, sprite("sptHintBox").height);
			DeviceInfo.screenLayout = 2;
			page.showPage(0);
			assertEquals(ScreenScale.screenWidth, sprite("sptHintBox").width);
			assertEquals(0, page.gameScene.originX + sprite("sptHintBox").left);
			DeviceInfo.screenLayout = 1;
			Locale.setDefault(Locale.JAPANESE);
			page.showPage(0);
			// Layout 1 with the Japanese locale brings the three buttons' y offsets to a sum of 0,
			// while btnSoln's offset was not 0 before.
			assertEquals(0, sprite("btnSoln").y + sprite("btnMark").y + sprite("btnHint").y);
		} finally {
			DeviceInfo.screenLayout = 1;
			Locale.setDefault(Locale.ENGLISH);
		}
	}
}
