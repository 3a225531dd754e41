/*
 * Shows modal alert dialogs, each with a fixed Spanish title and message and a single Aceptar
 * button. Every public method only picks its texts and hands them to show, which needs an Activity
 * to build the dialog.
 */
package com.teldazo.numier.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Dialogos de aviso comunes (clave, red, servidor, tiempo de espera).
 */
public class DialogUtils {

	public static void launchErrorKey(Activity context) {
		show(context, "Clave incorrecta", "La clave del servidor no es válida. Compruébela e inténtelo de nuevo.");
	}

	// motivo: 1 sin red, 2 sin WiFi (NetworkUtils.networkAvailable).
	public static void launchNetworkDialog(Activity context, int motivo) {
		// Only 2 gives the WiFi text; 1 and any other value fall through to the general network
		// message.
		if (motivo == 2) {
			show(context, "No hay conexión WiFi", "Conecte el terminal a la red WiFi del local e inténtelo de nuevo.");
		} else {
			show(context, "No hay conexión de red", "Compruebe que el terminal está conectado a una red e inténtelo de nuevo.");
		}
	}

	public static void launchServerDialog(Activity context) {
		show(context, "No se puede conectar con el servidor", "Compruebe la dirección del servidor y que la caja está encendida.");
	}

	public static void launchTimeDialog(Activity context) {
		show(context, "Tiempo de espera agotado", "El servidor ha tardado demasiado en responder. Inténtelo de nuevo.");
	}

	public static void launchCustomDialog(Activity context, String message) {
		show(context, "Atención", message);
	}

	private static void show(Activity context, String title, String message) {
		// The button gets a null listener, so pressing it just closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("Aceptar", null)
				.show();
	}
}
