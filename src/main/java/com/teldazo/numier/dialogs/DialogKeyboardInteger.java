package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;

import com.teldazo.numier.models.Detalle;

import java.util.List;

/**
 * Teclado numerico para la cantidad entera de una linea del ticket.
 */
@SuppressLint("ValidFragment")
public class DialogKeyboardInteger extends DialogKeyboard{

	private List<Detalle> details;
	private int position;

	public DialogKeyboardInteger(String title, List<Detalle> details, int position) {
		super(title, false);
		this.details=details;
		this.position=position;
	}

	// Hasta 3 cifras, sin ceros a la izquierda: la cantidad minima es 1
	@Override
	protected boolean accepts(String digit) {
		return strNumber.length()<3 && !(digit.equals("0") && strNumber.equals(""));
	}

	@Override
	protected String accept() {
		if(strNumber.equals("")){
			return "La cantidad no puede estar vacía";
		}
		Detalle detalle=details.get(position);
		detalle.setQuantity(Integer.parseInt(strNumber));
		detalle.updateAmount();
		refresh(details, detalle);
		return null;
	}

}
