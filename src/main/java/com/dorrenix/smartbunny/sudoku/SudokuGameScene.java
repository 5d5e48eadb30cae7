/*
 * Runs the Sudoku board: it lays out the 9x9 grid of cell sprites and the number pad, asks
 * PuzzleGenerator for a puzzle at the difficulty read from Setting.txt, and handles the player's
 * input. Grid state lives in each cell sprite's data Integer, from which updateCandidates rebuilds
 * the shared rowFree/columnFree/boxFree tables and the candidate buckets. Those tables and buckets
 * drive the pad (showCandidates), the hint button, the clue trimming in newPuzzle and the
 * mark-mode painting in paintCell. Clicking a non-given cell locks input onto the pad. Choosing a
 * digit or clear writes the value, rebuilds candidates and checks for a filled board. onEnter must
 * run before any other handler, because it binds gameScene and hintBox and builds the layout.
 */
package com.dorrenix.smartbunny.sudoku;

import com.dorrenix.minifc.miniawt.ActionSource;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.DeviceInfo;
import com.dorrenix.minifc.miniawt.ScreenScale;
import com.dorrenix.smartbunny._gamebase.GenericApp;
import com.dorrenix.smartbunny._gamebase.GenericPage;
import com.dorrenix.smartbunny._gamebase.GridPosition;

import java.util.Vector;

import unnamed.BitmapFont;
import unnamed.ColorUtil;
import unnamed.GraphicsContext;
import unnamed.MathUtil;
import unnamed.PageTransition;
import unnamed.Scene;
import unnamed.SceneListener;
import unnamed.SettingsFile;
import unnamed.Sprite;
import unnamed.SpriteList;
import unnamed.SpritePainter;

/**
 * Acts as listener for the game and message-box scenes (set in onEnter) and as the game scene's
 * painter while mark mode is on, which routes cell drawing through paintCell.
 */
public final class SudokuGameScene extends GenericPage implements SceneListener, SpritePainter {

	/**
	 * Indexed [row or column or box][digit - 1]; an entry is true while that digit is not yet
	 * placed in that unit. Boxes are numbered row / 3 * 3 + column / 3. All three tables are
	 * rebuilt by updateCandidates and are stale until it runs again.
	 */
	private boolean[][] rowFree    = new boolean[9][9],
                        columnFree = new boolean[9][9],
                        boxFree    = new boolean[9][9];
	/**
	 * pendingCell is the cell whose number pad is open and receives the chosen digit. lastCell is
	 * the cell last highlighted by selectCell, so its row and column can be unhighlighted later.
	 */
	private Sprite pendingCell, lastCell;
	private boolean markMode, solutionRevealed, generating;
    //
    private Sprite clearCell, hintBox;
    /**
     * Shared scratch row/column written by setSelectionFromCell. Many methods overwrite it
     * (setCellHighlight and paintCell among them), so a caller reads it right after setting it.
     */
    private GridPosition selection;
    private BitmapFont fontBitmap;
    private boolean showHighlight;
    //
    private Vector[] candidateBuckets = new Vector[11];
    private PuzzleGenerator generator;
    //
    private static String[] digitLabels =
    {
        "1", "2", "3", "4", "5", "6", "7", "8", "9"
    };
    /**
     * Static and recomputed on every paintCell call from the size of the cell being painted.
     */
    private static int fontOffsetX, fontOffsetY;
    /**
     * Limits for the bounce in animate, in units already scaled and multiplied by 4. If
     * ScreenScale.scale(6) is 6 and scale(1) is 1, the hint box swings between -24 and 24 in steps
     * of 4.
     */
    private static int animRange  = ScreenScale.scale(6) << 2,
                       animStep   = ScreenScale.scale(1) << 2,
                       animOffset = 0, animDirection = 0;

	public SudokuGameScene(GenericApp anApp) {
		super(anApp);
		return;
	}

	/**
	 * The eleven bucket Vectors must exist before updateCandidates clears and fills them. The
	 * generator is given this page.
	 */
	public final void initialize() {
        super.initialize();
        //
        selection = new GridPosition();
        for (int nBucket = 0; nBucket < candidateBuckets.length; nBucket++)
		{
            candidateBuckets[nBucket] = new Vector();
        }
        generator = new PuzzleGenerator(this);
        return;
    }

