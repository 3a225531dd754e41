/*
 * Holds a bill header: its ids, name, diners, stored amount, state flags, options, printers, the
 * employee and PDA that sent it, and its Detalle lines. The full constructor leaves the employee
 * id and PDA name at "" and the details as an empty list. The stored amount is never summed from
 * the details here, so code that edits the lines must also set it.
 */
package com.teldazo.numier.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Cabecera de una cuenta (mesa) con sus lineas.
 */
public class Header {

	private int idHeader;
	private int numBill;
	private String billName;
	private int diners;
	private double amount;
	private int printed;
	private int locked;
	private int rate;
	private int option1;
	private int option2;
	private int option3;
	private int tipoCobro;
	private String[] printers;
	/**
	 * These start at "" so reading them is null-free whichever constructor is used.
	 */
	private String idEmployee = "";
	private String pdaName = "";
	private List<Detalle> details = new ArrayList<Detalle>();

	public Header() {
		// All numeric fields stay 0 and printers stays null on this path.
		this.billName = "";
	}

	public Header(int idHeader, int numBill, String billName, int diners, double amount, int printed, int locked,
			int rate, int option1, int option2, int option3, int tipoCobro, String[] printers) {
		this.idHeader = idHeader;
		this.numBill = numBill;
		this.billName = billName;
		this.diners = diners;
		this.amount = amount;
		this.printed = printed;
		this.locked = locked;
		this.rate = rate;
		this.option1 = option1;
		this.option2 = option2;
		this.option3 = option3;
		this.tipoCobro = tipoCobro;
		this.printers = printers;
	}

	public int getIdHeader() {
		return idHeader;
	}

	public void setIdHeader(int idHeader) {
		this.idHeader = idHeader;
	}

	public int getNumBill() {
		return numBill;
	}

	public void setNumBill(int numBill) {
		this.numBill = numBill;
	}

	public String getBillName() {
		return billName;
	}

	public void setBillName(String billName) {
		this.billName = billName;
	}

	// Nombre escrito en el teclado de letras al guardar la cuenta.
	public void setTextBill(String textBill) {
		// This writes the same field as setBillName, so whichever of the two runs last wins.
		this.billName = textBill;
	}

	public int getDiners() {
		return diners;
	}

	public void setDiners(int diners) {
		this.diners = diners;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getPrinted() {
		return printed;
	}

	public int getLocked() {
		return locked;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getOption1() {
		return option1;
	}

	public int getOption2() {
		return option2;
	}

	public int getOption3() {
		return option3;
	}

	public int getTipoCobro() {
		return tipoCobro;
	}

	/**
	 * This returns the header's own array, so changes the caller makes to it show up here.
	 */
	public String[] getPrinters() {
		return printers;
	}

	public void setPrinters(String[] printers) {
		this.printers = printers;
	}

	public String getIdEmployee() {
		return idEmployee;
	}

	public void setIdEmployee(String idEmployee) {
		this.idEmployee = idEmployee;
	}

	public String getPdaName() {
		return pdaName;
	}

	public void setPdaName(String pdaName) {
		this.pdaName = pdaName;
	}

	public List<Detalle> getDetails() {
		return details;
	}

	/**
	 * This swaps the list reference, and later getDetails calls return the new list.
	 */
	public void setDetails(List<Detalle> details) {
		this.details = details;
	}
}
