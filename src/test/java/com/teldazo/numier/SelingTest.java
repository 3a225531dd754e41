/*
 * Robolectric tests of the subproduct screen, plus static helpers that MenuTest reuses. The
 * helpers drive the UI through Start by visible text or id name and settle after each action.
 * ticket reads the lines held by Cash's TicketFragment, and count runs SQL on the app database.
 * The tests cover the line title, its lists and price, the merging of identical lines, the summary
 * tab text, and the clearing of SELING_SUBPRODUCT rows on both finish and back.
 */
package com.teldazo.numier;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.activities.Seling;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.fragments.CashFragment;
import com.teldazo.numier.fragments.SelingFragmentResumen;
import com.teldazo.numier.models.Detalle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelingTest {

	/** Demo loaded, till open, category at pos (by name order) tapped, then the product. */
	static void open(int category, String product) throws Exception {
		Start.launch();
		step("click Cargar demo");
		step("click Caja");
		sell(category, product);
	}

	static void sell(int category, String product) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) Start.byId("gridCategories");
		// The category is chosen by grid position alone, so a null view is enough.
		grid.performItemClick(null, category, 0);
		Start.settle();
		step("click " + product);
	}

	static void step(String step) throws Exception {
		Start.play(step);
		// Settling after each step lets the next lookup see the UI the step produced.
		Start.settle();
	}

	/** Clicks a view whose text is a tab's or a row's, through its clickable parent. */
	static void tap(String text) throws Exception {
		View v = Start.find(text);
		// The loop climbs to the first clickable ancestor but stops at a direct child of an
		// AdapterView, so list rows are clicked as the row itself.
		while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		Start.click(v);
		Start.settle();
	}

	/** The view with this id in the row showing this text. */
	static View row(String text, String id) {
		// The id name is resolved through Start.byId and then looked up only inside the row
		// holding the text, so identical ids in other rows are not confused.
		return ((View) Start.find(text).getParent()).findViewById(Start.byId(id).getId());
	}

	static void rowButton(String text, String id, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			row(text, id).performClick();
			Start.settle();
		}
	}

	static List<Detalle> ticket() {
		// CashFragment.context is cast to Cash, so this only works after the till screen has been
		// opened.
		return ((Cash) CashFragment.context).getTicketFragment().getDetails();
	}

	static int count(String sql) {
		Cursor c = new Database(Start.current(), "NUMIER", null, Database.versionDB).getReadableDatabase().rawQuery(sql, null);
		// The query must yield at least one row; the first column is read as an int, then the
		// cursor is closed.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	static String summary() throws Exception {
		tap("RESUMEN");
		return SelingFragmentResumen.textview.getText().toString();
	}

	@Test
	public void sellsHamburgerWithBasesExtrasAndOptional() throws Exception {
		open(5, "Hamburguesa completa");
		assertTrue(Start.current() instanceof Seling);
		// Opening the product creates its seven pending rows.
		assertEquals(7, count("SELECT COUNT(*) FROM SELING_SUBPRODUCT WHERE ID_PRODUCT='301'"));
		tap("BASE");
		tap("Cebolla");
		tap("EXTRAS");
		rowButton("Bacon + 1.50 €", "button_add_seling", 2);
		tap("OPCIONAL");
		tap("Patatas fritas + 2.00 €");
		step("click Terminar");
		tap("Al punto");
		assertNull(Start.topDialog());

		List<Detalle> lines = ticket();
		assertEquals(1, lines.size());
		Detalle d = lines.get(0);
		assertEquals("Hamburguesa completa, Sin Cebolla, 2x Extra Bacon, Con Patatas fritas", d.getTitle());
		// The removed base is listed once. The extra appears twice because its counter is 2, and
		// only the checked optional is kept.
		assertEquals("[1 Cebolla 0.0]", d.getListSubProducts().toString());
		assertEquals("[5 Bacon 1.5, 5 Bacon 1.5]", d.getListSubProductsExtra().toString());
		assertEquals("[6 Patatas fritas 2.0]", d.getListSubProductsOpcional().toString());
		assertEquals("Al punto", d.getOption());
		// Bacon adds 2 * 1.50 and Patatas adds 2.00; the other 9.50 comes from the rate price plus
		// any bases left checked, and the removed Cebolla costs 0.0.
		assertEquals(14.5, d.getAmount(), 0.001);
		// Finishing deletes every pending row, not only those of this product.
		assertEquals(0, count("SELECT COUNT(*) FROM SELING_SUBPRODUCT"));
	}

	@Test
	public void summaryListsRemovedBasesCountedExtrasAndOneOptional() throws Exception {
		open(5, "Hamburguesa completa");
		// Before any choice, the summary is empty.
		assertEquals("", summary());
		tap("BASE");
		Start.rotate();
		// After the rotation the tab is selected again on the recreated screen.
		tap("BASE");
		tap("Tomate");
		tap("Lechuga");
		// A second tap on Lechuga toggles it back on, so only Tomate shows as removed.
		tap("Lechuga");
		tap("EXTRAS");
		rowButton("Queso + 1.00 €", "button_add_seling", 3);
		// Three adds and one deduct leave the counter at 2, which the summary shows as 2x at 2.00
		// €.
		rowButton("Queso + 1.00 €", "button_deduct_seling", 1);
		tap("OPCIONAL");
		tap("Patatas fritas + 2.00 €");
		// Picking Ensalada replaces Patatas, so only one optional is kept.
		tap("Ensalada + 2.50 €");
		assertEquals("------------ BASE ------------ \n\nSin Tomate \n"
				+ "\n------------ EXTRA ------------ \n\n2x Extra Queso + 2.00 € \n"
				+ "\n------------ OPCIONAL ------------ \n\nCon Ensalada + 2.50 € \n", summary());
	}

	@Test
	public void lineIsPricedAtTheTicketRateAndTakesTheTypedMessage() throws Exception {
		// Saving rate 2 before opening makes the ticket, and so the line, use the second price.
		RuntimeEnvironment.getApplication().getSharedPreferences("NumierPreferences", 0).edit().putString("rate", "2").commit();
		open(5, "Hamburguesa completa");
		for (int i = 0; i < 2; i++) {
			// Each pass after the first goes back into the same product from the till screen.
			if (i > 0) sell(5, "Hamburguesa completa");
			rowButton("Queso + 1.00 €", "button_add_seling", 1);
			tap("Ensalada + 2.50 €");
			step("click Terminar");
			((TextView) Start.byId("inputMessageDialogMessage")).setText("Sin sal");
			step("click Aceptar");
			assertNull(Start.topDialog());
		}
		Detalle d = ticket().get(0);
		// Both sales have the same choices and message, so they merge into one line.
		assertEquals(1, ticket().size());
		assertEquals("Sin sal", d.getOption());
		assertEquals(2, d.getQuantity(), 0.001);
		// 13.50 is the rate-2 price plus Queso 1.00 plus Ensalada 2.50 plus any bases left
		// checked; 2 * 13.50 gives 27.0.
		assertEquals(13.5, d.getPrice(), 0.001);
		assertEquals(27.0, d.getAmount(), 0.001);
	}

	@Test
	public void backDiscardsTheChoices() throws Exception {
		open(5, "Hamburguesa completa");
		rowButton("Queso + 1.00 €", "button_add_seling", 1);
		Activity seling = Start.current();
		// Going back finishes the screen, deletes the pending rows and adds nothing to the ticket.
		step("back");
		assertTrue(seling.isFinishing());
		assertEquals(0, count("SELECT COUNT(*) FROM SELING_SUBPRODUCT"));
		assertEquals(0, ticket().size());
	}
}
