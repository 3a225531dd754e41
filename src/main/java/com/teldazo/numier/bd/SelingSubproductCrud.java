/*
 * Keeps a working copy of one product's subproducts in SELING_SUBPRODUCT while it is being sold.
 * loadSeling copies the product's PRODUCTSUBPRODUCT rows, with names taken from SUBPRODUCT. The
 * setters then change CHECKED or COUNTER for each type, and the getters read the rows back. The
 * queries use type 'B' for a check box, 'O' for a choice where only one may be checked and 'E' for
 * a counter. deleteSeling and deleteAll empty the copy.
 */
package com.teldazo.numier.bd;

import android.database.Cursor;

import com.teldazo.numier.models.SubproductSeling;

import java.util.ArrayList;

/**
 * SelingSubproduct Crud
 * Subproductos del producto que se esta vendiendo (tabla SELING_SUBPRODUCT).
 */
public class SelingSubproductCrud {

	private static final String COLUMNS = "ID_PRODUCT, ID_SUBPRODUCT, NAME, TYPE, CHECKED, COUNTER, PRICE";

	private Database db;

	public SelingSubproductCrud(Database db) {
		this.db = db;
	}

	// Carga los subproductos del producto en el orden de ORDEN; las bases incluidas empiezan marcadas.
	public void loadSeling(String idProduct) {
		// Deleting first lets loadSeling run again for the same product without duplicating rows;
		// earlier checks and counters are lost.
		deleteSeling(idProduct);
		// Rows are inserted in PS.ORDEN order, and getSeling and getAllSeling sort by ROWID to
		// read them back in that order.
		db.getWritableDatabase().execSQL("INSERT INTO SELING_SUBPRODUCT (" + COLUMNS + ")"
				+ " SELECT PS.ID_PRODUCT, PS.ID_SUBPRODUCT, S.NAME, PS.TYPE,"
				+ " CASE WHEN PS.TYPE = 'B' AND PS.INCLUDED = 1 THEN 1 ELSE 0 END, 0, PS.PRICE"
				+ " FROM PRODUCTSUBPRODUCT PS JOIN SUBPRODUCT S ON S.ID_SUBPRODUCT = PS.ID_SUBPRODUCT"
				+ " WHERE PS.ID_PRODUCT = ? ORDER BY PS.ORDEN", new Object[]{idProduct});
	}

	public ArrayList<SubproductSeling> getSeling(String idProduct, String type) {
		return find("SELECT " + COLUMNS + " FROM SELING_SUBPRODUCT WHERE ID_PRODUCT = ? AND TYPE = ? ORDER BY ROWID",
				new String[]{idProduct, type});
	}

	public ArrayList<SubproductSeling> getAllSeling(String idProduct) {
		return find("SELECT " + COLUMNS + " FROM SELING_SUBPRODUCT WHERE ID_PRODUCT = ? ORDER BY ROWID",
				new String[]{idProduct});
	}

	// Marca o desmarca una base.
	public void setChecked(String idProduct, String idSubproduct, int checked) {
		db.getWritableDatabase().execSQL("UPDATE SELING_SUBPRODUCT SET CHECKED = ? WHERE ID_PRODUCT = ? AND ID_SUBPRODUCT = ? AND TYPE = 'B'",
				new Object[]{checked, idProduct, idSubproduct});
	}

	// Solo un opcional marcado: se desmarcan los demas del producto.
	public void setCheckedOpcional(String idProduct, String idSubproduct, int checked) {
		// The clear runs first, so checking a second option leaves only that one at 1; passing
		// checked 0 leaves none checked.
		db.getWritableDatabase().execSQL("UPDATE SELING_SUBPRODUCT SET CHECKED = 0 WHERE ID_PRODUCT = ? AND TYPE = 'O'",
				new Object[]{idProduct});
		db.getWritableDatabase().execSQL("UPDATE SELING_SUBPRODUCT SET CHECKED = ? WHERE ID_PRODUCT = ? AND ID_SUBPRODUCT = ? AND TYPE = 'O'",
				new Object[]{checked, idProduct, idSubproduct});
	}

	// Unidades de un extra.
	public void setCounter(int counter, String idProduct, String idSubproduct) {
		// Only type 'E' rows are touched, so an id of another type changes nothing.
		db.getWritableDatabase().execSQL("UPDATE SELING_SUBPRODUCT SET COUNTER = ? WHERE ID_PRODUCT = ? AND ID_SUBPRODUCT = ? AND TYPE = 'E'",
				new Object[]{counter, idProduct, idSubproduct});
	}

	public String getCounter(String idProduct, String idSubproduct) {
		// Returns "0" when the extra has no row.
		String counter = "0";
		Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNTER FROM SELING_SUBPRODUCT WHERE ID_PRODUCT = ? AND ID_SUBPRODUCT = ? AND TYPE = 'E'",
				new String[]{idProduct, idSubproduct});
		if (c.moveToFirst()) {
			counter = c.getString(0);
		}
		c.close();
		return counter;
	}

	public void deleteSeling(String idProduct) {
		db.getWritableDatabase().execSQL("DELETE FROM SELING_SUBPRODUCT WHERE ID_PRODUCT = ?", new Object[]{idProduct});
	}

	public void deleteAll() {
		db.getWritableDatabase().execSQL("DELETE FROM SELING_SUBPRODUCT");
	}

	private ArrayList<SubproductSeling> find(String sql, String[] args) {
		ArrayList<SubproductSeling> subproducts = new ArrayList<SubproductSeling>();
		Cursor c = db.getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			// A CHECKED value of 1 reads as true; any other value reads as false.
			subproducts.add(new SubproductSeling(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4) == 1, c.getInt(5), c.getDouble(6)));
		}
		c.close();
		return subproducts;
	}
}
