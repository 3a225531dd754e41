/*
 * Reads every category from the local CATEGORY table into Category objects (id and name), ordered
 * by CODE and then NAME.
 */
package com.teldazo.numier.bd;

import android.database.Cursor;

import com.teldazo.numier.models.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Category Crud
 */
public class CategoryCrud {

	private Database db;

	public CategoryCrud(Database db) {
		this.db = db;
	}

	public List<Category> getAll() {
		List<Category> categories = new ArrayList<Category>();
		Cursor c = db.getReadableDatabase().rawQuery("SELECT ID_CATEGORY, NAME FROM CATEGORY ORDER BY CODE, NAME", null);
		while (c.moveToNext()) {
			categories.add(new Category(c.getString(0), c.getString(1)));
		}
		// An empty table gives an empty list, never null.
		c.close();
		return categories;
	}
}
