/*
 * Holds a row and column pair that set assigns together.
 */
package com.dorrenix.smartbunny._gamebase;

public class GridPosition {
	public int row, column;

	public void set(int aRow, int aColumn) {
		row = aRow;
		column = aColumn;
		return;
	}
}