	public final void onEnter() {
		super.onEnter();
		// The board is set up only when the GameCanvas layout is the one loaded; any other layout
		// leaves this page's state untouched.
		if (getLayoutFile().indexOf("GameCanvas.txt") != -1) {
			// register stage
			gameScene   = findScene("sceneGame");
			helpScene = findScene("sceneHelp");
			messageBoxScene = findScene("sceneMessageBox");
			gameScene.listener = this;
			messageBoxScene.listener = this;
            //
            gameScene.page = this;
            messageBoxScene.page = this;
            helpScene.page = this;
			// Each focus image is loaded only if the resource exists, otherwise the field is null.
			focusLineImage = Application.checkResourceExistence(app.guiBase, "focus_line.png") 
                    ? imageCache.load ( app.guiBase, "focus_line.png", false) : null;
            focusOutlineImage = Application.checkResourceExistence(app.guiBase, "focus_outline.png") 
                    ? imageCache.load ( app.guiBase, "focus_outline.png", false) : null;
			focusMenuImage = Application.checkResourceExistence(app.guiBase, "focus_menu.png") 
                    ? imageCache.load ( app.guiBase, "focus_menu.png", false) : null;
            //
            handler = this;
            if(app.useCJK()) {
                findButton("btnSoln").y =
                findButton("btnMark").y =
                findButton("btnHint").y = 0;
            }
            //
            fontBitmap = findBitmapFont("bitmapfontPM");
			// load puzzle UI elements
			Sprite tCell = getCell(0,0);
			// The cell size is taken from cell 0 and used for every cell, so all cells are assumed
			// to be the same width.
			int nCellSize = tCell.width,
				nShade = ColorUtil.rgb(10, 10, 10);
			for (int row = 0; row < 9; row++)
            {
                // Row selects the box band for the vertical offset, and column (nBoxColumn) the
                // horizontal one.
                int nBoxRow = row / 3;
                for (int column = 0; column < 9; column++)
                {
                    int nBoxColumn = column / 3;
                    Sprite tGridCell = getCell(row, column);
                    // Each cell moves by its column times the cell size plus a scaled 5-unit gap
                    // per box to its left. For example, column 4 lies in box column 1, so it moves
                    // by scale(5) + 4 * nCellSize.
                    tGridCell.left += ScreenScale.scale(nBoxColumn * 5) 
											+ column * nCellSize;
                    tGridCell.top += ScreenScale.scale(nBoxRow * 5) 
											+ row * nCellSize;
					// neighbouring 3x3 boxes get alternating shades
					if ( MathUtil.abs(nBoxColumn - nBoxRow) == 1 ) {
						// The difference is 1 only for the four edge-middle boxes, (0,1), (1,0),
						// (1,2) and (2,1), which get ColorUtil.add. The corner boxes and the
						// centre box get ColorUtil.subtract, which gives a checkerboard of 3x3
						// boxes.
						tGridCell.backgroundColor = ColorUtil.add(tGridCell.backgroundColor, nShade);
					} else {
						tGridCell.backgroundColor = ColorUtil.subtract(tGridCell.backgroundColor, nShade);
					}
                }
            }
            // Layout the edit controls.
            hintBox = gameScene.getSprite("sptHintBox");
            // Layout 0 doubles the hint box height. Layout 2 widens it to the screen width minus
            // twice its left margin while keeping its centre. For example, screen 240, left 20 and
            // width 160 give nWidth 200, left 0 and width 200.
            switch (DeviceInfo.screenLayout) {
            case 0:
                hintBox.height <<= 1;
                break;
            case 2:
                int nWidth = ScreenScale.screenWidth - (hintBox.left << 1);
                hintBox.left -= (nWidth - hintBox.width) >> 1;
                hintBox.width = nWidth;
				break;
            }
            //
            int nNumberY = hintBox.top + ((hintBox.height - getNumberButton(0).width) >> 1);
            // The pad row is centred vertically in the hint box, using the button width as its
            // height. Buttons are spaced by their unscaled width plus 3, and the stride is scaled
            // per slot.
            int nNumberWidth = ScreenScale.unscale(getNumberButton(0).width),
                nNumberXStride = nNumberWidth + 3;
            for (int k = 0; k < 9; k++)
            {
                Sprite tNumber = getNumberButton(k);
                // Button k moves by the scaled stride times k. With an unscaled width of 20 the
                // stride is 23, so button 2 moves by scale(46). Its label is k + 1, which the pad
                // handler later parses as the digit.
                tNumber.left += ScreenScale.scale(nNumberXStride * k);
                tNumber.top = nNumberY;
                tNumber.setText( String.valueOf(k + 1) );
            }
            clearCell = gameScene.getSprite("sptClear");
            // The clear button takes the tenth slot, right after digit 9.
            clearCell.left += ScreenScale.scale(nNumberXStride * 9);
            clearCell.top = nNumberY;
			//
			app.playTime = 0.0f;
			app.score = 0;
			SettingsFile nSetting = new SettingsFile();
			nSetting.load(app.guiBase, "Setting.txt");
            // Controls whether selecting a cell also highlights its whole row and column; the
            // default is true.
            showHighlight = nSetting.getBoolean("chkShowHighlight", "status", true);
			markMode = false;
			lastCell = null;
			// initialize the puzzle UI
            PageTransition.start(this);
			// new puzzle
			newPuzzle();
		}
		return;
	}

