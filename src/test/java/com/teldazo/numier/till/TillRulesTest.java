package com.teldazo.numier.till;

import com.sun.net.httpserver.HttpServer;
import com.teldazo.numier.Start;
import com.teldazo.numier.activities.Welcome;
import com.teldazo.numier.fragments.TicketFragment;
import com.teldazo.numier.models.Detalle;
import com.teldazo.numier.models.Subproduct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.teldazo.numier.till.Till.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the till's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TillRulesTest {

	private HttpServer crafted;
	private String getAccountBody;
	private String saved;
	private String setAccountBody = "{\"status\":\"0\",\"statusText\":\"Mesa ocupada\"}";
	private String query;

	@After
	public void stop() {
		Start.stopServers();
		if (crafted != null) {
			crafted.stop(0);
		}
	}

	/** A till server answering crafted bodies (an empty one to a POST with 204): one account listed, getAccount and setAccount as set. */
	private String craftedServer() throws Exception {
		crafted = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		crafted.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
			if (path.endsWith("getAccount.htm")) {
				query = ex.getRequestURI().getRawQuery();
			}
			if (body.startsWith("string=")) {
				saved = URLDecoder.decode(body.substring("string=".length()), "ISO-8859-1");
			}
			String answer = path.endsWith("getAccountList.htm") ? "{\"accounts\":[[5,3,\"Patio\",0,1.5,0,0,[\"Barra\"]]]}"
					: path.endsWith("getAccount.htm") ? getAccountBody : setAccountBody;
			byte[] out = answer.getBytes("UTF-8");
			int code = out.length == 0 && !body.isEmpty() ? 204 : 200;
			ex.sendResponseHeaders(code, code == 204 ? -1 : out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		});
		crafted.start();
		String url = "http://127.0.0.1:" + crafted.getAddress().getPort();
		pref("url", url);
		return url;
	}

	private static Detalle burger(Subproduct without) {
		return new Detalle("301", "Hamburguesa completa", 1, 9.5, 9.5, "1", "", 0, 0, new ArrayList<Subproduct>(Arrays.asList(without)), "");
	}

	@Test
	public void equalUnprintedLinesMergeOthersDont() throws Exception {
		till();
		TicketFragment ticket = cash().getTicketFragment();
		ticket.addAndUpdate(new Detalle("101", "Caña", 1, 1.5, 1.5, "1", "", 0, 1, new ArrayList<Subproduct>(), ""), true);
		go("click Caña", "click Caña");
		assertEquals(2, lines().size());
		assertEquals(2, lines().get(0).getQuantity(), 0);
		assertEquals(1, lines().get(1).getPrinted());

		Start.click(Start.byId("buttonMenus"));
		go("click Caña");
		assertEquals(3, lines().size());
		assertEquals("1º", lines().get(0).getNumOrden());

		// Subproducts compare by value: equal ones from different objects merge
		ticket.addAndUpdate(burger(new Subproduct(1, "Cebolla", 0)), true);
		ticket.addAndUpdate(burger(new Subproduct(1, "Cebolla", 0)), true);
		ticket.addAndUpdate(burger(new Subproduct(2, "Tomate", 0)), true);
		assertEquals(5, lines().size());
		assertEquals("Hamburguesa completa, Sin Tomate", lines().get(0).getTitle());
		assertEquals(2, lines().get(1).getQuantity(), 0);
		assertEquals(19.0, lines().get(1).getAmount(), 0.001);
		assertEquals("Total: 34.50 €", total());
	}

	@Test
	public void discountFollowsTheLinesAndReachesTheCharge() throws Exception {
		till();
		go("click Caña", "click Caña", "click Descuento", "click 1", "click 0", "click Aceptar", "click Caña");
		assertEquals(-0.45, lines().get(1).getAmount(), 0.001);
		assertEquals("Total: 4.05 €", total());

		go("click Descuento", "click 2", "click 0", "click Aceptar");
		assertEquals(2, lines().size());
		assertEquals("Descuento 20%", lines().get(1).getTitle());
		assertEquals(-0.90, lines().get(1).getAmount(), 0.001);
		assertEquals("Total: 3.60 €", total());

		// Handed nothing: the exact total, no change
		go("click Cobrar", "click Cobrar");
		assertTrue(dialog().contains("3.60€"));
		assertTrue(dialog().contains("0.00€"));
		go("click Cerrar");

		go("click Caña", "click Descuento", "click 5", "click 0", "click Aceptar");
		assertEquals("Total: 0.75 €", total());
		line(1);
		assertTrue(dialog().contains("El descuento se borrará"));
		go("click Si");
		assertEquals(1, lines().size());
		assertEquals("Total: 1.50 €", total());

		// Two discounts in a row on a ticket longer than the screen: the line's amount is the second one
		go("click Agua mineral", "click Café solo", "click Copa de vino tinto", "item gridCategories 2", "click Patatas bravas",
				"click Croquetas caseras", "click Ensalada mixta", "click Jamón ibérico", "click Descuento", "click 1", "click 0",
				"click Aceptar", "click Descuento", "click 2", "click 0", "click Aceptar");
		assertEquals(-7.28, lines().get(8).getAmount(), 0.001);
		go("click Cobrar");
		assertTrue(dialog().contains("29.12"));
	}

	@Test
	public void getAccountAnswersGiveTheirMessages() throws Exception {
		till();
		craftedServer();
		String[][] cases = {
				{"{\"status\":\"ok\",\"details\":[],\"account\":\"3\",\"rate\":1,\"printers\":[]}", "no se ha recuperado en su totalidad"},
				{ok("[\"101\",1.5,1,1.5,\"1\",\"\",\"\",null,\"0\",\"\",\"\"]"), "falta el campo modificadores"},
				{ok("[\"\",1.5,1,1.5,\"1\",\"\",\"\",\"\",\"0\",\"\",\"\"]"), "ID Producto perdido"},
				{ok("[\"999\",1.5,1,1.5,\"1\",\"\",\"\",\"\",\"0\",\"\",\"\"]"), "productos nuevos en esta mesa"},
				{ok("[\"101\",1.5,1,1.5,\"1\",\"x\",\"\",\"\",\"0\",\"\",\"\"]"), "no se ha recuperado en su totalidad"},
				{"{\"status\":\"0\",\"message\":\"0\"}", "bloqueda por otro usuario"},
				{"{\"status\":\"error1\",\"message\":\"error1\"}", "abierta en otro terminal"},
				{"{\"status\":\"error\",\"message\":\"Cuenta cerrada en caja\"}", "Cuenta cerrada en caja"}};
		for (String[] c : cases) {
			getAccountBody = c[0];
			go("click Recuperar", "click Patio");
			assertTrue(c[1] + " in " + dialog(), dialog().contains(c[1]));
		}

		getAccountBody = ok("[\"101\",1.5,2,3.0,\"1\",\"\",\"Con limón\",\"1,77,2\",\"2\",null,null]",
				"[\"DDDDD\",0,1,0,\"1\",\"10\",\"\",\"\",\"0\",\"\",\"\"]", "[\"304\",32,0.5,16,\"1\",\"\",\"\",\"\",\"0\",\"\",\"\"]");
		go("click Recuperar", "click Patio");
		List<Detalle> lines = lines();
		assertEquals(3, lines.size());
		assertEquals("2º", lines.get(0).getNumOrden());
		assertEquals("Con limón", lines.get(0).getOption());
		assertEquals("[1 Sin gluten 0.5, 2 Sin lactosa 0.3]", lines.get(0).getListModifier().toString());
		assertEquals("Descuento 10%", lines.get(1).getTitle());
		assertTrue(lines.get(2).isDecimalQuantity());
		assertEquals(3, cash().getCashFragment().getHeader().getNumBill());
		go("click Guardar", "click Aceptar");
		assertTrue(saved, saved.contains("\"1,2\""));
		go("click Aceptar");

		// Table 5 open: its id goes as actualId; forced after "error1", found locked, unlocked on request
		String error1 = "{\"status\":\"error1\",\"message\":\"error1\"}";
		getAccountBody = error1;
		go("click Recuperar", "click Patio");
		assertTrue(query, query.startsWith("Id=5&forceAccount=0&actualId=5&key="));
		getAccountBody = "{\"status\":\"0\",\"message\":\"0\"}";
		go("click Si");
		assertTrue(query, query.startsWith("forceAccount=1&Id=5&actualId=5&key="));
		assertTrue(dialog().contains("bloqueda por otro usuario"));
		getAccountBody = ok("[\"103\",1.2,1,1.2,\"1\",\"\",\"\",\"\",\"0\",\"\",\"\"]");
		go("click Si");
		assertEquals("Agua mineral", lines().get(0).getProductName());

		// A forced retrieval with products the handheld lacks restarts it
		getAccountBody = error1;
		go("click Recuperar", "click Patio");
		getAccountBody = ok("[\"999\",1.5,1,1.5,\"1\",\"\",\"\",\"\",\"0\",\"\",\"\"]");
		go("click Si", "click Aceptar");
		assertTrue(Start.current() instanceof Welcome);
	}

	private static String ok(String... details) {
		return "{\"status\":\"ok\",\"details\":[" + String.join(",", details) + "],\"account\":\"3\",\"rate\":1,\"printers\":[\"Barra\"]}";
	}

	@Test
	public void setAccountSendsTheServersOrderAndKeepsTheTicketsOrder() throws Exception {
		till();
		craftedServer();
		Start.click(Start.byId("buttonMenus"));
		go("click Caña", "click Caña", "click Agua mineral");
		line(1);
		go("click Mensaje a impresora", "click Con limón", "click Aceptar");
		line(1);
		go("click Seleccionar modificadores", "click Sin gluten (0.50 €)", "click Aceptar", "click Guardar", "click Borrar", "click Aceptar");

		assertEquals("{\"id\":0,\"name\":\"\",\"number\":0,\"dinners\":0,\"id_employee\":\"2\",\"pdaName\":\"\",\"function\":1,"
				+ "\"option1\":0,\"option2\":0,\"option3\":0,\"tipo_cobro\":0,\"details\":["
				+ "[\"101\",\"1.50\",2,\"4.00\",\"1\",\"\",\"Con limón\",0,\"1º\",0,\"1\",\"\",\"\"],"
				+ "[\"103\",\"1.20\",1,\"1.20\",\"1\",\"\",\"\",0,\"1º\",0,\"\",\"\",\"\"]]}", saved);
		assertTrue(dialog().contains("Mesa ocupada"));
		assertEquals("Agua mineral", lines().get(0).getProductName());
		assertEquals("Caña", lines().get(1).getProductName());

		setAccountBody = "";
		go("click Aceptar", "click Guardar", "click Borrar", "click Aceptar");
		assertEquals(2, lines().size());
	}

	@Test
	public void permitirCambiosNLocksDeleteAndQuantityOfASavedBill() throws Exception {
		String url = till();
		pref("permitirCambios", "N");
		go("click Caña");
		line(0);
		go("click Eliminar línea", "click Si");
		assertTrue(lines().isEmpty());

		account(url, "Uno", 1, 0, "101,1.50,2");
		go("click Recuperar", "click Uno");
		line(0);
		go("click Eliminar línea");
		assertTrue(dialog().contains("No puede eliminar este producto"));
		go("click Aceptar");
		line(0);
		go("click Modificar cantidad");
		assertTrue(dialog().contains("No puede modificar este producto"));
		go("click Aceptar");
		line(0);
		go("click Modificar precio");
		assertTrue(dialog().contains("No puede modificar este producto"));
		assertEquals(1, lines().size());
		assertEquals(2, lines().get(0).getQuantity(), 0);
	}

	@Test
	public void aTableLockedElsewhereIsUnlockedOnRequest() throws Exception {
		String url = main();
		account(url, "Terraza", 7, 0, "102,2.50,2");
		http(url + "/controllers/getAccount.htm?key=TASCA2024&Id=1&forceAccount=0", null);
		pref("elegirMesa", "S");
		go("click Caja", "click Terraza");
		assertTrue(dialog().contains("bloqueda por otro usuario"));
		go("click Si");
		assertEquals("Total: 5.00 €", total());
	}

	@Test
	public void chargeWithoutAServerSaysSoAndKeepsTheTicket() throws Exception {
		Start.launch();
		go("click Cargar demo", "click Caja", "click Caña", "click Cobrar", "click Cobrar");
		assertTrue(dialog().contains("No se puede conectar con el servidor"));
		assertEquals("Total: 1.50 €", total());
	}

	@Test
	public void productsThatAskTheirPriceOrWeight() throws Exception {
		till();
		go("type editSearch var", "item listSearch 0", "click Aceptar");
		assertEquals("El precio no puede estar vacío", toast());
		go("click 8", "click Aceptar", "type editSearch pesc", "click Pescado del día al peso");
		assertTrue(dialog().contains("Introduzca el peso"));
		go("click 0", "click ,", "click 5", "click Aceptar");
		assertEquals("Total: 24.00 €", total());

		line(0);
		go("click Modificar cantidad");
		assertTrue(dialog().contains("Introduzca el peso"));
		go("click 1", "click ,", "click 2", "click 5", "click Aceptar");
		assertEquals(1.25, lines().get(0).getQuantity(), 0);
		assertEquals("Total: 48.00 €", total());
	}
}
