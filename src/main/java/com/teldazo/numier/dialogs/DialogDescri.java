/*
 * Builds an alert with the description of the product on one ticket line. The product is found
 * through ProductCrud by the line's product id, and the dialog is titled with the line's product
 * name. An empty description is shown as "Sin descripción".
 */
package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.ProductCrud;
import com.teldazo.numier.models.Detalle;

import java.util.List;

/**
 * Muestra la descripcion (DESCRI) del producto de la linea.
 */
@SuppressLint("ValidFragment")
public class DialogDescri extends DialogFragment {

	private FragmentActivity activity;
	private List<Detalle> details;
	private int position;

	public DialogDescri(FragmentActivity activity, List<Detalle> details, int position) {
		this.activity=activity;
		this.details=details;
		this.position=position;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Detalle detalle = details.get(position);

		Database db = new Database(activity, "NUMIER", null, Database.versionDB);
		// findById returns null for an id missing from PRODUCT, so the line's product must be in
		// the local table; a NULL DESCRI arrives as "", not null.
		String descri = new ProductCrud(db).findById(detalle.getIdProduct()).getDescri();
		db.close();

		if (descri.equals("")) {
			descri = "Sin descripción";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(detalle.getProductName());
		builder.setMessage(descri);
		builder.setPositiveButton("Aceptar", null);

		return builder.create();
	}
}
