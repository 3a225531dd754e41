/*
 * Immutable product category: an id, kept as a string, and a display name.
 */
package com.teldazo.numier.models;

/**
 * Categoria de productos (tabla CATEGORY).
 */
public class Category {

	private String id;
	private String name;

	public Category(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
