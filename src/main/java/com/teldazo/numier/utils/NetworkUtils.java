package com.teldazo.numier.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Estado de la red y del servidor.
 */
public class NetworkUtils {

	// Direccion del servidor guardada ("http://host:puerto").
	public static String getUrl(Activity context) {
		return PreferencesUtils.getValueOfPreferences(context, "NumierPreferences", "url");
	}

	/**
	 * {0, 0} si hay red. Si no, {1, motivo}: 1 sin red, 2 se pide WiFi y la red activa no lo es.
	 * El motivo es el que muestra DialogUtils.launchNetworkDialog.
	 */
	public static int[] networkAvailable(Activity context, boolean wifi) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info == null || !info.isConnected()) {
			return new int[] {1, 1};
		}
		if (wifi && info.getType() != ConnectivityManager.TYPE_WIFI) {
			return new int[] {1, 2};
		}
		return new int[] {0, 0};
	}

	// true si la url responde con HTTP 200. Fuera del hilo que llama, que puede ser el principal.
	public static boolean isURLReachable(final String url, Activity context) {

		FutureTask<Boolean> futureResult = new FutureTask<Boolean>(
				new Callable<Boolean>() {

					@Override
					public Boolean call() throws Exception {
						HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
						connection.setConnectTimeout(3000);
						connection.setReadTimeout(3000);
						int code = connection.getResponseCode();
						connection.disconnect();
						return code == 200;
					}
				});

		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(futureResult);

		boolean reachable = false;

		try {
			reachable = futureResult.get();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			executor.shutdown();
		}

		return reachable;
	}

	// Primera direccion IP del terminal que no es la de loopback (IPv4 o IPv6).
	public static String getIPAddress(boolean useIPv4) {

		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// true si la url acepta la conexion.
	public static boolean ping(String url) {

		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(500);
			connection.connect();
			connection.disconnect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
