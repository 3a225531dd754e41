package com.teldazo.numier.bd;

import java.util.List;

/**
 * BD Management
 * Aquí se definen todos as funciones que deberá realizar el
 * CRUD de una entidad.
 * Descripcion:
 * -insert: insertar objeto(s)
 * -getAll: obtener todos los objetos
 */
public interface Crud<T> {
    boolean insert(List<T> listObjects); //Inserta objeto(s)
    List<T> getAll();//Obtener todos los objetos
}
