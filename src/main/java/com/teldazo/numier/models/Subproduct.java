package com.teldazo.numier.models;

/**
 * Subproducto (tabla SUBPRODUCT): base, extra u opcional de una linea.
 */
public class Subproduct {

	private int id;
	private String name;
	private double price;

	public Subproduct(int id, String name, double price) {
		this.id = id;
		this.name = name;
		this.price = price;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	// Two lines merge only when their subproducts print the same.
	@Override
	public String toString() {
		return id + " " + name + " " + price;
	}
}
