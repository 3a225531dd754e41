package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.teldazo.numier.R;
import com.teldazo.numier.activities.Cash;

import java.text.DecimalFormat;

/**
 * Shows the amount paid and the change after a cash payment. Its values come through the
 * constructor, so lint's fragment check is suppressed.
 */
@SuppressLint("ValidFragment")
public class DialogSummary extends DialogFragment implements OnClickListener{
		
	private Button cancel;
	private double total;
	private double cambio;
	private TextView cambioeur,totaleur;
	
	/**
	 * cambio is the amount handed over. The change shown is cambio - total.
	 */
	public DialogSummary(double total,double cambio){
		this.total=total;
		this.cambio = cambio;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Dialog dialog = new Dialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		
		//auto inflate del layout
		View v = getActivity().getLayoutInflater().inflate(R.layout.layout_summary_cash_account,null); 
		//cojo el button y asigno listener
		cancel = (Button) v.findViewById(R.id.button_cerrar);
	
		cambioeur = (TextView) v.findViewById(R.id.cambioeur);
		totaleur = (TextView) v.findViewById(R.id.totaleur);
		
		//pintamos el total pagado con x+ € y el total de cambio
		
		String pago = new DecimalFormat("0.00").format(total);
		totaleur.setText(pago+"€");		
		String cambio = new DecimalFormat("0.00").format(this.cambio-total);
		cambioeur.setText(cambio+"€");		
		
		cancel.setOnClickListener(this);
		dialog.setContentView(v);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.show();
		
		return dialog;
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){					
		case R.id.button_cerrar: //volver
			
			// Closing the summary resets the discount to 0 in both the ticket and the cash
			// fragment, so the next sale starts with no discount.
			getDialog().cancel();
			//Cada vez que se cierra se pone a 0 el descuento
			//En el ticket
			((Cash)getActivity()).getTicketFragment().setDescuentosACero();
			//Y en el cash fragment
			((Cash)getActivity()).getCashFragment().setPorcentajeDescuento(0);
			
			break;
			
		default:
	      break;
		}		
		
	}
	


}
