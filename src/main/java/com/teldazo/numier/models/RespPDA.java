/*
 * Holds a server reply with a status code, a list of headers and a message. The no-arg constructor
 * stands for no reply at all: status 0, a null list and a fixed text, so callers must null-check
 * the list.
 */
package com.teldazo.numier.models;

import java.util.List;

/**
 * Respuesta del servidor: estado, lista de cuentas y texto.
 */
public class RespPDA {

	private int status;
	private List<Header> list;
	private String statusText;

	public RespPDA() {
		this(0, null, "Sin respuesta del servidor");
	}

	public RespPDA(int status, List<Header> list, String statusText) {
		this.status = status;
		this.list = list;
		this.statusText = statusText;
	}

	public int getStatus() {
		return status;
	}

	public List<Header> getList() {
		return list;
	}

	public String getStatusText() {
		return statusText;
	}
}
