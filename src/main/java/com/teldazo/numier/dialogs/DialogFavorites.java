/*
 * Lists the favourite connections by name. When one is tapped, its fields go into the
 * NumierPreferences keys for url, serial, operator, rate, terminal and connection id. A
 * SplashScreen then replaces the content of containerWelcome to load data with those settings.
 */
package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.teldazo.numier.R;
import com.teldazo.numier.fragments.SplashScreen;
import com.teldazo.numier.models.Connection;
import com.teldazo.numier.utils.PreferencesUtils;

import java.util.ArrayList;

/**
 * Lista de conexiones favoritas. Al elegir una se guarda como la configuracion actual (igual que
 * ConfWelcome) y se descargan los datos.
 */
@SuppressLint("ValidFragment")
public class DialogFavorites extends DialogFragment {

	private FragmentActivity activity;
	private ArrayList<Connection> connections;

	public DialogFavorites(FragmentActivity activity, ArrayList<Connection> connections) {
		this.activity = activity;
		this.connections = connections;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// There is one name per connection at the same index, so which in onClick picks the
		// matching Connection.
		String[] names = new String[connections.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = connections.get(i).getName();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Conexiones favoritas");
		builder.setItems(names, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Connection c = connections.get(which);

				PreferencesUtils.savePreferences(activity, "NumierPreferences", "url", "http://" + c.getUrl());
				PreferencesUtils.savePreferences(activity, "NumierPreferences", "serial", c.getKey());
				PreferencesUtils.savePreferences(activity, "NumierPreferences", "operator", c.getOperario());
				PreferencesUtils.savePreferences(activity, "NumierPreferences", "rate", c.getRate());
				PreferencesUtils.savePreferences(activity, "NumierPreferences", "terminal", c.getTerminal());
				// The id is stored as text, like the other preferences.
				PreferencesUtils.savePreferences(activity, "NumierPreferences", "connection", Integer.toString(c.getId()));

				// Como el boton conectar: la SplashScreen descarga los datos.
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.containerWelcome, new SplashScreen()).commit();
			}
		});
		// Cancelar only closes the dialog, and nothing is saved.
		builder.setNegativeButton("Cancelar", null);

		return builder.create();
	}
}
