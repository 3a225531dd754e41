/*
 * Holds one pending subproduct choice for a product while it is being built. The type decides
 * which line list it lands in; generateIntakeSeling reads checked for bases and optionals, and
 * reads counter for extras.
 */
package com.teldazo.numier.models;

/**
 * Subproducto en venta (tabla SELING_SUBPRODUCT). type: "B" base, "E" extra, "O" opcional.
 */
public class SubproductSeling {

	private String idProduct;
	private String idSubproduct;
	private String name;
	private String type;
	private boolean checked;
	/**
	 * For an extra, this is how many times generateIntakeSeling repeats the subproduct and adds
	 * its price; 0 adds nothing.
	 */
	private int counter;
	private double price;

	public SubproductSeling(String idProduct, String idSubproduct, String name, String type, boolean checked, int counter, double price) {
		this.idProduct = idProduct;
		this.idSubproduct = idSubproduct;
		this.name = name;
		this.type = type;
		this.checked = checked;
		this.counter = counter;
		this.price = price;
	}

	public String getIdProduct() {
		return idProduct;
	}

	public String getIdSubproduct() {
		return idSubproduct;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public double getPrice() {
		return price;
	}
}
