package com.teldazo.numier.models;

/**
 * Plato elegido de un menu.
 */
public class MenuDetItem {

}
