/*
 * Immutable record of one saved connection profile. It holds the server address and access key and
 * the operator, rate and terminal values used for that connection. The rate is kept as a string,
 * as stored, so callers parse it when they need a number.
 */
package com.teldazo.numier.models;

/**
 * Conexion favorita guardada (tabla CONNECTIONS). La url va sin "http://".
 */
public class Connection {

	private int id;
	private String name;
	private String url;
	private String key;
	private String operario;
	private String rate;
	private String terminal;

	public Connection(int id, String name, String url, String key, String operario, String rate, String terminal) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.key = key;
		this.operario = operario;
		this.rate = rate;
		this.terminal = terminal;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getKey() {
		return key;
	}

	public String getOperario() {
		return operario;
	}

	public String getRate() {
		return rate;
	}

	public String getTerminal() {
		return terminal;
	}
}
