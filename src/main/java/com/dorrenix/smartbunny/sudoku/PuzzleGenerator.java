package com.dorrenix.smartbunny.sudoku;

import unnamed.MathUtil;

/**
 * Makes Sudoku puzzles with exactly one solution and rates them. Puzzles and solutions are 81
 * values, row by row, 0 for an empty cell. Units 0..8 are the rows, 9..17 the columns and 18..26
 * the boxes; candidate masks have bit k set for digit k+1.
 */
public class PuzzleGenerator {
	/** Givens tried between two calls of the owner's animate. */
	private static final int ANIMATE_EVERY = 4;
	private SudokuGameScene owner;
	private int[] puzzle, solution;
	private int difficulty;

	public PuzzleGenerator(SudokuGameScene anOwner) {
		owner = anOwner;
		return;
	}

	public void reset() {
		puzzle = null;
		solution = null;
		difficulty = 0;
		return;
	}

	/**
	 * Makes a random complete grid, the solution, then takes givens out in random order, each
	 * removal kept only while the puzzle still has exactly one solution.
	 */
	public void generate(boolean anAnimate) {
		if (anAnimate) {
			owner.animate();
		}
		solution = new int[81];
		search(solution, 1, true);
		puzzle = solution.clone();
		int[] tOrder = new int[81];
		for (int nIndex = 0; nIndex < 81; nIndex++) {
			tOrder[nIndex] = nIndex;
		}
		for (int nIndex = 0; nIndex < 81; nIndex++) {
			int nPick = MathUtil.random(nIndex, 80),
			    nCell = tOrder[nPick];
			tOrder[nPick] = tOrder[nIndex];
			int nValue = puzzle[nCell];
			puzzle[nCell] = 0;
			if (search(puzzle.clone(), 2, false) != 1) {
				puzzle[nCell] = nValue;
			}
			if (anAnimate && nIndex % ANIMATE_EVERY == 0) {
				owner.animate();
			}
		}
		return;
	}

