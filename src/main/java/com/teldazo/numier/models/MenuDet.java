package com.teldazo.numier.models;

/**
 * Plato de una seccion de un menu (tabla MENU_DET); counter es cuantos se han elegido.
 */
public class MenuDet {

	private int idMenuDet;
	private String code;
	private int numPlato;
	private int counter;

	public MenuDet(int idMenuDet, String code, int numPlato, int counter) {
		this.idMenuDet = idMenuDet;
		this.code = code;
		this.numPlato = numPlato;
		this.counter = counter;
	}

	public int getIdMenuDet() {
		return idMenuDet;
	}

	public String getCode() {
		return code;
	}

	public int getNumPlato() {
		return numPlato;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}
}
