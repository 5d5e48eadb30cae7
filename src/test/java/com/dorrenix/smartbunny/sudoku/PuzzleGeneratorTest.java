/*
 * Checks PuzzleGenerator against separate checking code. A generated puzzle must match its
 * solution, the solution must break no row, column or box rule, and a plain cell-by-cell count
 * must find exactly one solution. Four fixed puzzles taken from one grid must get ratings 0 to 3
 * in order.
 */
package com.dorrenix.smartbunny.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PuzzleGeneratorTest {
	/** One solution grid and, made from it, puzzles that need the techniques of ratings 0 to 3. */
	private static final String SOLUTION = "438165792679823415512749863183654279945217386726938541294376158367581924851492637";
	private static final String[] PUZZLES = {
		"000000702000800400000040000103000079900207380006000000090000108000580000050492000",
		"000000090600820000502709800180604270045010300020000001004076050060501000800000630",
		"008165790000000010002009000000004200905207086020000040090006008307500904050090007",
		"000100702000800000502040803003604200005207300026900540004000150360000000051402000"
	};

	@Test
	public void generatedPuzzleAgreesWithItsSolutionAndHasNoOther() {
		// A null owner is enough, because generate(false) never calls animate.
		PuzzleGenerator tGenerator = new PuzzleGenerator(null);
		tGenerator.generate(false);
		int[] tPuzzle = tGenerator.getPuzzle(), tSolution = tGenerator.getSolution();
		for (int nCell = 0; nCell < 81; nCell++) {
			int nValue = tSolution[nCell];
			// The cell is blanked first so that fits does not count its own value as a clash.
			tSolution[nCell] = 0;
			assertTrue(fits(tSolution, nCell, nValue));
			tSolution[nCell] = nValue;
			assertTrue(tPuzzle[nCell] == 0 || tPuzzle[nCell] == nValue);
		}
		assertEquals(1, countSolutions((int[])tPuzzle.clone(), 0));
	}

	@Test
	public void evaluateRatesByTheHardestTechniqueNeeded() {
		PuzzleGenerator tGenerator = new PuzzleGenerator(null);
		for (int nLevel = 0; nLevel < PUZZLES.length; nLevel++) {
			int[] tPuzzle = new int[81];
			for (int nCell = 0; nCell < 81; nCell++) {
				// Digit characters become 0 to 9, and each given is checked against SOLUTION.
				tPuzzle[nCell] = PUZZLES[nLevel].charAt(nCell) - '0';
				assertTrue(tPuzzle[nCell] == 0 || tPuzzle[nCell] == SOLUTION.charAt(nCell) - '0');
			}
			tGenerator.setPuzzle(tPuzzle);
			tGenerator.evaluate();
			// The array index is the expected rating.
			assertEquals(nLevel, tGenerator.getDifficulty());
		}
	}

	/** Counts up to two solutions by plain trial, cell by cell. */
	private static int countSolutions(int[] aGrid, int aCell) {
		if (aCell == 81) {
			return 1;
		} else if (aGrid[aCell] != 0) {
			return countSolutions(aGrid, aCell + 1);
		}
		int nCount = 0;
		// Counting stops at two, because only the existence of a second solution matters.
		for (int nValue = 1; nValue <= 9 && nCount < 2; nValue++) {
			if (fits(aGrid, aCell, nValue)) {
				aGrid[aCell] = nValue;
				nCount += countSolutions(aGrid, aCell + 1);
			}
		}
		aGrid[aCell] = 0;
		return nCount;
	}

	private static boolean fits(int[] aGrid, int aCell, int aValue) {
		// nBox is the index of the box's top-left cell; for cell 40, row 4 and column 4 give 27 +
		// 3 = 30.
		int nRow = aCell / 9, nColumn = aCell % 9, nBox = nRow / 3 * 27 + nColumn / 3 * 3;
		for (int nIndex = 0; nIndex < 9; nIndex++) {
			if (aGrid[nRow * 9 + nIndex] == aValue || aGrid[nIndex * 9 + nColumn] == aValue
					|| aGrid[nBox + nIndex / 3 * 9 + nIndex % 3] == aValue) {
				return false;
			}
		}
		// Values outside 1 to 9, including 0, never fit.
		return aValue >= 1 && aValue <= 9;
	}
}
