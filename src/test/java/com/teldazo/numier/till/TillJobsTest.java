package com.teldazo.numier.till;

import com.teldazo.numier.SetupJobsTest;
import com.teldazo.numier.Start;
import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.activities.ElegirMesa;
import com.teldazo.numier.activities.Welcome;
import com.teldazo.numier.fragments.CashFragment;
import com.teldazo.numier.models.Detalle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.teldazo.numier.till.Till.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The till's jobs, each from the app's start against the till server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TillJobsTest {

	@After
	public void stop() {
		Start.stopServers();
	}

	@Test
	public void tableChooserOpensTheTappedAccount() throws Exception {
		String url = main();
		account(url, "Terraza", 7, 2, "102,2.50,2");
		pref("elegirMesa", "S");
		go("click Caja");
		assertTrue(Start.current() instanceof ElegirMesa);
		go("click Atrás");
		assertTrue(Start.current() instanceof Welcome);
		go("click Caja", "click Recargar", "click Terraza");

		assertTrue(Start.current() instanceof Cash);
		assertEquals(1, lines().size());
		assertEquals("Copa de vino tinto", lines().get(0).getProductName());
		assertEquals(2, lines().get(0).getQuantity(), 0);
		assertEquals("Total: 5.00 €", total());
		assertEquals(7, CashFragment.header.getNumBill());
		assertEquals("2", text(Start.byId("numDinners")));
		Start.rotate();
		assertEquals(1, SetupJobsTest.fragments("containerCash"));
	}

	@Test
	public void categoriesProductsSearchAndTotalAtTheRate() throws Exception {
		main();
		pref("rate", "2");
		go("click Caja", "item gridCategories 2", "click Patatas bravas", "click Patatas bravas", "item gridCategories 0", "click Caña");
		assertEquals(2, lines().size());
		assertEquals("Caña", lines().get(0).getTitle());
		assertEquals(1.8, lines().get(0).getAmount(), 0.001);
		assertEquals(2, lines().get(1).getQuantity(), 0);
		assertEquals(10.0, lines().get(1).getAmount(), 0.001);
		assertEquals("Total: 11.80 €", total());

		go("type editSearch croq", "click Croquetas caseras");
		assertEquals("Croquetas caseras", lines().get(0).getProductName());
		assertEquals("Total: 18.30 €", total());
	}

	@Test
	public void lineOptions() throws Exception {
		till();
		go("click Caña", "click Caña");
		line(0);
		go("click Modificar cantidad", "click Aceptar");
		assertEquals("La cantidad no puede estar vacía", toast());
		go("click 5", "click Aceptar");
		assertEquals("Total: 7.50 €", total());
		line(0);
		go("click Modificar precio", "click 2", "click ,", "click 2", "click Aceptar");
		assertEquals("Total: 11.00 €", total());
		line(0);
		go("click Modificar Num Plato", "click 2", "click Aceptar");
		line(0);
		go("click Mensaje a impresora", "click Con limón", "click Aceptar");
		line(0);
		go("click Seleccionar modificadores", "click Sin gluten (0.50 €)", "click Aceptar");
		Detalle caña = lines().get(0);
		assertEquals("2º", caña.getNumOrden());
		assertEquals("Con limón", caña.getOption());
		assertEquals("Sin gluten", caña.getListModifier().get(0).getName());
		assertEquals("Total: 13.50 €", total());
		assertNotNull(Start.find("- Sin gluten (+ 0.50 €)"));

		line(0);
		go("click Ver descripción");
		assertTrue(dialog().contains("Cerveza de barril 20 cl"));
		go("click Aceptar");
		line(0);
		go("click Eliminar línea", "click Si");
		assertTrue(lines().isEmpty());
		assertEquals("Total: 0.00 €", total());
	}

	@Test
	public void discountLineAndItsRefusals() throws Exception {
		till();
		go("click Caña", "click Caña", "click Descuento", "click Aceptar");
		assertEquals("El descuento no puede estar vacio", toast());
		go("click 1", "click 0", "click 1", "click Aceptar");
		assertEquals("El descuento no ser mayor de 100%", toast());
		go("click Borrar", "click 1", "click 0", "click Aceptar");
		assertEquals(2, lines().size());
		assertEquals("Descuento 10%", lines().get(1).getTitle());
		assertEquals(-0.30, lines().get(1).getAmount(), 0.001);
		assertEquals("Total: 2.70 €", total());
	}

	@Test
	public void saveNamedOnTheLetterKeyboard() throws Exception {
		String url = till();
		go("click Caña", "click Guardar", "click Borrar", "click P", "click A", "click T", "click I", "click O", "click Aceptar");
		assertEquals("Cuenta 1 guardada", toast());
		assertTrue(accounts(url).contains("\"PATIO\""));
		assertTrue(lines().isEmpty());
		assertEquals("Total: 0.00 €", total());
	}

	@Test
	public void retrievePlainLockedAndForced() throws Exception {
		String url = till();
		account(url, "Uno", 1, 0, "101,1.50,2");
		account(url, "Dos", 2, 0, "201,4.50,1");
		go("click Recuperar", "click Uno");
		assertEquals("Caña", lines().get(0).getProductName());
		assertEquals(1, CashFragment.header.getNumBill());

		// Another terminal holds "Dos": unlocked on request
		http(url + "/controllers/getAccount.htm?key=TASCA2024&Id=2&forceAccount=0", null);
		go("click Recuperar", "click Dos");
		assertTrue(dialog().contains("bloqueda por otro usuario"));
		go("click Si");
		assertEquals("Patatas bravas", lines().get(0).getProductName());

		// "Dos" stays open here: taking "Uno" must be forced
		go("click Recuperar", "click Uno");
		assertTrue(dialog().contains("abierta en otro terminal"));
		go("click Si");
		assertEquals("Caña", lines().get(0).getProductName());
		assertEquals("Total: 3.00 €", total());
	}

	@Test
	public void messageToOneOrSeveralPrintersOrNone() throws Exception {
		String url = till();
		account(url, "Barra", 1, 0, "101,1.50,1");
		account(url, "Mixta", 2, 0, "101,1.50,1", "201,4.50,1");
		account(url, "Libre", 3, 0, "ZZZZZ,3.00,1");
		go("click Mensaje", "click Barra", "click Rápido", "click Aceptar");
		assertEquals("Mensaje enviado a Barra", toast());

		go("click Mensaje", "click Mixta", "click Cocina", "type inputMessageDialogMessage Sin prisa", "click Aceptar");
		assertEquals("Mensaje enviado a Cocina", toast());

		go("click Mensaje", "click Libre");
		assertTrue(dialog().contains("no tiene productos con impresoras"));
	}

	@Test
	public void tablesChargeVoidAndDiners() throws Exception {
		String url = till();
		account(url, "Barra", 4, 0, "101,1.50,1");
		Start.click(Start.byId("numDinners"));
		typeIn("4");
		go("click Aceptar");
		assertEquals("4", text(Start.byId("numDinners")));
		go("click Comensales", "click Comensal", "click Comensal");
		assertEquals("2", text(Start.byId("numDinners")));
		go("click Mesas", "click Barra");
		assertTrue(lines().isEmpty());
		assertTrue(accounts(url).contains("[2,5,\"\",2,"));

		go("click Recuperar", "click Nº 5", "click Anular");
		assertTrue(lines().isEmpty());
		assertFalse(accounts(url).contains("[2,"));

		go("click Bebidas", "click Caña", "click Cobrar");
		typeIn("5");
		go("click Cobrar");
		assertTrue(dialog().contains("1.50€"));
		assertTrue(dialog().contains("3.50€"));
		assertTrue(lines().isEmpty());
	}
}