	public final void onLeave() {
		return;
	}

	/**
	 * Sprites with id below 1000 get their highlight flag toggled as focus moves. selectCell then
	 * ignores any sprite that is not a grid cell.
	 */
	public final void onFocusChanged(Sprite aPrevious, Sprite aCurrent) {
		if (getLayoutFile().indexOf("GameCanvas.txt") != -1) {
			if (aPrevious != null) {
				if (aPrevious.id < 1000) {
                    aPrevious.highlight = 0;
                }
            }
			if (aCurrent != null) {
                if (aCurrent.id < 1000) {
					aCurrent.highlight = 1;
                }
            }
            selectCell(aCurrent);
		} else {
			super.onFocusChanged(aPrevious, aCurrent);
		}
		return;
	}

    /**
     * Unhighlights the previous cell's cross before highlighting the new one, so only one
     * row/column cross is lit at a time. It also makes the cell the scene focus and remembers it
     * in lastCell.
     */
    private void selectCell(Sprite aCell) {
        if (aCell != null && aCell.name.indexOf("sptCell") != -1) {
            setCellHighlight(lastCell, false);
            setCellHighlight(aCell, true);
            aCell.frame = 0;
            //
            gameScene.focus = aCell;
            lastCell = aCell;
		}
        return;
    }

    /**
     * When showHighlight is on, every cell in the selected row and column gets the same flag as
     * the cell itself; otherwise only the cell changes.
     */
    private void setCellHighlight(Sprite aCell, boolean aHighlight) {
        if (aCell != null && aCell.name.indexOf("sptCell") != -1) {
            if (showHighlight) {
                setSelectionFromCell(aCell, selection);
                for (int nIndex = 0; nIndex < 9; nIndex++) {
                    Sprite tItem;
                    tItem = getCell(selection.row, nIndex);
                    tItem.highlight = aHighlight?1:0;
                    tItem = getCell(nIndex, selection.column);
                    tItem.highlight = aHighlight?1:0;
                }
            }
            aCell.highlight = aHighlight?1:0;
        }
        return;
    }

	/**
	 * Yes on the win dialog starts a new puzzle and No goes to page 0. Yes on the new-puzzle
	 * prompt also resets the solve button label, because the reveal had changed it to New.
	 */
	public final void onMessage(String aCode, String aResult) {
		if (aCode.compareTo("MSG_GAMEOVER_WON") == 0) {
			if (aResult.compareTo("btnYes") == 0) {
                newPuzzle();
            } else {
				showPage(0);
            }
		} else if (aCode.compareTo("MSG_NEW_PUZZLE") == 0) {
			if (aResult.compareTo("btnYes") == 0) {
                newPuzzle();
                //
                Sprite tSolution = findButton("btnSoln");
                tSolution.setText(Application.LT_TEXT("SOLVE", "Solve"));
            }
        } else {
            super.onMessage(aCode, aResult);
		}
		return;
	}

