package com.teldazo.numier.till;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teldazo.numier.Start;
import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.models.Detalle;
import com.teldazo.numier.utils.PreferencesUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/** What the till tests share: the app's start with a downloaded catalogue, steps, and a look at the screen. */
class Till {

	/** A handheld set up for the stand-in (operator Luis, rate 1), its catalogue downloaded by "Reiniciar sesión". */
	static String main() throws Exception {
		String url = Start.startServer();
		pref("url", url);
		pref("serial", "TASCA2024");
		pref("operator", "Luis - 2");
		pref("rate", "1");
		Start.launch();
		go("click Configuración", "click Reiniciar sesión", "click Si");
		return url;
	}

	/** main(), then the till. */
	static String till() throws Exception {
		String url = main();
		go("click Caja");
		return url;
	}

	static void go(String... steps) throws InterruptedException {
		for (String step : steps) {
			Start.play(step);
			Start.settle();
		}
	}

	static void pref(String key, String value) {
		PreferencesUtils.savePreferences(RuntimeEnvironment.getApplication(), "NumierPreferences", key, value);
	}

	static Cash cash() {
		return (Cash) Start.current();
	}

	static List<Detalle> lines() {
		return cash().getTicketFragment().getDetails();
	}

	/** Taps the ticket line at pos. */
	static void line(int pos) throws InterruptedException {
		ListView list = (ListView) cash().findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(pos), pos, pos);
		Start.settle();
	}

	/** Types into the field of the dialog on top. */
	static void typeIn(String text) {
		find(Start.topDialog().getWindow().getDecorView(), text);
	}

	private static boolean find(View v, String text) {
		if (v instanceof EditText) {
			((EditText) v).setText(text);
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (find(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static String total() {
		return text(Start.byId("billAmount"));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** All the texts of the dialog on top. */
	static String dialog() {
		Dialog d = Start.topDialog();
		StringBuilder out = new StringBuilder();
		if (d != null) {
			texts(d.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** An account saved on the stand-in as the restaurant's till would: lines of [product, price, quantity, option, numOrden]. */
	static void account(String url, String name, int number, int diners, String... lines) throws Exception {
		StringBuilder details = new StringBuilder();
		for (String line : lines) {
			String[] l = line.split(",");
			double amount = Double.parseDouble(l[1]) * Double.parseDouble(l[2]);
			details.append(details.length() == 0 ? "" : ",").append("[\"").append(l[0]).append("\",\"").append(l[1])
					.append("\",").append(l[2]).append(",\"").append(amount).append("\",\"1\",\"\",\"").append(l.length > 3 ? l[3] : "")
					.append("\",0,\"").append(l.length > 4 ? l[4] : "").append("\",0,\"\",\"\",\"\"]");
		}
		http(url + "/controllers/setAccount.htm?key=TASCA2024", "{\"id\":0,\"name\":\"" + name + "\",\"number\":" + number
				+ ",\"dinners\":" + diners + ",\"function\":1,\"option2\":1,\"details\":[" + details + "]}");
	}

	/** The stand-in's open accounts, as its getAccountList answers. */
	static String accounts(String url) throws Exception {
		return http(url + "/controllers/getAccountList.htm?key=TASCA2024", null);
	}

	/** GET, or POST of the form field "string" as the app sends it. */
	static String http(String url, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (json != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(("string=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getInputStream();
		String body = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return body;
	}
}
