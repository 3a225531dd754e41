/*
 * Holds one ticket line: the product, its name and display title, quantity, unit price, line
 * amount, rate, option, kitchen state and the subproduct and modifier lists attached to it. The
 * title starts as the bare product name, and ConversionUtils.generateTitle later rebuilds it from
 * the three subproduct lists. The amount is only recomputed by updateAmount, so a caller that
 * changes quantity, price or modifiers must call it afterwards or the stored amount goes stale.
 */
package com.teldazo.numier.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Linea de una cuenta. amount es el importe de la linea (cantidad por precio, mas extras).
 * printed 1: ya enviada a cocina. El titulo es el nombre con sus subproductos.
 */
public class Detalle {

	private String idProduct;
	private String productName;
	private String title;
	private double quantity;
	private double price;
	private double amount;
	private String rate;
	private String option;
	private int idDetalle;
	private int printed;
	private String numOrden;
	/**
	 * No constructor argument or setter writes this flag, so it keeps the default false.
	 */
	private boolean noImprimir;
	/**
	 * IntakeUtils.generateIntake sets this when the product is sold by weight.
	 */
	private boolean decimalQuantity;
	private List<Subproduct> listSubProducts;
	/**
	 * The extra, optional and modifier lists start empty rather than null. listSubProducts is
	 * whatever the constructor receives and may be null, which is why appendSubproducts checks for
	 * null.
	 */
	private List<Subproduct> listSubProductsExtra = new ArrayList<Subproduct>();
	private List<Subproduct> listSubProductsOpcional = new ArrayList<Subproduct>();
	private List<Modifier> listModifier = new ArrayList<Modifier>();

	public Detalle(String idProduct, String productName, double quantity, double price, double amount, String rate,
			String option, int idDetalle, int printed, List<Subproduct> listSubProducts, String numOrden) {
		this.idProduct = idProduct;
		this.productName = productName;
		this.title = productName;
		this.quantity = quantity;
		this.price = price;
		// The amount is stored as given and not checked against quantity and price; the
		// IntakeUtils builders pass quantity * price.
		this.amount = amount;
		this.rate = rate;
		this.option = option;
		this.idDetalle = idDetalle;
		this.printed = printed;
		this.listSubProducts = listSubProducts;
		this.numOrden = numOrden;
	}

	public String getIdProduct() {
		return idProduct;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getRate() {
		return rate;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public int getIdDetalle() {
		return idDetalle;
	}

	public int getPrinted() {
		return printed;
	}

	public String getNumOrden() {
		return numOrden;
	}

	public void setNumOrden(String numOrden) {
		this.numOrden = numOrden;
	}

	public boolean isNoImprimir() {
		return noImprimir;
	}

	public boolean isDecimalQuantity() {
		return decimalQuantity;
	}

	public void setDecimalQuantity(boolean decimalQuantity) {
		this.decimalQuantity = decimalQuantity;
	}

	public List<Subproduct> getListSubProducts() {
		return listSubProducts;
	}

	public void setListSubProducts(List<Subproduct> listSubProducts) {
		this.listSubProducts = listSubProducts;
	}

	public List<Subproduct> getListSubProductsExtra() {
		return listSubProductsExtra;
	}

	public void setListSubProductsExtra(List<Subproduct> listSubProductsExtra) {
		this.listSubProductsExtra = listSubProductsExtra;
	}

	public List<Subproduct> getListSubProductsOpcional() {
		return listSubProductsOpcional;
	}

	public void setListSubProductsOpcional(List<Subproduct> listSubProductsOpcional) {
		this.listSubProductsOpcional = listSubProductsOpcional;
	}

	// Importe de la linea: cantidad por el precio mas los modificadores.
	public void updateAmount() {
		// Modifier prices are added per unit before multiplying. Example: quantity 2, price 5.00
		// and modifiers 0.50 and 1.00 give 2 * (5.00 + 1.50) = 13.00.
		double modifiers = 0;
		for (Modifier modifier : listModifier) {
			modifiers += modifier.getPrice();
		}
		// Subproduct lists are not read here, because generateIntakeSeling already folds their
		// prices into price.
		amount = quantity * (price + modifiers);
	}

	public List<Modifier> getListModifier() {
		return listModifier;
	}

	public void setListModifier(List<Modifier> listModifier) {
		// A null list here would make updateAmount throw NullPointerException when it loops.
		this.listModifier = listModifier;
	}
}
