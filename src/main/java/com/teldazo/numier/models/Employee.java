/*
 * Holds an operator's id, password and name, all fixed at construction; toString joins name and
 * id, so name "Encargado" with id "7" gives "Encargado - 7".
 */
package com.teldazo.numier.models;

/**
 * Operario de la caja (tabla EMPLOYEE).
 */
public class Employee {

	private String id;
	private String operarioPassword;
	private String name;

	public Employee(String id, String operarioPassword, String name) {
		this.id = id;
		this.operarioPassword = operarioPassword;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getOperarioPassword() {
		return operarioPassword;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name + " - " + id;
	}
}
