/*
 * Checks the rules that the setup flows rest on, reusing SetupJobsTest's helpers and Start.
 * NumierApi.findAll must fill each table and setting from the JSON file the test server serves,
 * and must answer "FAILS" for a body that is not that data. Welcome must show a dialog for a
 * closed port, a bad body and no network. The configure screen must check its fields, the default
 * port and the key. A stored "S" must route the till button to the table chooser.
 */
package com.teldazo.numier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.teldazo.numier.activities.ElegirMesa;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.EmployeeCrud;
import com.teldazo.numier.controllers.NumierApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;

import static com.teldazo.numier.SetupJobsTest.configured;
import static com.teldazo.numier.SetupJobsTest.count;
import static com.teldazo.numier.SetupJobsTest.go;
import static com.teldazo.numier.SetupJobsTest.pref;
import static com.teldazo.numier.SetupJobsTest.set;
import static com.teldazo.numier.SetupJobsTest.shows;
import static com.teldazo.numier.SetupJobsTest.title;
import static com.teldazo.numier.SetupJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the setup jobs rest on: the download's parsing and codes, ConfWelcome's checks. */
@RunWith(RobolectricTestRunner.class)
public class SetupRulesTest {

	/**
	 * Kept in a field so stop() can shut it; it stays null in tests that never call garbageServer.
	 */
	private HttpServer garbage;

	@After
	public void stop() {
		Start.stopServers();
		if (garbage != null) {
			garbage.stop(0);
		}
	}

	/** A server that answers 200 with a body that is not the till's data. */
	private String garbageServer() throws Exception {
		// Port 0 lets the system pick a free loopback port; a backlog of 0 means the system
		// default.
		garbage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		garbage.createContext("/", ex -> {
			// The declared length 4 matches the four bytes written below.
			ex.sendResponseHeaders(200, 4);
			ex.getResponseBody().write("hola".getBytes());
			ex.close();
		});
		garbage.start();
		return "http://127.0.0.1:" + garbage.getAddress().getPort();
	}

	/**
	 * Binds a free loopback port and closes it at once, so nothing is expected to listen on the
	 * port returned.
	 */
	private static String closedPort() throws Exception {
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		s.close();
		return "http://127.0.0.1:" + s.getLocalPort();
	}

	private static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the app's network check behaves as if the device were
		// offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static String message() {
		return String.valueOf(shadowOf((AlertDialog) Start.topDialog()).getMessage());
	}

	@Test
	public void findAllFillsEveryTableAndTheSettingsOrAnswersFails() throws Exception {
		String url = Start.startServer();
		configured(url);
		// The stored url stays the bare server root; findAll gets the full init path.
		url += "/controllers/init.htm";
		Activity a = Start.launch();
		Database db = SetupJobsTest.db();
		assertFalse(NumierApi.findAll(db, url, a).startsWith("FAILS"));

		// Reads the same file the server was started with, so every expected count and setting
		// comes from the data actually served.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/till-data.json")), "UTF-8"));
		for (String table : new String[] {"EMPLOYEE", "CATEGORY", "PRODUCT", "SUBPRODUCT", "PRODUCTSUBPRODUCT", "MODIFIER", "MENU", "MENU_DET"}) {
			assertEquals(table, data.getJSONArray(table).length(), count(table));
		}
		assertEquals("Ana", new EmployeeCrud(db).getPwd("1")[0]);
		String pass = new EmployeeCrud(db).getPwd("1")[1];
		// The stored password must not contain the plain text, yet checkPwd accepts 1234 and
		// rejects its prefix 123.
		assertFalse(pass, pass.contains("1234"));
		assertTrue(EmployeeCrud.checkPwd("1234", pass) && !EmployeeCrud.checkPwd("123", pass));
		JSONObject settings = data.getJSONObject("settings");
		// Each key under "settings" must be saved as a preference with the same string value.
		for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
			String key = keys.next();
			assertEquals(key, settings.getString(key), pref(key));
		}

		// A 200 reply whose body is not till data must still come back as "FAILS".
		assertTrue(NumierApi.findAll(db, garbageServer() + "/controllers/init.htm", a).startsWith("FAILS"));
	}

	@Test
	public void splashShowsItsDialogAndWelcomeOnEachFailure() throws Exception {
		configured(closedPort());
		Start.launch();
		go("click Configuración", "click Reiniciar sesión", "click Si");
		assertEquals("No se puede conectar con el servidor", SetupJobsTest.title());
		assertTrue(shows("Bienvenido a Numier"));

		set("url", garbageServer());
		// Aceptar closes the error dialog, and Conectar retries with the url just stored.
		go("click Aceptar", "click Conectar");
		assertTrue(message().startsWith("Descarga incompleta"));
		assertTrue(shows("Bienvenido a Numier"));

		// After the network is dropped, the check fails before any server is contacted.
		noNetwork();
		go("click Aceptar", "click Conectar");
		assertEquals("No hay conexión de red", title());
		assertTrue(shows("Bienvenido a Numier"));
	}

	@Test
	public void confWelcomeRefusesEmptyFieldsAddsPort81AndChecksNetworkAndKey() throws Exception {
		String address = Start.startServer().substring(7);
		Start.launch();
		// The key field is still empty, so the form is refused with a toast.
		go("click Configurar", "type ipServer 127.0.0.1", "click Conectar");
		assertEquals("Rellene todos los campos", toast());

		go("type serialServer TASCA2024", "click Conectar");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("IP SERVER");
		// The last "IP SERVER" log line shows ":81" appended to an address typed without a port.
		assertEquals("127.0.0.1:81", logs.get(logs.size() - 1).msg);
		assertTrue(toast().startsWith("Fallo al conectar"));

		go("type ipServer " + address, "type serialServer MALA", "click Conectar");
		assertEquals("Clave incorrecta", title());
		// A scan answer with no "#key" part is refused the same way as a wrong key.
		go("click Aceptar", "click Escanear código QR", "scan " + address);
		assertEquals("Clave incorrecta", title());

		noNetwork();
		go("click Aceptar", "type serialServer TASCA2024", "click Conectar");
		assertEquals("No hay conexión de red", title());
	}

	@Test
	public void cajaOpensTheTableChooserWhenElegirMesaIsS() throws Exception {
		configured(Start.startServer());
		set("elegirMesa", "S");
		Start.launch();
		go("click Caja");
		assertTrue(Start.current() instanceof ElegirMesa);
		Start.rotate();
		assertEquals(1, SetupJobsTest.fragments("containerElegirMesa"));
	}
}
