/*
 * Holds a read-only catalog product: its five printer message texts, a price per rate and integer
 * flags. IntakeUtils compares ask_price and ask_weight with 1 to decide the starting price and
 * whether the quantity is decimal.
 */
package com.teldazo.numier.models;

/**
 * Producto de la carta (tabla PRODUCT). Las opciones son textos de mensaje para la impresora.
 */
public class Product {

	private String id;
	private String name;
	private String idCategory;
	private String color;
	private String[] options;
	private double[] rates;
	private int ask_price;
	private int ask_weight;
	private int subproducts;
	private int is_menu;
	private String descri;

	public Product(String id, String name, String idCategory, String color, String[] options, double[] rates,
			int ask_price, int ask_weight, int subproducts, int is_menu, String descri) {
		this.id = id;
		this.name = name;
		this.idCategory = idCategory;
		this.color = color;
		this.options = options;
		this.rates = rates;
		this.ask_price = ask_price;
		this.ask_weight = ask_weight;
		this.subproducts = subproducts;
		this.is_menu = is_menu;
		this.descri = descri;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIdCategory() {
		return idCategory;
	}

	public String getColor() {
		return color;
	}

	public String getOption1() {
		// The option getters index the array directly, so an options array shorter than five
		// throws ArrayIndexOutOfBoundsException for the missing slots.
		return options[0];
	}

	public String getOption2() {
		return options[1];
	}

	public String getOption3() {
		return options[2];
	}

	public String getOption4() {
		return options[3];
	}

	public String getOption5() {
		return options[4];
	}

	// Precio en la tarifa 1 a 4.
	public double getRate(int rate) {
		// Rates are 1-based, so getRate(2) reads rates[1]. Rate 0, or a rate above the array
		// length, throws.
		return rates[rate - 1];
	}

	public int getAsk_price() {
		return ask_price;
	}

	public int getAsk_weight() {
		return ask_weight;
	}

	public int getSubproducts() {
		return subproducts;
	}

	public int getIs_menu() {
		return is_menu;
	}

	public String getDescri() {
		return descri;
	}
}
