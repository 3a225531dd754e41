/*
 * Reads products from PRODUCT into Product objects. findById, findByCategory and findByName each
 * pass a query to find, which maps every row column by column. getNameProduct builds on findById
 * and returns "" for an unknown id.
 */
package com.teldazo.numier.bd;

import android.database.Cursor;

import com.teldazo.numier.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Product Crud
 */
public class ProductCrud {

	/**
	 * find reads these by index: 4 to 8 form the options array, 9 to 12 the four rates, 13 to 16
	 * are read as ints, and 17 is the description.
	 */
	private static final String COLUMNS = "ID_PRODUCT, NAME, ID_CATEGORY, COLOR, OPTION1, OPTION2, OPTION3, OPTION4, OPTION5,"
			+ " RATE1, RATE2, RATE3, RATE4, ASK_PRICE, ASK_WEIGHT, SUBPRODUCTS, IS_MENU, DESCRI";

	private Database db;

	public ProductCrud(Database db) {
		this.db = db;
	}

	// null cuando el producto no esta en la base de datos.
	public Product findById(String id) {
		List<Product> products = find("SELECT " + COLUMNS + " FROM PRODUCT WHERE ID_PRODUCT = ?", new String[]{id});
		return products.isEmpty() ? null : products.get(0);
	}

	public String getNameProduct(String id) {
		Product product = findById(id);
		return product == null ? "" : product.getName();
	}

	public List<Product> findByCategory(String idCategory) {
		return find("SELECT " + COLUMNS + " FROM PRODUCT WHERE ID_CATEGORY = ? ORDER BY NAME", new String[]{idCategory});
	}

	// Productos cuyo nombre contiene el texto, sin distinguir mayusculas.
	public List<Product> findByName(String text) {
		// The text is wrapped in % inside a bound argument, so "ca" matches any name containing
		// it; a % or _ typed in the text still acts as a LIKE wildcard.
		return find("SELECT " + COLUMNS + " FROM PRODUCT WHERE NAME LIKE ? ORDER BY NAME", new String[]{"%" + text + "%"});
	}

	private List<Product> find(String sql, String[] args) {
		List<Product> products = new ArrayList<Product>();
		Cursor c = db.getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			products.add(new Product(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
					new String[]{text(c, 4), text(c, 5), text(c, 6), text(c, 7), text(c, 8)},
					new double[]{c.getDouble(9), c.getDouble(10), c.getDouble(11), c.getDouble(12)},
					c.getInt(13), c.getInt(14), c.getInt(15), c.getInt(16), text(c, 17)));
		}
		c.close();
		return products;
	}

	private static String text(Cursor c, int column) {
		// NULL options and description come back as "", so callers can test them with equals.
		return c.isNull(column) ? "" : c.getString(column);
	}
}