	/**
	 * Dispatches on the triggering sprite's name: solve, mark and hint buttons, grid cells, and
	 * finally the pad buttons (digits and clear). Anything else goes to the base class.
	 */
	public final void handleAction(ActionSource sender, int actionType, int x, int y) {
		Sprite tTrigger = getTriggerSprite();
		String nTriggerCode = tTrigger.name;
	    if (nTriggerCode.compareTo("btnSoln") == 0) {
            // The first press reveals the solution and relabels the button. A later press only
            // asks whether to generate a new puzzle.
            if (solutionRevealed) {
                showMessageBox(Application.LT_TEXT("NEW_PUZZLE", "Generate a new Puzzle?"), "MSG_NEW_PUZZLE", 1);
                return;
            }
            // reveal the solution
            showMessage("");
            // Closes any open pad before the solution is written into every cell through setValue.
            setInputLocked(false);
            //
            solutionRevealed = true;
            int[] tSolutionArray = generator.getSolution();
            for (int nRow = 0; nRow < 9; nRow++) {
                for (int nColumn = 0; nColumn < 9; nColumn++) {
                    setValue(nRow, nColumn, tSolutionArray[nRow * 9 + nColumn]);
                }
            }
            //
            Sprite tSolution = findButton("btnSoln");
            tSolution.setText(Application.LT_TEXT("NEW", "New"));
		} else if (nTriggerCode.compareTo("btnMark") == 0) {
			// Mark mode installs this page as painter, so empty cells show their candidates
			// through paintCell.
			markMode = !markMode;
			if (markMode) {
				gameScene.painter = this;
				tTrigger.setText(Application.LT_TEXT("UNMARK", "Unmark"));
			} else {
				gameScene.painter = null;
				tTrigger.setText(Application.LT_TEXT("MARK", "Mark"));
            }
		} else if (nTriggerCode.compareTo("btnHint") == 0) {
            if (solutionRevealed) {
                return;
            }
            setInputLocked(false);
            Vector tBucketContents;
            int nBucketSize = 0;
            // cells without any possible value are reported first...
            if ((tBucketContents = candidateBuckets[10]).size() == 0) {
                // ... otherwise find the bucket with the lowest number of possibilities.
                nBucketSize = 1;
                // Scans upward from one candidate, so the hint points at a cell with the fewest
                // possibilities. Bucket 0, which holds the filled cells, is never chosen here.
                for (; nBucketSize <= 9; nBucketSize++) {
                    if ((tBucketContents = candidateBuckets[nBucketSize]).size() > 0) {
                        break;
                    }
                }
            }
            //
            Sprite tHintCell = (Sprite)tBucketContents.elementAt(MathUtil.random(0, tBucketContents.size() - 1));
            setSelectionFromCell(tHintCell, selection);
            //
            String nClueText = new StringBuffer().append(Application.LT_TEXT("ROW_PART1",    "Row "                       )).append(selection.row + 1).append(Application.LT_TEXT("ROW_PART2",    ""                          )).append(" ")
                                                 .append(Application.LT_TEXT("COL_PART1", "column ")).append(selection.column + 1).append(Application.LT_TEXT("COL_PART2",    ""                          )).append(" ").toString();
			// nBucketSize stays 0 only when bucket 10 was non-empty, which means the hinted cell
			// has no candidates left.
			if (nBucketSize > 0) {
				nClueText = new StringBuffer().append(nClueText)
											   .append(nBucketSize == 1 ?                                        Application.LT_TEXT("HAS_ONLY_ONE", "has only ")
													                    :                                        Application.LT_TEXT("HAS_TWO_OR_MORE", "has "))
											   .append(nBucketSize)
											   .append(                                                           Application.LT_TEXT("NUM_CANDIDATE_PART1", " possible value")) 
											   .append(nBucketSize == 1 ? Application.LT_TEXT("NUM_CANDIDATE_PART2",                                                           "") 
												                        : Application.LT_TEXT("NUM_CANDIDATE_PART2",                                                          "s")).toString();
			} else {
				nClueText = new StringBuffer().append(nClueText)
                                               .append(Application.LT_TEXT("NO_CANDIDATES", "has no possible values")).toString();
            }
			showMessage(nClueText);
			selectCell(tHintCell);
		} else if (nTriggerCode.indexOf("sptCell") != -1) {
            if (solutionRevealed) {
                return;
            }
            //
            showMessage("");
            // cell click
            boolean tIsGameInputTransferred = false;
            // Cells are named sptCell plus their index, from which the row and column are
            // recovered.
            setSelectionFromCell(tTrigger, selection);
            int[] tPuzzleArray = generator.getPuzzle();
            // Only cells whose generated puzzle value is 0 open the pad; clicks on givens do
            // nothing more.
            if (tPuzzleArray[selection.row * 9 + selection.column] == 0) {
                pendingCell = tTrigger;
                // there is no preordained value, show candidates
                tIsGameInputTransferred = showCandidates();
            }
            // Input is locked onto the pad only if showCandidates found something to focus, so a
            // cell with no options leaves the board active.
            setInputLocked(tIsGameInputTransferred);
        } else {
            // Reached for the digit and clear buttons, which write into pendingCell.
            if (isInteractive(tTrigger)) {
                // number chosen for the pending cell
                setInputLocked(false);
                //
                setSelectionFromCell(pendingCell, selection);
                int nValue;
                if (tTrigger == clearCell) {
                    nValue = 0;
                } else {
                    // Digit buttons carry their digit as text, set in onEnter.
                    nValue = Integer.parseInt( tTrigger.getText() );
                }
                setValue(selection.row, selection.column, nValue);
                // Candidates are rebuilt before the solved check, so hints, the pad and mark
                // painting reflect the new value.
                updateCandidates();
                checkSolved();
            } else {
                super.handleAction(sender, actionType, x, y);
            }
		}
		return;
	}

