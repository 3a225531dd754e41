/*
 * Robolectric tests of the menu screen, driven through helpers imported from SelingTest. Each test
 * loads the demo, opens the menu product, picks dishes per section and presses Terminar, reading
 * the outcome from the latest toast and the ticket. They cover line order and prices, MENU_DET
 * counters being reset, and the checks for section counts and the number of menus.
 */
package com.teldazo.numier;

import android.widget.TextView;

import com.teldazo.numier.activities.Menu;
import com.teldazo.numier.models.Detalle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.teldazo.numier.SelingTest.count;
import static com.teldazo.numier.SelingTest.open;
import static com.teldazo.numier.SelingTest.row;
import static com.teldazo.numier.SelingTest.rowButton;
import static com.teldazo.numier.SelingTest.step;
import static com.teldazo.numier.SelingTest.tap;
import static com.teldazo.numier.SelingTest.ticket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** Types the number of menus on its keyboard (the first key replaces it) and accepts. */
	static void menus(String digits) throws Exception {
		// Tapping the counter opens its keyboard dialog, and settle lets the dialog appear before
		// any key is pressed.
		Start.click(Menu.numMenus);
		Start.settle();
		for (char c : digits.toCharArray()) {
			step("click " + c);
		}
		step("click Aceptar");
	}

	static String finish() throws Exception {
		step("click Terminar");
		// This returns the most recent toast shown, which can be left over from an earlier step.
		return ShadowToast.getTextOfLatestToast();
	}

	static String line(Detalle d) {
		// A dish prints like "2º Merluza a la plancha x1 = 0.0". The menu line has an empty order,
		// so it starts with a space. The quantity is cut to an int.
		return d.getNumOrden() + " " + d.getProductName() + " x" + (int) d.getQuantity() + " = " + d.getAmount();
	}

	@Test
	public void sellsMenuWithItsDishes() throws Exception {
		open(3, "Menú del día");
		assertTrue(Start.current() instanceof Menu);
		menus("2");
		assertEquals("2", Menu.numMenus.getText().toString());
		rowButton("Croquetas caseras", "button_add", 2);
		tap("Segundos");
		rowButton("Merluza a la plancha", "button_add", 1);
		tap("Entrecot a la brasa");
		tap("Postres");
		rowButton("Flan casero", "button_add", 1);
		rowButton("Tarta de queso", "button_add", 1);
		finish();

		List<Detalle> lines = ticket();
		// One menu line plus five distinct dishes makes six; the two Croquetas taps merge into one
		// line with quantity 2.
		assertEquals(6, lines.size());
		// newest line on top: the menu line, then the dishes in reverse
		String[] expected = {" Menú del día x2 = 25.0", "3º Tarta de queso x1 = 0.0", "3º Flan casero x1 = 0.0",
				"2º Entrecot a la brasa x1 = 0.0", "2º Merluza a la plancha x1 = 0.0", "1º Croquetas caseras x2 = 0.0"};
		for (int i = 0; i < 6; i++) {
			// 25.0 is the two menus at 12.50 each, since every dish line is priced at 0.
			assertEquals(expected[i], line(lines.get(i)));
		}
		// Finishing resets every dish counter in MENU_DET to zero.
		assertEquals(0, count("SELECT COUNT(*) FROM MENU_DET WHERE COUNTER > 0"));
	}

	@Test
	public void finishChecksEverySectionAgainstTheNumberOfMenus() throws Exception {
		open(3, "Menú del día");
		// The rotation checks that the screen's state survives being recreated.
		Start.rotate();
		assertEquals("Faltan platos por marcar en: Primeros", finish());
		rowButton("Croquetas caseras", "button_add", 2);
		// With the default one menu, the second add is not counted, so the dish shows 1.
		assertEquals("1", ((TextView) row("Croquetas caseras", "num_items")).getText().toString());
		assertEquals("Faltan platos por marcar en: Segundos", finish());
		// Two menus make room for a second first course, so Ensalada can be added.
		menus("2");
		rowButton("Ensalada mixta", "button_add", 1);
		// Dropping back to one menu leaves two first courses against one menu, so finishing
		// reports an excess in Primeros; the text is compared exactly.
		menus("1");
		assertEquals("Tienes mas platosr en: Primeros", finish());
		assertTrue(Start.current() instanceof Menu);
		// A refused finish stays on Menu and adds nothing to the ticket.
		assertEquals(0, ticket().size());
	}

	@Test
	public void numberOfMenusRefusesEmptyAndZero() throws Exception {
		open(3, "Menú del día");
		Start.click(Menu.numMenus);
		Start.settle();
		// Borrar empties the field, so Aceptar sees an empty count.
		step("click Borrar");
		step("click Aceptar");
		assertEquals("Introduzca un número de menús", ShadowToast.getTextOfLatestToast());
		// The reset clears earlier toasts, so the next assertion can only pass on a toast raised
		// by the "0" attempt.
		ShadowToast.reset();
		step("click 0");
		step("click Aceptar");
		assertEquals("Introduzca un número de menús", ShadowToast.getTextOfLatestToast());
		// After both refusals the dialog is still open, and the menu count keeps its previous
		// value 1.
		assertNotNull(Start.topDialog());
		assertEquals("1", Menu.numMenus.getText().toString());
	}
}
