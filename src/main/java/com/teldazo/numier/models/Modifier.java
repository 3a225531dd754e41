package com.teldazo.numier.models;

/**
 * Modificador de una linea (tabla MODIFIER).
 */
public class Modifier {

	private int id;
	private String name;
	private double price;
	private String grupo;

	public Modifier(int id, String name, double price, String grupo) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.grupo = grupo;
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

	public String getGrupo() {
		return grupo;
	}

	// Two lines merge only when their modifiers print the same.
	@Override
	public String toString() {
		return id + " " + name + " " + price;
	}
}
