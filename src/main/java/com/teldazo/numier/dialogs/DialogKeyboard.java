/*
 * Shared numeric keypad dialog whose subclasses decide which digits may be typed and what happens
 * on accept. onCreateDialog inflates the keypad, copies strNumber into the display and routes all
 * fourteen buttons to onClick. onClick edits strNumber, the one piece of state shared with
 * subclasses, and keeps the display in step with it. Subclasses check each digit through accepts
 * and apply the number through accept; after a change to a ticket line they call refresh.
 */
package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teldazo.numier.R;
import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.models.Detalle;

import java.util.List;

/**
 * Teclado numerico comun (dialog_keyboard): cifras, coma, borrar, cancelar y aceptar sobre strNumber.
 * Cada teclado dice que cifras admite (accepts) y que hace con el numero al aceptar (accept).
 */
@SuppressLint("ValidFragment")
public abstract class DialogKeyboard extends DialogFragment implements OnClickListener{

	private String title;
	/**
	 * The comma button is made visible here only when this is true; otherwise it keeps whatever
	 * visibility the layout gives it.
	 */
	private boolean comma;
	/**
	 * Typed text, with a comma as the decimal separator. A subclass may set it in its constructor,
	 * because onCreateDialog copies it into the display.
	 */
	protected String strNumber="";
	private TextView tvNumber;

	public DialogKeyboard(String title, boolean comma) {
		this.title=title;
		this.comma=comma;
	}

	// Si el numero escrito admite esta cifra.
	protected abstract boolean accepts(String digit);

	// Aplica el numero; devuelve el mensaje si se rechaza (vacio), o null.
	protected abstract String accept();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialogo=new Dialog(getActivity());
		dialogo.setCanceledOnTouchOutside(false);
		dialogo.setTitle(title);
		dialogo.getWindow().setGravity(Gravity.CENTER);

		View vista=getActivity().getLayoutInflater().inflate(R.layout.dialog_keyboard, null);

		// tvNumber is assigned only here, so onClick relies on the dialog having been created
		// first.
		tvNumber=(TextView)vista.findViewById(R.id.tvKeyboardText);
		tvNumber.setText(strNumber);
		if(comma){
			vista.findViewById(R.id.btnKeyboardComma).setVisibility(View.VISIBLE);
		}

		// Any clicked id not matched by a case in onClick falls to default and is read as a digit
		// button by its label.
		int[] buttons={R.id.btnKeyboard0,R.id.btnKeyboard1,R.id.btnKeyboard2,R.id.btnKeyboard3,R.id.btnKeyboard4,
				R.id.btnKeyboard5,R.id.btnKeyboard6,R.id.btnKeyboard7,R.id.btnKeyboard8,R.id.btnKeyboard9,
				R.id.btnKeyboardComma,R.id.btnKeyboardDelete,R.id.btnKeyboardCancel,R.id.btnKeyboardOk};
		for(int id : buttons){
			vista.findViewById(id).setOnClickListener(this);
		}

		dialogo.setContentView(vista);

		return dialogo;
	}

	@Override
	public void onClick(View v) {

		switch(v.getId())
		{
		case R.id.btnKeyboardComma:
			// Allows only one comma. On an empty number it writes "0," instead, so the text still
			// parses, for example "" becomes "0,".
			if(!strNumber.contains(",")){
				if(strNumber.equals("")){
					strNumber="0";
				}
				strNumber=strNumber.concat(",");
				tvNumber.setText(strNumber);
			}
			break;
		case R.id.btnKeyboardDelete:
			if(strNumber.length()>0){
				// Drops the last character; if that is the comma, a new comma may be typed later.
				strNumber=strNumber.substring(0, strNumber.length()-1);
				tvNumber.setText(strNumber);
			}
			break;
		case R.id.btnKeyboardCancel:
			getDialog().cancel();
			break;
		case R.id.btnKeyboardOk:
			// A null result means the number was applied. A message is shown as a toast and the
			// dialog stays open for correction.
			String error=accept();
			if(error!=null){
				Toast.makeText(getActivity(), error,Toast.LENGTH_LONG).show();
			}else{
				getDialog().cancel();
			}
			break;
		default:
			// Las cifras 0 a 9
			String digit=((Button) v).getText().toString();
			// accepts sees the current strNumber before the digit is appended.
			if(accepts(digit)){
				strNumber=strNumber.concat(digit);
				tvNumber.setText(strNumber);
			}
			break;
		}
	}

	// Muestra la linea cambiada y el nuevo total del ticket.
	protected void refresh(List<Detalle> details, Detalle detalle) {
		((Cash) getActivity()).getTicketFragment().getAdapterList().notifyDataSetChanged();
		((Cash) getActivity()).getCashFragment().setDetailsToHeader(details, detalle);
	}

}
