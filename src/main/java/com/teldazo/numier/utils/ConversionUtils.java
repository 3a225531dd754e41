package com.teldazo.numier.utils;

import com.teldazo.numier.bd.Database;
import com.teldazo.numier.models.Detalle;
import com.teldazo.numier.models.Subproduct;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Formato de precios, importes y cantidades, y titulo de las lineas del ticket.
 */
public class ConversionUtils {

	// Precio para el servidor, con punto decimal: 2.5 da "2.50".
	public static String getFormatPricePretty(double price) {
		return String.format(Locale.US, "%.2f", price);
	}

	// Precio para mostrar: 2.5 da "2,50 €" (o "2.50 €", segun el idioma); sin el euro si noSymbol.
	public static String getFormatPrice(double price, boolean noSymbol) {
		return new DecimalFormat("#,##0.00").format(price) + (noSymbol ? "" : " €");
	}

	// Importe de una columna del ticket: 2.5 da "2,50".
	public static String getFormatAmount(double amount) {
		return new DecimalFormat("##0.00").format(amount);
	}

	// Cantidad entera ("3") o con decimales para los pesos ("0,250").
	public static String getFormatQuantityRevised(double quantity, boolean isDecimal) {
		if (isDecimal) {
			return new DecimalFormat("##0.000").format(quantity);
		}
		return Integer.toString((int) quantity);
	}

	/**
	 * Titulo de la linea: el nombre del producto seguido de las bases quitadas ("Sin ..."), los
	 * extras ("Extra ...") y el opcional ("Con ..."), p. ej. "Hamburguesa, Sin Cebolla, 2x Extra Queso".
	 */
	public static void generateTitle(Detalle detalle, Database db) {
		StringBuilder title = new StringBuilder(detalle.getProductName());
		appendSubproducts(title, detalle.getListSubProducts(), "Sin ");
		appendSubproducts(title, detalle.getListSubProductsExtra(), "Extra ");
		appendSubproducts(title, detalle.getListSubProductsOpcional(), "Con ");
		detalle.setTitle(title.toString());
	}

	private static void appendSubproducts(StringBuilder title, java.util.List<Subproduct> list, String prefix) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			int count = 1;
			while (i + 1 < list.size() && list.get(i + 1).getId() == list.get(i).getId()) {
				count++;
				i++;
			}
			title.append(", ").append(count > 1 ? count + "x " : "").append(prefix).append(list.get(i).getName());
		}
	}
}
