package com.dorrenix.smartbunny.sudoku;

import com.dorrenix.smartbunny._gamebase.GenericApp;

public class App extends GenericApp {
	public App() {
		// The page this app shows is a SudokuPage bound back to this app.
		this.pPage=new SudokuPage(this);
		return;
	}
}
