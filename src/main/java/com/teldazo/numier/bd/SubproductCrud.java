package com.teldazo.numier.bd;

import android.database.Cursor;

import com.teldazo.numier.models.Subproduct;

/**
 * Subproduct Crud
 */
public class SubproductCrud {

	private Database db;

	public SubproductCrud(Database db) {
		this.db = db;
	}

	// null cuando el subproducto no esta en la base de datos.
	public Subproduct findById(int id) {
		Subproduct subproduct = null;
		Cursor c = db.getReadableDatabase().rawQuery("SELECT ID_SUBPRODUCT, NAME, PRICE FROM SUBPRODUCT WHERE ID_SUBPRODUCT = ?",
				new String[]{String.valueOf(id)});
		if (c.moveToFirst()) {
			subproduct = new Subproduct(c.getInt(0), c.getString(1), c.getDouble(2));
		}
		c.close();
		return subproduct;
	}
}
