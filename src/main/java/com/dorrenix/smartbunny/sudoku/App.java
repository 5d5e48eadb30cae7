package com.dorrenix.smartbunny.sudoku;

import com.dorrenix.smartbunny._gamebase.GenericApp;

public class App extends GenericApp {
	public App() {
		// The page this app shows is a SudokuGameScene bound back to this app.
		this.pPage=new SudokuGameScene(this);
		this.layouts = new String[] { "GameCanvas.txt" };
		return;
	}

	public static void main(String[] args) {
		new App().start();
		return;
	}
}