	/**
	 * Builds a puzzle and, if its difficulty falls on the wrong side of simple versus harder for
	 * the setting, adjusts the clues. It then shows the result as givens. The painter is removed
	 * while this runs and put back at the end if mark mode is on.
	 */
	private void newPuzzle() {
		gameScene.painter = null;
        SettingsFile nSetting = new SettingsFile();
		nSetting.load(app.guiBase, "Setting.txt");
        int nDifficultyLevel = nSetting.getInt("difficultyLevel", "selected", 0);
		// prepare a new puzzle.
		for (int row=0; row<9; row++) {
			for (int column=0; column<9; column++) {
				// Clears every cell (data 0, empty text) so updateCandidates and the trimming
				// start from a blank grid.
				refreshCell(row, column, 0, true, true);
            }
        }
        setCellHighlight(lastCell, false);
        //
        setInputLocked(false);
        generating = false;
		solutionRevealed = false;
        gameScene.focus = null;
		pendingCell = null; lastCell = null;
        //
        generator.reset();
        generator.generate(true);
        generator.evaluate();
        int[] tPuzzleArray = generator.getPuzzle();
        int[] tSolutionArray = generator.getSolution();
        int nDifficultyLevelReached = generator.getDifficulty();
        // Trimming is needed when the setting and the result disagree. For example, setting 0 with
        // reached 2 needs it, and setting 3 with reached 1 does not. Setting 4 never trims.
        boolean nNeedClueTrimming = !((nDifficultyLevel == 0 && nDifficultyLevelReached == 0) || (nDifficultyLevel > 0 && nDifficultyLevelReached > 0));
        // Trim clue
        if (nDifficultyLevel != 4 && nNeedClueTrimming) {
            // fill the generated puzzle into cells
            for (int row=0; row<9; row++) {
                for (int column=0; column<9; column++) {
                    // Data only, with no text drawn, so updateCandidates can bucket the generated
                    // puzzle's cells.
                    refreshCell(row, column, tPuzzleArray[row * 9 + column], true, false);
                }
            }
            updateCandidates();
            //
            if (nDifficultyLevel == 0) {
                // restore solved cells until the puzzle becomes simple
                int nCellIndex;
                boolean nSimpleReached = false;
                // Buckets are read from the generated puzzle and are not rebuilt while clues are
                // restored. Cells with the most candidates get their solution value first, and
                // each step is re-evaluated until the difficulty reaches 0.
                for (int nBucket = 9; nBucket >= 0; nBucket--) {
                    Vector tBucketContents = candidateBuckets[nBucket];
                    int nCell = 0;
                    for (; nCell < tBucketContents.size(); nCell++) {
                        Sprite tCell = (Sprite)tBucketContents.elementAt(nCell);
                        setSelectionFromCell(tCell, selection);
                        nCellIndex = selection.row * 9 + selection.column;
                        // The array from getPuzzle is changed in place and handed back through
                        // setPuzzle before each evaluate.
                        tPuzzleArray[nCellIndex] = tSolutionArray[nCellIndex];
                        generator.setPuzzle(tPuzzleArray);
                        generator.evaluate();
                        if (generator.getDifficulty() == 0) {
                            nSimpleReached = true;
                            break;
                        }
                    }
                    if (nSimpleReached) {
                        break;
                    }
                }
            } else if (nDifficultyLevelReached == 0) {
                // remove given cells until the puzzle gets harder
                Vector tBucketContents = candidateBuckets[0];
                // Bucket 0 holds the given cells. Each is blanked in turn until evaluate reports a
                // difficulty above 0.
                for (int nCell = 0; nCell < tBucketContents.size(); nCell++) {
                    Sprite tCell = (Sprite)tBucketContents.elementAt(nCell);
                    setSelectionFromCell(tCell, selection);
                    tPuzzleArray[selection.row * 9 + selection.column] = 0;
                    generator.setPuzzle(tPuzzleArray);
                    generator.evaluate();
                    if (generator.getDifficulty() > 0) {
                        break;
                    }
                }
            }
        }
        // The final array, trimmed or not, is written with view and given-cell styling, and
        // candidates are rebuilt from it.
        for (int row=0; row<9; row++) {
            for (int column=0; column<9; column++) {
                refreshCell(row, column, tPuzzleArray[row * 9 + column], true, true);
            }
        }
        updateCandidates();
        //
        hintBox.x = 0;
        showMessage(new StringBuffer().append(describeDifficulty(false)).append(Application.LT_TEXT("PUZZLE_GENERATED", " puzzle generated!")).toString());
        if (markMode) {
            gameScene.painter = this;
        }
        return;
    }

	/**
	 * aNumber is the digit minus one. It is a candidate only if no placed digit already takes it
	 * in the row, column or box, as of the last updateCandidates.
	 */
	private boolean isCandidate(int aRow, int aColumn, int aNumber) {
        if (rowFree[aRow][aNumber] && 
                columnFree[aColumn][aNumber] && 
                boxFree[aRow / 3 * 3 + aColumn / 3][aNumber]) {
            return true;
		}
        return false;
	}

	private void setValue(int aRow, int aColumn, int aValue) {
        refreshCell(aRow, aColumn, aValue, false, true);
        return;
    }

