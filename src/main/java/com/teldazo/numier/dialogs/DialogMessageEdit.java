/*
 * Dialog for a line's printer message. It opens with the line's current option text, lets a grid
 * of preset messages fill the text field or free text be typed, and on accept writes the text back
 * as the line's option. The ticket list and header totals are then refreshed the same way the
 * keypads' refresh does.
 */
package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.teldazo.numier.R;
import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.adapters.AdapterGridDialogMessage;
import com.teldazo.numier.models.Detalle;

import java.util.List;

/**
 * Mensaje a impresora de una linea: las opciones del producto o texto libre. Se guarda como la
 * opcion de la linea.
 */
@SuppressLint("ValidFragment")
public class DialogMessageEdit extends DialogFragment implements OnClickListener{

	private String[] messages;
	private List<Detalle> details;
	private int position;
	private EditText etMessage;

	public DialogMessageEdit(String[] messages, List<Detalle> details, int position) {
		this.messages=messages;
		this.details=details;
		this.position=position;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialogo=new Dialog(getActivity());
		dialogo.setCanceledOnTouchOutside(false);
		dialogo.setTitle("Mensaje a impresora");
		dialogo.getWindow().setGravity(Gravity.CENTER);

		View vista=getActivity().getLayoutInflater().inflate(R.layout.dialog_message_edit, null);

		GridView gridview=(GridView)vista.findViewById(R.id.gridViewMessageEdit);
		etMessage=(EditText)vista.findViewById(R.id.etMessageEdit);
		// Prefills with the current option so accepting unchanged keeps it.
		etMessage.setText(details.get(position).getOption());

		gridview.setAdapter(new AdapterGridDialogMessage(getActivity(), messages));
		// A tap replaces the whole text with the chosen preset, discarding anything typed.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// Pulsar una opcion rellena el texto
				etMessage.setText(messages[pos]);
			}
		});

		vista.findViewById(R.id.btnMessageEditCancel).setOnClickListener(this);
		vista.findViewById(R.id.btnMessageEditAccept).setOnClickListener(this);

		dialogo.setContentView(vista);

		return dialogo;
	}

	@Override
	public void onClick(View v) {

		switch(v.getId())
		{
		case R.id.btnMessageEditCancel:
			getDialog().cancel();
			break;
		case R.id.btnMessageEditAccept:
			Detalle detalle=details.get(position);
			// Saved as typed, so an empty field clears the line's option.
			detalle.setOption(etMessage.getText().toString());

			((Cash) getActivity()).getTicketFragment().getAdapterList().notifyDataSetChanged();
			((Cash) getActivity()).getCashFragment().setDetailsToHeader(details, detalle);
			// The dialog closes only after the ticket list and header have been updated.
			getDialog().cancel();
			break;
		default:
			break;
		}
	}

}
