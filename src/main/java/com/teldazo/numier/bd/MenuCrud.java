package com.teldazo.numier.bd;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Menu Crud
 * Secciones de un menu: TITLE1..TITLE6 de la tabla MENU (vacio = sin seccion).
 */
public class MenuCrud {

	private Database db;

	public MenuCrud(Database db) {
		this.db = db;
	}

	// Titulos no vacios, en orden.
	public ArrayList<String> getTitlesMenu(String idProduct) {
		ArrayList<String> titles = new ArrayList<String>();
		String[] row = getTitles(idProduct);
		for (String title : row) {
			if (title != null && title.length() > 0) titles.add(title);
		}
		return titles;
	}

	// Numero de seccion (1..6) de cada titulo no vacio, al mismo paso que getTitlesMenu.
	public ArrayList<Integer> getNumPlatos(String idProduct) {
		ArrayList<Integer> numPlatos = new ArrayList<Integer>();
		String[] row = getTitles(idProduct);
		for (int i = 0; i < row.length; i++) {
			if (row[i] != null && row[i].length() > 0) numPlatos.add(i + 1);
		}
		return numPlatos;
	}

	private String[] getTitles(String idProduct) {
		String[] titles = new String[6];
		Cursor c = db.getReadableDatabase().rawQuery("SELECT TITLE1, TITLE2, TITLE3, TITLE4, TITLE5, TITLE6 FROM MENU WHERE CODE_MENU = ?",
				new String[]{idProduct});
		if (c.moveToFirst()) {
			for (int i = 0; i < 6; i++) {
				titles[i] = c.getString(i);
			}
		}
		c.close();
		return titles;
	}
}
