package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.models.Detalle;

import java.util.List;

/**
 * Confirma el borrado de una linea del ticket (o del descuento). "Si" la quita y cierra el dialogo
 * que lo abrio.
 */
@SuppressLint("ValidFragment")
public class DialogAlertEdit extends DialogFragment {

	private String title;
	private String message;
	private List<Detalle> details;
	private int position;
	private Dialog parentDialog;

	public DialogAlertEdit(String title, String message, List<Detalle> details, int position, Dialog parentDialog) {
		this.title=title;
		this.message=message;
		this.details=details;
		this.position=position;
		this.parentDialog=parentDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Detalle detalle=details.remove(position);
				parentDialog.dismiss();

				// Se pasa la linea borrada: el total se recalcula con la lista
				((Cash) getActivity()).getTicketFragment().getAdapterList().notifyDataSetChanged();
				((Cash) getActivity()).getCashFragment().setDetailsToHeader(details, detalle);
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return builder.create();
	}
}