	/**
	 * Rates the puzzle by solving it by logic: 0 when naked singles alone solve it, 1 when hidden
	 * singles are needed too, 2 when locked candidates are needed too, 3 when these don't finish it.
	 */
	public void evaluate() {
		int[] tGrid = puzzle.clone(),
		      tRemoved = new int[81];
		int nStep;
		difficulty = 0;
		while ((nStep = solveStep(tGrid, tRemoved)) >= 0) {
			difficulty = Math.max(difficulty, nStep);
		}
		for (int nCell = 0; nCell < 81; nCell++) {
			if (tGrid[nCell] == 0) {
				difficulty = 3;
			}
		}
		return;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public int[] getPuzzle() {
		return puzzle;
	}

	public int[] getSolution() {
		return solution;
	}

	/** Sets the puzzle that evaluate rates; the solution stays. */
	public void setPuzzle(int[] aPuzzle) {
		puzzle = aPuzzle;
		return;
	}

	/**
	 * Takes the simplest step that applies: places a naked single (returns 0) or a hidden single
	 * (1), or removes candidates by locked candidates (2). Returns -1 when none applies.
	 * aRemoved holds the candidates that earlier steps removed.
	 */
	private static int solveStep(int[] aGrid, int[] aRemoved) {
		int[] tMasks = new int[81];
		for (int nCell = 0; nCell < 81; nCell++) {
			tMasks[nCell] = aGrid[nCell] == 0 ? candidates(aGrid, nCell) & ~aRemoved[nCell] : 0;
			if (Integer.bitCount(tMasks[nCell]) == 1) {
				aGrid[nCell] = Integer.numberOfTrailingZeros(tMasks[nCell]) + 1;
				return 0;
			}
		}
		for (int nUnit = 0; nUnit < 27; nUnit++) {
			for (int nDigit = 0; nDigit < 9; nDigit++) {
				int nCount = 0, nPlace = 0;
				for (int nIndex = 0; nIndex < 9; nIndex++) {
					if ((tMasks[cellOf(nUnit, nIndex)] & (1 << nDigit)) != 0) {
						nCount++;
						nPlace = cellOf(nUnit, nIndex);
					}
				}
				if (nCount == 1) {
					aGrid[nPlace] = nDigit + 1;
					return 1;
				}
			}
		}
		for (int nUnit = 0; nUnit < 27; nUnit++) {
			for (int nDigit = 0; nDigit < 9; nDigit++) {
				// The row, column and box that hold every place of the digit in this unit, or -1.
				int nRow = -2, nColumn = -2, nBox = -2;
				for (int nIndex = 0; nIndex < 9; nIndex++) {
					int nCell = cellOf(nUnit, nIndex);
					if ((tMasks[nCell] & (1 << nDigit)) != 0) {
						nRow = nRow == -2 || nRow == nCell / 9 ? nCell / 9 : -1;
						nColumn = nColumn == -2 || nColumn == nCell % 9 ? nCell % 9 : -1;
						nBox = nBox == -2 || nBox == boxOf(nCell) ? boxOf(nCell) : -1;
					}
				}
				int[] tLines = { nRow, nColumn < 0 ? -1 : 9 + nColumn, nBox < 0 ? -1 : 18 + nBox };
				boolean tRemovedAny = false;
				for (int nLine = 0; nLine < 3; nLine++) {
					for (int nIndex = 0; tLines[nLine] >= 0 && tLines[nLine] != nUnit && nIndex < 9; nIndex++) {
						int nCell = cellOf(tLines[nLine], nIndex);
						if ((tMasks[nCell] & (1 << nDigit)) != 0 && !inUnit(nCell, nUnit)) {
							aRemoved[nCell] |= 1 << nDigit;
							tRemovedAny = true;
						}
					}
				}
				if (tRemovedAny) {
					return 2;
				}
			}
		}
		return -1;
	}

	/**
	 * Fills aGrid's empty cells by trial, the cell with the fewest candidates first, and counts
	 * its solutions up to aLimit. When aLimit is reached, aGrid holds the last solution found.
	 * aShuffle tries the digits from a random one on.
	 */
	private static int search(int[] aGrid, int aLimit, boolean aShuffle) {
		int nBest = -1, nBestMask = 0, nBestCount = 10;
		for (int nCell = 0; nCell < 81; nCell++) {
			if (aGrid[nCell] == 0) {
				int nMask = candidates(aGrid, nCell);
				if (Integer.bitCount(nMask) < nBestCount) {
					nBest = nCell;
					nBestMask = nMask;
					nBestCount = Integer.bitCount(nMask);
				}
			}
		}
		if (nBest < 0) {
			return 1;
		}
		int nFound = 0,
		    nFirst = aShuffle ? MathUtil.random(0, 8) : 0;
		for (int nIndex = 0; nIndex < 9 && nFound < aLimit; nIndex++) {
			int nDigit = (nFirst + nIndex) % 9;
			if ((nBestMask & (1 << nDigit)) != 0) {
				aGrid[nBest] = nDigit + 1;
				nFound += search(aGrid, aLimit - nFound, aShuffle);
			}
		}
		if (nFound < aLimit) {
			aGrid[nBest] = 0;
		}
		return nFound;
	}

	/** The digits that no cell of aCell's row, column or box holds. */
	private static int candidates(int[] aGrid, int aCell) {
		int nUsed = 0;
		for (int nIndex = 0; nIndex < 9; nIndex++) {
			nUsed |= bit(aGrid[cellOf(aCell / 9, nIndex)]) | bit(aGrid[cellOf(9 + aCell % 9, nIndex)])
			       | bit(aGrid[cellOf(18 + boxOf(aCell), nIndex)]);
		}
		return 511 & ~nUsed;
	}

	private static int bit(int aValue) {
		return aValue == 0 ? 0 : 1 << (aValue - 1);
	}

	private static int cellOf(int aUnit, int anIndex) {
		if (aUnit < 9) {
			return aUnit * 9 + anIndex;
		} else if (aUnit < 18) {
			return anIndex * 9 + aUnit - 9;
		}
		int nBox = aUnit - 18;
		return (nBox / 3 * 3 + anIndex / 3) * 9 + nBox % 3 * 3 + anIndex % 3;
	}

	private static int boxOf(int aCell) {
		return aCell / 27 * 3 + aCell % 9 / 3;
	}

	private static boolean inUnit(int aCell, int aUnit) {
		return aUnit < 9 ? aCell / 9 == aUnit : aUnit < 18 ? aCell % 9 == aUnit - 9 : boxOf(aCell) == aUnit - 18;
	}
}
