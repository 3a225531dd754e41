package com.teldazo.numier.controllers;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.EmployeeCrud;
import com.teldazo.numier.models.Employee;
import com.teldazo.numier.utils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Llamadas al servidor de la caja para la configuracion y la descarga de datos.
 */
public class NumierApi {

	// Tablas del catalogo, en el orden en que se insertan. Cada fila llega con los nombres de sus columnas.
	private static final String[] TABLES = {"EMPLOYEE", "CATEGORY", "PRODUCT", "SUBPRODUCT",
			"PRODUCTSUBPRODUCT", "MODIFIER", "MENU", "MENU_DET"};

	// Ajustes de la caja que la app lee y nadie escribe; se guardan con la misma clave.
	private static final String[] SETTINGS = {"versionControlador", "elegirMesa", "displayCash", "voidButton",
			"workerFilter", "permitirCambios", "dinnerProduct", "messages", "serialTPV"};

	// Descarga init.htm y rellena las tablas y los ajustes. Un fallo devuelve un texto que empieza por "FAILS".
	public static String findAll(Database db, String url, Activity context) throws ConnectTimeoutException {

		String key = PreferencesUtils.getValueOfPreferences(context, "NumierPreferences", "serial");
		// "Nombre - 98" da "98"; sin operario se envia "".
		String operator = PreferencesUtils.getValueOfPreferences(context, "NumierPreferences", "operator");
		if (!operator.equals("")) {
			operator = operator.substring(operator.lastIndexOf("-") + 2, operator.length());
		}

		String respStr = get(url, key, operator);

		try {
			parse(db, respStr, context);
		} catch (Exception e) {
			e.printStackTrace();
			return "FAILS: " + e.getMessage();
		}

		// SplashScreen reads the first five characters of the answer.
		return "OK: datos descargados";
	}

	// Carga los datos de ejemplo de assets/demo.json con el mismo formato que init.htm.
	public static void loadDemo(Database db, Activity context) throws JSONException {

		String json;
		try {
			InputStream input = context.getAssets().open("demo.json");
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			input.close();
			json = output.toString("UTF-8");
		} catch (IOException e) {
			throw new JSONException("No se puede leer demo.json: " + e.getMessage());
		}

		// El llamador no vacia estas tablas; sin esto una segunda carga choca con las claves.
		db.getWritableDatabase().execSQL("DELETE FROM MENU");
		db.getWritableDatabase().execSQL("DELETE FROM MENU_DET");
		db.getWritableDatabase().execSQL("DELETE FROM MODIFIER");

		parse(db, json, context);
	}

	// Operarios de la caja ("EMPLOYEE" de init.htm); null si falla.
	public static List<Employee> findEmployees(String url, String key, Activity context) {

		String respStr = get(url, key, "");

		try {
			JSONArray rows = new JSONObject(respStr).getJSONArray("EMPLOYEE");
			List<Employee> employees = new ArrayList<Employee>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				employees.add(new Employee(row.getString("ID_EMPLOYEE"), row.optString("PASS"), row.getString("NAME")));
			}
			return employees;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// Comprueba la clave en key.htm; devuelve el cuerpo ({"status":"OK"} si es valida) o "" si falla.
	public static String getSerial(String url, Activity context, String key) {
		return get(url, key, "");
	}

	// Pregunta al servidor del fabricante si hay una version nueva para este serial; "" si falla.
	public static String getNewVersion(String url, Activity context, String serial) {

		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);

			OutputStream output = connection.getOutputStream();
			output.write(("serial=" + URLEncoder.encode(serial, "UTF-8")).getBytes("UTF-8"));
			output.close();

			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			String resp = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			return resp.trim();
		} catch (Exception e) {
			Log.d("getNewVersion", e.toString());
			return "";
		}
	}

	// GET con la clave y el operario, fuera del hilo que llama (varios llamadores estan en el hilo principal).
	private static String get(final String url, final String key, final String operator) {

		FutureTask<String> futureResult = new FutureTask<String>(
				new Callable<String>() {

					@Override
					public String call() throws Exception {
						return UtilsConnections.request(UtilsConnections.__GET, url, null, key, operator, true, false, 10000);
					}
				});

		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(futureResult);

		String respStr = "";

		try {
			respStr = futureResult.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} finally {
			executor.shutdown();
		}

		return respStr;
	}

	// Inserta las filas de cada tabla (solo las columnas que la tabla tiene; la contraseña del operario, resumida) y guarda los ajustes.
	private static void parse(Database db, String json, Activity context) throws JSONException {

		JSONObject data = new JSONObject(json);
		SQLiteDatabase bd = db.getWritableDatabase();

		for (String table : TABLES) {
			Cursor c = bd.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
			String[] columns = c.getColumnNames();
			c.close();

			JSONArray rows = data.getJSONArray(table);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (String column : columns) {
					values.put(column, row.isNull(column) ? null : row.getString(column));
				}
				if (table.equals("EMPLOYEE")) {
					values.put("PASS", EmployeeCrud.hashPwd(values.getAsString("PASS")));
				}
				bd.insertOrThrow(table, null, values);
			}
		}

		JSONObject settings = data.getJSONObject("settings");
		for (String setting : SETTINGS) {
			PreferencesUtils.savePreferences(context, "NumierPreferences", setting,
					settings.isNull(setting) ? "" : settings.getString(setting));
		}
	}
}
