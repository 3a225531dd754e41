/*
 * Reads modifiers from the MODIFIER table. findById and getAll share one column list and one
 * helper, so each row becomes a Modifier from id, name, price and group.
 */
package com.teldazo.numier.bd;

import android.database.Cursor;

import com.teldazo.numier.models.Modifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Modifier Crud
 */
public class ModifierCrud {

	/**
	 * find reads these by position: 0 is the id, 1 the name, 2 the price and 3 the group.
	 */
	private static final String COLUMNS = "ID_MODIFIER, NAME, PRICE, GRUPO";

	private Database db;

	public ModifierCrud(Database db) {
		this.db = db;
	}

	// null cuando el modificador no esta en la base de datos.
	public Modifier findById(int id) {
		List<Modifier> modifiers = find("SELECT " + COLUMNS + " FROM MODIFIER WHERE ID_MODIFIER = ?", new String[]{String.valueOf(id)});
		return modifiers.isEmpty() ? null : modifiers.get(0);
	}

	// Todos los modificadores, por grupo y nombre.
	public List<Modifier> getAll() {
		return find("SELECT " + COLUMNS + " FROM MODIFIER ORDER BY GRUPO, NAME", null);
	}

	private List<Modifier> find(String sql, String[] args) {
		List<Modifier> modifiers = new ArrayList<Modifier>();
		Cursor c = db.getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			modifiers.add(new Modifier(c.getInt(0), c.getString(1), c.getDouble(2), c.getString(3)));
		}
		c.close();
		return modifiers;
	}
}
