/*
 * Multiple-choice dialog over every row of the modifier table, with the boxes pre-ticked for
 * modifiers the line already has, matched by id. The checked array is shared by the checkbox
 * listener and the accept button. Accept rebuilds the line's modifier list from it, recalculates
 * the line amount and refreshes the ticket and header. Cancel changes nothing.
 */
package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.ModifierCrud;
import com.teldazo.numier.models.Detalle;
import com.teldazo.numier.models.Modifier;
import com.teldazo.numier.utils.ConversionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de modificadores (tabla MODIFIER) con los de la linea marcados. Aceptar los deja en la
 * linea y recalcula su importe.
 */
@SuppressLint("ValidFragment")
public class DialogModifiers extends DialogFragment {

	private FragmentActivity activity;
	private List<Detalle> details;
	private int position;

	public DialogModifiers(FragmentActivity activity, List<Detalle> details, int position) {
		this.activity=activity;
		this.details=details;
		this.position=position;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The modifier list is read from the database each time the dialog is built, and the
		// connection is closed before the dialog shows.
		Database db = new Database(activity, "NUMIER", null, Database.versionDB);
		final List<Modifier> modifiers = new ModifierCrud(db).getAll();
		db.close();

		final Detalle detalle = details.get(position);

		String[] names = new String[modifiers.size()];
		// Filled here, kept in step with the checkboxes by the listener, and read on accept; it is
		// the only record of the selection.
		final boolean[] checked = new boolean[modifiers.size()];
		for (int i = 0; i < modifiers.size(); i++) {
			Modifier m = modifiers.get(i);
			// Label is the name followed by the formatted price, for example "Extra cheese (1,50)"
			// style text.
			names[i] = m.getName() + " (" + ConversionUtils.getFormatPrice(m.getPrice(), false) + ")";
			// Marcamos los que ya tiene la linea
			for (Modifier actual : detalle.getListModifier()) {
				// Compared by id, not by object, because the line's modifiers are separate objects
				// from those just read.
				if (actual.getId() == m.getId()) {
					checked[i] = true;
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Seleccione los modificadores");

		// With no modifiers only a message is shown. Accept then sets an empty list, removing any
		// modifiers the line had.
		if (modifiers.isEmpty()) {
			builder.setMessage("No hay modificadores");
		} else {
			builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {

				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					checked[which] = isChecked;
				}
			});
		}

		builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// ArrayList: AdapterListTicketFragment hace el cast
				ArrayList<Modifier> listModifier = new ArrayList<Modifier>();
				for (int i = 0; i < modifiers.size(); i++) {
					if (checked[i]) {
						listModifier.add(modifiers.get(i));
					}
				}
				// Replaces the whole list rather than merging, so unticked modifiers are removed
				// before updateAmount recomputes the line.
				detalle.setListModifier(listModifier);
				detalle.updateAmount();

				((Cash) activity).getTicketFragment().getAdapterList().notifyDataSetChanged();
				((Cash) activity).getCashFragment().setDetailsToHeader(details, detalle);
			}
		});

		// A null listener just dismisses; the line is untouched because the selection lives only
		// in the local array.
		builder.setNegativeButton("Cancelar", null);

		return builder.create();
	}
}
