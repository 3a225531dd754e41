package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;

import com.teldazo.numier.activities.Menu;

/**
 * Teclado numerico para el numero de menus. Empieza en el numero actual y lo deja en Menu.numMenus.
 */
@SuppressLint("ValidFragment")
public class DialogKeyboardNumMenus extends DialogKeyboard{

	// El numero actual se muestra; la primera tecla lo sustituye
	private boolean typed=false;

	public DialogKeyboardNumMenus(int current) {
		super("Número de menús", false);
		strNumber=String.valueOf(current);
	}

	@Override
	protected boolean accepts(String digit) {
		if(!typed){
			strNumber="";
			typed=true;
		}
		return strNumber.length()<2;
	}

	// Vacio o 0 no valen: el boton de Menu debe quedar con un numero mayor que 0
	@Override
	protected String accept() {
		if(strNumber.equals("") || Integer.parseInt(strNumber)==0){
			return "Introduzca un número de menús";
		}
		Menu.numMenus.setText(String.valueOf(Integer.parseInt(strNumber)));
		return null;
	}

}
