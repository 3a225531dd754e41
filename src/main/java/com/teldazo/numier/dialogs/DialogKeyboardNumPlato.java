/*
 * Keypad for a line's course number, stored as a label such as "2º" or cleared with 0. The line is
 * then redrawn through refresh.
 */
package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;

import com.teldazo.numier.models.Detalle;

import java.util.List;

/**
 * Teclado numerico para el numero de plato de una linea ("2º"). El 0 lo quita.
 */
@SuppressLint("ValidFragment")
public class DialogKeyboardNumPlato extends DialogKeyboard{

	private List<Detalle> details;
	private int position;

	public DialogKeyboardNumPlato(String title, List<Detalle> details, int position) {
		super(title, false);
		this.details=details;
		this.position=position;
	}

	@Override
	protected boolean accepts(String digit) {
		// Two digits of any value, leading zeros included, so "05" is stored as "5º".
		return strNumber.length()<2;
	}

	@Override
	protected String accept() {
		if(strNumber.equals("")){
			return "El número de plato no puede estar vacío";
		}
		int numPlato=Integer.parseInt(strNumber);
		Detalle detalle=details.get(position);
		// 0 empties the label instead of storing "0º".
		if(numPlato==0){
			detalle.setNumOrden("");
		}else{
			detalle.setNumOrden(numPlato+"º");
		}
		refresh(details, detalle);
		return null;
	}

}
