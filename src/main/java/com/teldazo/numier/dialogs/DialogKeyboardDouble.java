/*
 * Decimal keypad that writes either a weight (quantity) or a unit price into one ticket line. It
 * then recalculates that line's amount and refreshes the ticket.
 */
package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;

import com.teldazo.numier.models.Detalle;

import java.util.List;

/**
 * Teclado con decimales. weight true: cantidad con decimales (peso). false: precio unitario.
 */
@SuppressLint("ValidFragment")
public class DialogKeyboardDouble extends DialogKeyboard{

	private boolean weight;
	private List<Detalle> details;
	private int position;

	public DialogKeyboardDouble(String title, boolean weight, List<Detalle> details, int position) {
		super(title, true);
		this.weight=weight;
		this.details=details;
		this.position=position;
	}

	// Hasta 5 cifras enteras; 3 decimales el peso, 2 el precio
	@Override
	protected boolean accepts(String digit) {
		// Allows up to five digits before the comma. After it, the weight takes three decimals and
		// the price two. For a weight, "12,34" gives 5-2=3<=3, so "12,345" is allowed; then 6-2=4
		// blocks more.
		return strNumber.contains(",") ? strNumber.length()-strNumber.indexOf(",")<=(weight ? 3 : 2) : strNumber.length()<5;
	}

	@Override
	protected String accept() {
		if(strNumber.equals("")){
			return weight ? "El peso no puede estar vacío" : "El precio no puede estar vacío";
		}
		// The comma is swapped for a dot so Double.parseDouble accepts "0,5" as 0.5.
		double value=Double.parseDouble(strNumber.replace(",", "."));
		Detalle detalle=details.get(position);
		if(weight){
			// Flags the quantity as decimal before setting it, so the line treats it as a weight.
			detalle.setDecimalQuantity(true);
			detalle.setQuantity(value);
		}else{
			detalle.setPrice(value);
		}
		detalle.updateAmount();
		refresh(details, detalle);
		return null;
	}

}
