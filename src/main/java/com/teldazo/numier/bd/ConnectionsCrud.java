/*
 * Saves and reads favourite connections in the CONNECTIONS table through the Database passed to
 * the constructor. insertC adds one row built from a Connection's fields, getAll returns every row
 * as a Connection sorted by name, and getNameConnection looks up one name by its id.
 */
package com.teldazo.numier.bd;

import android.content.ContentValues;
import android.database.Cursor;

import com.teldazo.numier.models.Connection;

import java.util.ArrayList;
import java.util.List;

/**
 * Conexiones favoritas (tabla CONNECTIONS).
 */
public class ConnectionsCrud {

	private Database db;

	public ConnectionsCrud(Database db) {
		this.db = db;
	}

	// Devuelve el id de la nueva fila.
	public long insertC(Connection connection) {
		ContentValues values = new ContentValues();
		values.put("NAME", connection.getName());
		values.put("URL", connection.getUrl());
		values.put("KEY", connection.getKey());
		values.put("OPERARIO", connection.getOperario());
		values.put("RATE", connection.getRate());
		values.put("TERMINAL", connection.getTerminal());
		// ID_CONNECTION is not put here; SQLiteDatabase.insert returns -1 instead of a row id when
		// the insert fails.
		return db.getWritableDatabase().insert("CONNECTIONS", null, values);
	}

	public List<Connection> getAll() {
		List<Connection> connections = new ArrayList<Connection>();
		Cursor c = db.getReadableDatabase().rawQuery(
				"SELECT ID_CONNECTION, NAME, URL, KEY, OPERARIO, RATE, TERMINAL FROM CONNECTIONS ORDER BY NAME", null);
		while (c.moveToNext()) {
			// Columns are read by position in SELECT order: the id as an int and the other six as
			// strings.
			connections.add(new Connection(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6)));
		}
		c.close();
		return connections;
	}

	// Nombre de la conexion, o "" si no existe.
	public String getNameConnection(String id) {
		String name = "";
		Cursor c = db.getReadableDatabase().rawQuery("SELECT NAME FROM CONNECTIONS WHERE ID_CONNECTION = ?", new String[]{id});
		if (c.moveToFirst()) {
			name = c.getString(0);
		}
		c.close();
		return name;
	}
}
