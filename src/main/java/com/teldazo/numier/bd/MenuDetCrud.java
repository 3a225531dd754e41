/*
 * Keeps per-dish counters for menus in MENU_DET, keyed by ID_MENU and the section number
 * NUM_PLATO. findByPlato lists one section, setCounter and getCounter write and read one dish by
 * ID_MENU_DET, getTotalCounter sums a section, checkMenu returns the chosen dishes, and
 * resetCounter clears the counters.
 */
package com.teldazo.numier.bd;

import android.database.Cursor;

import com.teldazo.numier.models.MenuDet;

import java.util.ArrayList;

/**
 * MenuDet Crud
 * Platos de cada seccion de un menu (tabla MENU_DET) y cuantos se han elegido.
 */
public class MenuDetCrud {

	private Database db;

	public MenuDetCrud(Database db) {
		this.db = db;
	}

	// Platos de una seccion del menu.
	public ArrayList<MenuDet> findByPlato(String idProduct, int numPlato) {
		return find("SELECT ID_MENU_DET, CODE, NUM_PLATO, COUNTER FROM MENU_DET WHERE ID_MENU = ? AND NUM_PLATO = ? ORDER BY ROWID",
				new String[]{idProduct, String.valueOf(numPlato)});
	}

	// Platos elegidos (COUNTER > 0), los que van al ticket.
	public ArrayList<MenuDet> checkMenu(String idProduct) {
		// Sorted by section and then by insertion order within it.
		return find("SELECT ID_MENU_DET, CODE, NUM_PLATO, COUNTER FROM MENU_DET WHERE ID_MENU = ? AND COUNTER > 0 ORDER BY NUM_PLATO, ROWID",
				new String[]{idProduct});
	}

	// Suma de los contadores de una seccion.
	public int getTotalCounter(int numPlato, String idProduct) {
		int total = 0;
		// IFNULL turns the NULL that SUM gives for a section with no rows into 0; counters 2 and 1
		// give 3.
		Cursor c = db.getReadableDatabase().rawQuery("SELECT IFNULL(SUM(COUNTER), 0) FROM MENU_DET WHERE ID_MENU = ? AND NUM_PLATO = ?",
				new String[]{idProduct, String.valueOf(numPlato)});
		if (c.moveToFirst()) {
			total = c.getInt(0);
		}
		c.close();
		return total;
	}

	public void setCounter(int counter, int idMenuDet) {
		db.getWritableDatabase().execSQL("UPDATE MENU_DET SET COUNTER = ? WHERE ID_MENU_DET = ?", new Object[]{counter, idMenuDet});
	}

	public String getCounter(int idMenuDet) {
		// Returns "0" when no row has that id, and the counter is read as text.
		String counter = "0";
		Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNTER FROM MENU_DET WHERE ID_MENU_DET = ?",
				new String[]{String.valueOf(idMenuDet)});
		if (c.moveToFirst()) {
			counter = c.getString(0);
		}
		c.close();
		return counter;
	}

	public void resetCounter() {
		// No WHERE clause, so this clears the counters of every menu, not only one ID_MENU.
		db.getWritableDatabase().execSQL("UPDATE MENU_DET SET COUNTER = 0");
	}

	private ArrayList<MenuDet> find(String sql, String[] args) {
		ArrayList<MenuDet> list = new ArrayList<MenuDet>();
		Cursor c = db.getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			list.add(new MenuDet(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3)));
		}
		c.close();
		return list;
	}
}