    /**
     * Stores the value in the cell's data. When aHasView is set it also shows the value as text (0
     * shows empty). aInitializing picks the colour set used for givens; otherwise the colours for
     * player entries are used, which setValue and the solution reveal get.
     */
    private void refreshCell(int aRow, int aColumn, int aValue, boolean aInitializing, boolean aHasView) {
        Sprite tCell = getCell(aRow, aColumn);
        tCell.data = new Integer(aValue);
        if (aHasView) {
            String tDisplay = "";
            if (aValue != 0) {
                tDisplay = String.valueOf(aValue);
            }
            tCell.setText(tDisplay);
            if (aInitializing) {
                tCell.textColor = 0;
                tCell.shadowColor = 8421504;
                tCell.outlineColor = 0;
            } else {
                tCell.textColor = 16777215;
                tCell.shadowColor = 0;
                tCell.outlineColor = 16777215;
            }
        }
        return;
	}

	/**
	 * Checks only that no cell is empty (empty cells hold 0 or a negative mask). Conflicts are
	 * kept out because the pad enables only digits that are candidates.
	 */
	private void checkSolved() {
        for (int row = 0; row < 9; row++)
        {
            for (int column = 0; column < 9; column++)
            {
                if ((((Integer)getCell(row, column).data).intValue()) <= 0)
                {
                    return;
                }
            }
        }
		showMessageBox(Application.LT_TEXT("GAME_OVER_WON", "Solved! Play Again?"), "MSG_GAMEOVER_WON", 1);
        return;
	}

	/**
	 * Acts only while focus is on the pad.
	 */
	public final void handleKey(Scene aScene, int anEvent) {
        if (aScene != gameScene) {
            return;
        }
        Sprite tCurrentInput = aScene.focus;
        if (tCurrentInput != null && isInteractive(tCurrentInput) ) {
            // UP and DOWN close the pad. Otherwise LEFT prefers the clear button, and if it
            // is disabled the scan runs down from the last digit. RIGHT scans up from the first
            // digit.
            if (anEvent != Scene.UP && anEvent != Scene.DOWN) {
                // LEFT jumps to clear when it is enabled, which showCandidates allows only for a
                // cell that already holds a value.
                if (anEvent == Scene.LEFT && clearCell.enabled) {
                    gameScene.focus = this.clearCell;
                } else if (anEvent == Scene.LEFT || anEvent == Scene.RIGHT) {
                    // LEFT scans from button 8 down and RIGHT from button 0 up, stopping at the
                    // first enabled button. If none is enabled, focus stays put.
                    int nStep = anEvent == Scene.LEFT ? -1 : 1,
                        nIndex = anEvent == Scene.LEFT ? 8 : 0;
                    while (MathUtil.inRange(nIndex, 0, 8)) {
                        Sprite tCell = getNumberButton(nIndex);
                        if (tCell.enabled) {
                            gameScene.focus = tCell;
                            break;
                        }
                        nIndex += nStep;
                    }
                }
            } else {
                // Unlocking hides the pad and returns focus to lastCell through setInputLocked.
                setInputLocked(false);
            }
            repaint();
        }
    }

