/*
 * Runs the app's setup flows end to end under Robolectric. Each test starts the launcher through
 * Start and plays text-addressed steps with go(). It then checks what is on screen, the
 * "NumierPreferences" values, row counts in the "NUMIER" database, the latest toast and dialog
 * titles. The helpers read and write the same preference file and database the app uses, so a
 * check sees what the previous step left behind. mainAfterLeaving holds the AsyncTask work back so
 * that a result can arrive while Welcome is stopped. SetupRulesTest reuses these static helpers.
 */
package com.teldazo.numier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.activities.Welcome;
import com.teldazo.numier.bd.ConnectionsCrud;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.EmployeeCrud;
import com.teldazo.numier.dialogs.DialogPassword;
import com.teldazo.numier.fragments.MainFragment;
import com.teldazo.numier.fragments.WelcomeFragment;
import com.teldazo.numier.models.Connection;
import com.teldazo.numier.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setup jobs, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {

	/**
	 * Stops every server registered by Start.startServer and empties that list, so the next test
	 * starts with none listening.
	 */
	@After
	public void stop() {
		Start.stopServers();
	}

	/**
	 * Start.settle() after each step waits for tracked AsyncTasks, three quiet rounds of the main
	 * looper and any activity started or finished. The next step therefore acts on the screen the
	 * last one led to.
	 */
	static void go(String... steps) throws InterruptedException {
		for (String step : steps) {
			Start.play(step);
			Start.settle();
		}
	}

	/**
	 * Start.find looks in the top dialog first, then the current activity. It matches trimmed
	 * TextView text or the content description exactly and skips views that are not shown, so a
	 * hidden label counts as absent.
	 */
	static boolean shows(String text) {
		return Start.find(text) != null;
	}

	static String pref(String key) {
		return PreferencesUtils.getValueOfPreferences(RuntimeEnvironment.getApplication(), "NumierPreferences", key);
	}

	static void set(String key, String value) {
		PreferencesUtils.savePreferences(RuntimeEnvironment.getApplication(), "NumierPreferences", key, value);
	}

	/** The stored setup of a configured handheld (operator Luis, no password, rate 1). */
	static void configured(String url) {
		set("url", url);
		set("serial", "TASCA2024");
		set("operator", "Luis - 2");
		set("rate", "1");
	}

	/**
	 * Builds a new helper on the app's database at the current schema version, so counts read the
	 * same tables the app filled.
	 */
	static Database db() {
		return new Database(RuntimeEnvironment.getApplication(), "NUMIER", null, Database.versionDB);
	}

	/**
	 * COUNT(*) always yields one row, so moveToFirst succeeds and column 0 holds the count, which
	 * is 0 for an empty table.
	 */
	static int count(String table) {
		Cursor c = db().getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * This is the latest toast of the whole test, so a toast from an earlier step still matches if
	 * no newer one was shown.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * String.valueOf turns the CharSequence title into a String, giving "null" rather than
	 * throwing when the title is null.
	 */
	static String title() {
		return String.valueOf(shadowOf((AlertDialog) Start.topDialog()).getTitle());
	}

	/**
	 * After a recreate, a count of 1 shows that the fragment restored from saved state was not
	 * joined by a second one.
	 */
	public static int fragments(String container) {
		return ((ViewGroup) Start.byId(container)).getChildCount();
	}

	/** Welcome, a click on button (0: none), the app left (home) before its background work runs, then back. */
	static boolean mainAfterLeaving(Intent intent, int button) {
		// Swapping the AsyncTask executor for a list keeps each task queued, so Welcome can be
		// paused and stopped before any of it runs.
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<Welcome> w = Robolectric.buildActivity(Welcome.class, intent).setup();
		if (button != 0) {
			w.get().findViewById(button).performClick();
		}
		w.pause().stop();
		// Only the first queued task is run; if the start and the click queued none, get(0)
		// throws.
		held.get(0).run();
		// Idling the main looper delivers that task's result callbacks while the activity is
		// stopped.
		shadowOf(Looper.getMainLooper()).idle();
		// Restarting and resuming lets the test read which fragment the container ended up with
		// after the late result.
		w.restart().resume();
		return w.get().getSupportFragmentManager().findFragmentById(R.id.containerWelcome) instanceof MainFragment;
	}

	@Test
	public void startShowsWelcomeWithoutServerMainWithOneAndWelcomeWhenAsked() throws Exception {
		// With no url stored, the launcher shows the welcome screen with the demo button.
		Start.launch();
		assertTrue(shows("Cargar demo"));
		set("url", "http://127.0.0.1:1");
		Start.launch();
		Start.rotate();
		assertTrue(shows("Caja"));
		assertEquals(1, fragments("containerWelcome"));
		// The "abrir" extra set to "welcome" asks for the welcome fragment even though a url is
		// stored, and recreate checks that it survives.
		Welcome w = Robolectric.buildActivity(Welcome.class, new Intent(RuntimeEnvironment.getApplication(), Welcome.class)
				.putExtra("abrir", "welcome")).setup().recreate().get();
		assertTrue(w.getSupportFragmentManager().findFragmentById(R.id.containerWelcome) instanceof WelcomeFragment);
		assertEquals(1, ((ViewGroup) w.findViewById(R.id.containerWelcome)).getChildCount());
	}

	@Test
	public void demoThenTheTillOnTheDemoCatalogue() throws Exception {
		// The demo button's background work runs only after Welcome has been stopped.
		assertTrue(mainAfterLeaving(new Intent(RuntimeEnvironment.getApplication(), Welcome.class), R.id.buttonLoadDemo));
		Start.launch();
		go("click Cargar demo");
		assertTrue(shows("Caja") && shows("Demo"));
		go("click Caja");
		assertTrue(Start.current() instanceof Cash);
		// the demo's six categories (the stand-in has seven), the first one's products shown
		assertEquals(6, ((AdapterView<?>) Start.byId("gridCategories")).getCount());
		assertTrue(shows("Bebidas") && shows("Caña"));
	}

	@Test
	public void serverTypedOrScannedThenOperatorFavouriteAndDownload() throws Exception {
		String address = Start.startServer().substring(7);
		Start.launch();
		go("click Configurar", "type ipServer " + address, "type serialServer TASCA2024", "click Conectar");
		Spinner operators = (Spinner) Start.byId("spinnerOperatorWelcome");
		// Position 1 holds the operator that later ends up in the "operator" preference.
		assertEquals(3, operators.getCount());
		assertEquals("Luis - 2", operators.getItemAtPosition(1));
		// The scan answer "address#key" carries the address and the key in one string and replies
		// to the scanner request that Start caught.
		go("back", "click Configurar", "click Escanear código QR", "scan " + address + "#TASCA2024",
				"item spinnerOperatorWelcome 1", "item spinnerRateWelcome 1", "type imputTerminalWelcome PDA1",
				"type imputConnectionWelcome Terraza", "click Finalizar");
		// Rate spinner position 1 shows as "Tarifa 2" next to the connection name.
		assertTrue(shows("Terraza - Tarifa 2") && shows("2.4.1"));
		assertEquals("http://" + address, pref("url"));
		assertEquals("TASCA2024", pref("serial"));
		assertEquals("Luis - 2", pref("operator"));
		assertEquals("PDA1", pref("terminal"));
		// The download fills EMPLOYEE with as many rows as the operator spinner listed.
		assertEquals(3, count("EMPLOYEE"));
	}

	@Test
	public void favouritesNoneThenPickOneToUseIt() throws Exception {
		String url = Start.startServer();
		Start.launch();
		go("click Favoritos");
		// With the connections table empty, the favourites button only shows this toast.
		assertEquals("No tienes ninguna conexión guardada", toast());
		ConnectionsCrud crud = new ConnectionsCrud(db());
		crud.insertC(new Connection(0, "Terraza", "127.0.0.1:1", "X", "Ana - 1", "1", "T1"));
		// The first row points at an unreachable address. Clicking "Barra" must pick this row,
		// whose returned id is expected later as the "connection" preference.
		long id = crud.insertC(new Connection(0, "Barra", url.substring(7), "TASCA2024", "Luis - 2", "3", "PDA2"));
		go("click Favoritos", "click Barra");
		assertTrue(shows("Barra - Tarifa 3") && shows("2.4.1"));
		assertEquals(url, pref("url"));
		assertEquals("TASCA2024", pref("serial"));
		assertEquals("Luis - 2", pref("operator"));
		assertEquals("PDA2", pref("terminal"));
		assertEquals(Long.toString(id), pref("connection"));
		// a new version of the database keeps the saved connections
		assertEquals(2, new ConnectionsCrud(new Database(RuntimeEnvironment.getApplication(), "NUMIER", null, Database.versionDB + 1)).getAll().size());
	}

	@Test
	public void resetSessionDownloadsTheTillsData() throws Exception {
		configured(Start.startServer());
		Start.launch();
		// Configuring does not download anything; the product table is filled only by the reset
		// below.
		assertEquals(0, count("PRODUCT"));
		go("click Configuración", "click Reiniciar sesión", "click Si");
		assertTrue(shows("Caja") && shows("2.4.1"));
		assertTrue(count("PRODUCT") > 0);
		// The "reset" extra runs the same download while the app has been left.
		assertTrue(mainAfterLeaving(new Intent(RuntimeEnvironment.getApplication(), Welcome.class).putExtra("reset", "reset"), 0));
	}

	@Test
	public void mainScreenShowsRateAndVersionAndExitsOnConfirmation() throws Exception {
		// The main screen is shown from the stored values without reaching any server.
		configured("http://127.0.0.1:1");
		set("rate", "2");
		set("versionControlador", "2.4.1");
		Activity main = Start.launch();
		assertTrue(shows("Tarifa 2") && shows("2.4.1"));
		// Cancel leaves the activity running; only Aceptar finishes it.
		go("click Salir", "click Cancelar");
		assertFalse(main.isFinishing());
		go("click Salir", "click Aceptar");
		assertTrue(main.isFinishing());
	}

	@Test
	public void tillAsksTheOperatorsPassword() throws Exception {
		Start.launch();
		go("click Cargar demo");
		set("operator", "Ana - 1");
		go("click Caja");
		// The title uses only the name part of the stored "name - id" value.
		assertEquals("Introduzca Contraseña de Ana", title());
		go("type etPassword 9", "click Ok");
		assertEquals("Contraseña Incorrecta", toast());
		assertTrue(Start.current() instanceof Welcome);
		set("operator", "Ana-Belén - 1");
		go("click Caja", "type etPassword 1234", "click Ok");
		assertTrue(Start.current() instanceof Cash);

		// The password dialog of its own: a wrong password keeps it open, the right one closes it
		new DialogPassword(new EmployeeCrud(db()).getPwd("1")[1]).show(((Cash) Start.current()).getSupportFragmentManager(), "");
		Start.settle();
		go("type etPassword 9", "click Aceptar");
		assertTrue(Start.topDialog() != null);
		go("type etPassword 1234", "click Aceptar");
		assertTrue(Start.topDialog() == null);
	}

	@Test
	public void preferencesSaveVersionCheckAndCloseSession() throws Exception {
		Start.launch();
		go("click Cargar demo", "click Configuración", "item spinnerOperario 1", "item spinnerNombreTarifa 2",
				"type imputTerminalName T9", "click Guardar");
		assertTrue(shows("Tarifa 3"));
		assertEquals("Luis - 2", pref("operator"));
		assertEquals("T9", pref("terminal"));
		go("click Configuración");
		assertEquals("Luis - 2", ((Spinner) Start.byId("spinnerOperario")).getSelectedItem());
		assertEquals("3", ((Spinner) Start.byId("spinnerNombreTarifa")).getSelectedItem());
		go("click Buscar nueva versión");
		assertEquals("No hay ninguna versión para actualizar", toast());
		set("url", "http://127.0.0.1:1");
		go("click Cerrar sesión", "click Si");
		assertTrue(shows("Cargar demo"));
		// The concatenation is empty only if url, rate and operator all read back as empty
		// strings.
		assertEquals("", pref("url") + pref("rate") + pref("operator"));
	}
}