	/**
	 * Enables the pad buttons for pendingCell. The cell's current value disables its own button
	 * and enables clear, which takes focus first; otherwise the lowest candidate takes focus. It
	 * returns whether anything could be focused.
	 */
	private boolean showCandidates() {
        setSelectionFromCell(pendingCell, selection);
        int row = selection.row;
        int column = selection.column;
        int nValue = ((Integer)pendingCell.data).intValue();
        Sprite tFocusTarget = null;
        clearCell.enabled = false;
        for (int nNumber = 0; nNumber < 9; nNumber++) {
            Sprite tCell = getNumberButton(nNumber);
            // An empty cell holds a negative mask after updateCandidates, so this matches only a
            // digit the player placed.
            if (nNumber + 1 == nValue) {
                tCell.enabled = false;
                clearCell.enabled = true;
                tFocusTarget = clearCell;
            } else if (isCandidate(row, column, nNumber)) {
                tCell.enabled = true;
                if (tFocusTarget == null) {
                    tFocusTarget = tCell;
                }
            } else {
                tCell.enabled = false;
            }
        }
        if (tFocusTarget != null)
        {
            gameScene.focus = tFocusTarget;
        }
        else
        {
            showMessage(Application.LT_TEXT("NO_CANDIDATES", "No candidate numbers for this cell!"));
        }
        if (tFocusTarget != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws the cell normally and then, for an empty grid cell, overlays its candidates. This runs
     * only while this page is the scene's painter, which is in mark mode.
     */
    public final void paintCell(Sprite aCell, Object aGraphics, boolean aFocused, int anOriginX, int anOriginY, float aTextScale, boolean aDimmed) {
        aCell.paint(aGraphics, aFocused, anOriginX, anOriginY, aTextScale, aDimmed);
        GraphicsContext tGraphics = (GraphicsContext)aGraphics;
        if (aCell.name.indexOf("sptCell") != -1) {
            Scene tInputParent = aCell.parent;
            String nValue = aCell.getText();
            setSelectionFromCell(aCell, selection);
            // Givens and filled cells have text, so only empty cells get the overlay.
            if (nValue.length() == 0) {
                int nOriginX = aCell.left,
                    nOriginY = aCell.top,
                    nWidth   = aCell.width,
                    nHeight  = aCell.height;
                //
                fontOffsetX = (int)(((nWidth  - 2) / 3.0f - 3.f)) >> 1;
                fontOffsetY = (int)(((nHeight - 2) / 3.0f - 5.f)) >> 1;
				int nSmall = ScreenScale.scale(ScreenScale.scaleFactor > 2 ? 1 : 0);
                // draw the remaining candidates as a 3x3 grid of small digits
                for (int k = 0; k < 3; k++)
                {
					int nY = tInputParent.originY + nOriginY - ScreenScale.scale(1) + k * nHeight / 3 - nSmall;
                    for (int j = 0; j < 3; j++)
                    {
                        // Digit index 3 * k + j puts 1-3 in the top row, 4-6 in the middle and 7-9
                        // at the bottom.
                        int nNumber = 3 * k + j;
                        int nX = tInputParent.originX + nOriginX + j * nWidth / 3 - nSmall;
                        if (isCandidate(selection.row, selection.column, nNumber))
                        {
                            fontBitmap.drawString(tGraphics, nX + 1 + fontOffsetX, nY + 1 + fontOffsetY, digitLabels[nNumber], ScreenScale.scale(5));
                        }
                    }
                }
            }
        }
        return;
	}

	/**
	 * Rebuilds everything from the cells' data. Bucket 0 gets filled cells, buckets 1-9 get empty
	 * cells by their number of candidates, and bucket 10 gets empty cells with none. Empty cells'
	 * data becomes a negative candidate mask, which the later passes and checkSolved treat as
	 * empty.
	 */
	private void updateCandidates() {
        int nColumn, nRow;
        //
        for (int k = 0; k < candidateBuckets.length; k++)
        {
            candidateBuckets[k].removeAllElements();
        }
        // Potential candidates for all numbers until disproven...
        for (nRow = 0; nRow < 9; nRow++)
        {
            for (nColumn = 0; nColumn < 9; nColumn++)
            {
                // The loop runs over all 81 (row, column) pairs, and each of the three tables is
                // 9x9, so every entry in all three is reset to true.
                boolean[] tRowFlags    = rowFree[nRow],
                          tColumnFlags = columnFree[nRow];
                boxFree[nRow][nColumn]    = 
                tColumnFlags[nColumn] = 
                tRowFlags   [nColumn] = true;
            }
        }
        // Numbers already placed are eliminated from their row, column and box
        for (nRow = 0; nRow < 9; nRow++)
        {
            for (nColumn = 0; nColumn < 9; nColumn++)
            {
                int tValue = ((Integer)getCell(nRow, nColumn).data).intValue();
                if (tValue > 0)
                {
                    // For example, a 5 at row 4, column 7 clears index 4 in rowFree[4],
                    // columnFree[7] and boxFree[5], since 4 / 3 * 3 + 7 / 3 = 5.
                    boolean[] tRowFlags    = rowFree[nRow],
                              tColumnFlags = columnFree[nColumn];
                    // ...a number is eliminated
                    boxFree[nRow / 3 * 3 + nColumn / 3][tValue - 1] = 
                    tColumnFlags[tValue - 1] = 
                    tRowFlags   [tValue - 1] = false;
                }
            }
        }
        // Let's now try looking for actual candidates...
        for (nRow = 0; nRow < 9; nRow++)
        {
            for (nColumn = 0; nColumn < 9; nColumn++)
            {
                Sprite tSource = getCell(nRow, nColumn);
                int nValue = ((Integer)tSource.data).intValue(),
                    nPossibleCount = 0;
                if (nValue <= 0)
                {
                    // Starts from all bits set and clears bit k for each candidate digit k + 1.
                    // For candidates 2 and 7, bits 1 and 6 are cleared, giving -67.
                    nValue = -1;
                    // empty cells store their candidates as cleared bits of a negative value
                    for (int k = 0; k < 9; k++)
                    {
                        if (isCandidate(nRow, nColumn, k))
                        {
                            nPossibleCount++;
                            nValue &= ~(1 << k);
                        }
                    }
                    tSource.data = new Integer(nValue);
                }
                // Sorting the cells based on the number of possibilities;
                // empty cells without any candidate go to the last bucket.
                if (nValue < 0 && nPossibleCount == 0)
                {
                    // Bucket 10 is tried first by the hint button.
                    nPossibleCount = 10;
                }
                candidateBuckets[nPossibleCount].addElement(tSource);
            }
        }
        for (int k = 0; k < candidateBuckets.length; k++)
        {
            BitmapFont.sort(candidateBuckets[k]);
        }
        return;
    }

	private void showMessage(String aText) {
		hintBox.setText(aText);
		repaint();
		return;
	}

	/**
	 * The seven characters of "sptCell" are skipped to read the index. For example, sptCell40
	 * gives 40, which is row 4, column 4.
	 */
	private static void setSelectionFromCell(Sprite aCell, GridPosition output) {
		int nIndex = Integer.parseInt(aCell.name.substring(7, aCell.name.length()));
		output.set(nIndex / 9, nIndex % 9);
		return;
	}

	private Sprite getCell(int aRow, int aColumn) {
		// Cells are named by row * 9 + column. getNumberButton(k) finds sptNumber k, which is
		// labelled digit k + 1.
		return findSprite(aRow * 9 + aColumn, "sptCell", gameScene);
	}

	private Sprite getNumberButton(int aNumber) {
		return findSprite(aNumber, "sptNumber", gameScene);
	}

	private static Sprite findSprite(int anIndex, String aPrefix, Scene anInputScreen) {
		String tName = new StringBuffer().append(aPrefix).append(anIndex).toString();
		return anInputScreen.getSprite(tName);
	}

	/**
	 * The first call starts the generating phase: it picks a random direction, shows the
	 * generating message and pauses 500 ms unless animations are off. Later calls bounce the hint
	 * box horizontally until newPuzzle clears the flag and recentres it.
	 */
	public final void animate() {
        if (!generating) {
            generating = true;
            animDirection = MathUtil.random(0, 1) == 1 ? 1: -1;
            animOffset = 0;
            showMessage(Application.LT_TEXT("GENERATE_PUZZLE", "Generating the puzzle..."));
            if (!app.disableAllAnimation) 
			{
				Application.sleep(500L);
            }
		} else {
			// move the message back and forth
			if (!MathUtil.inRange(animOffset + animStep * animDirection, -animRange, animRange)) {
				// The direction reverses before a step that would leave the range, so the offset
				// never passes ±animRange.
				animDirection = -animDirection;
            }
            animOffset += animStep * animDirection;
            // shift the message box
            hintBox.x = animOffset;
            repaint();
        }
		return;
    }

	/**
	 * inputMode 1 locks input to the pad. When unlocking from the pad, focus goes back to lastCell
	 * first.
	 */
	private void setInputLocked(boolean aLocked) {
		gameScene.inputMode = aLocked?1:0;
		if (!aLocked && isInteractive(gameScene.focus)) {
			// reactivate the current cell
			selectCell(this.lastCell);
        }
		SpriteList tInputWidgets = gameScene.sprites;
		for (int nIndex = 0; nIndex < tInputWidgets.count; nIndex++) {
			Sprite tWidget = tInputWidgets.get(nIndex);
			boolean isInteractive = isInteractive(tWidget);
			// Locked, the pad is active and the rest inactive. Unlocked, the rest is active and
			// the pad is inactive and disabled, so showCandidates must re-enable buttons on the
			// next cell click.
			boolean tMatchesState = isInteractive && aLocked || 
                                    !isInteractive && !aLocked;
			tWidget.inactive = !tMatchesState;
			if (isInteractive && !tMatchesState) {
				tWidget.enabled = false;
            }
        }
        repaint();
        return;
    }
	
	/**
	 * Only the clear button and the sptNumber digit buttons count as pad widgets; null counts as
	 * not interactive.
	 */
	private boolean isInteractive(Sprite aWidget) {
        if (aWidget != null && (aWidget == clearCell || aWidget.name.indexOf("sptNumber") != -1) ) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * The English names are only returned when useEnglish is true.
	 */
	private String describeDifficulty(boolean useEnglish) {
        int nDifficultyLevelReached = generator.getDifficulty();
        String nDifficultyDescriptorEnglish, nDifficultyDescriptor;
        switch (nDifficultyLevelReached) {
        case 0:
            nDifficultyDescriptorEnglish = "Simple";
            break;
        case 1:
            nDifficultyDescriptorEnglish = "Easy";
            break;
        case 2:
            nDifficultyDescriptorEnglish = "Intermediate";
            break;
        case 3:
            nDifficultyDescriptorEnglish = "Expert";
            break;
        default:
            nDifficultyDescriptorEnglish = "Unknown";
            break;
        }
        if (useEnglish) {
            nDifficultyDescriptor = nDifficultyDescriptorEnglish;
        } else {
            // The localized label collapses the levels to two: 0 is Easy and anything else is
            // Hard.
            nDifficultyDescriptor = nDifficultyLevelReached == 0
                                    ? Application.LT_TEXT("LEVEL_EASY", "Easy")
                                    : Application.LT_TEXT("LEVEL_HARD", "Hard");
        }
        return nDifficultyDescriptor;
    }
}
