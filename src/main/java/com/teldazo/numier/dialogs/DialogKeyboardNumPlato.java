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
 * Teclado numerico para el numero de plato de una linea ("2º"). El 0 lo quita.
 */
@SuppressLint("ValidFragment")
public class DialogKeyboardNumPlato extends DialogFragment implements OnClickListener{

	private String title;
	private List<Detalle> details;
	private int position;
	private String strNumber="";
	private TextView tvNumber;

	public DialogKeyboardNumPlato(String title, List<Detalle> details, int position) {
		this.title=title;
		this.details=details;
		this.position=position;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialogo=new Dialog(getActivity());
		dialogo.setCanceledOnTouchOutside(false);
		dialogo.setTitle(title);
		dialogo.getWindow().setGravity(Gravity.CENTER);

		View vista=getActivity().getLayoutInflater().inflate(R.layout.dialog_keyboard, null);

		tvNumber=(TextView)vista.findViewById(R.id.tvKeyboardText);

		int[] buttons={R.id.btnKeyboard0,R.id.btnKeyboard1,R.id.btnKeyboard2,R.id.btnKeyboard3,R.id.btnKeyboard4,
				R.id.btnKeyboard5,R.id.btnKeyboard6,R.id.btnKeyboard7,R.id.btnKeyboard8,R.id.btnKeyboard9,
				R.id.btnKeyboardDelete,R.id.btnKeyboardCancel,R.id.btnKeyboardOk};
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
		case R.id.btnKeyboard0:
		case R.id.btnKeyboard1:
		case R.id.btnKeyboard2:
		case R.id.btnKeyboard3:
		case R.id.btnKeyboard4:
		case R.id.btnKeyboard5:
		case R.id.btnKeyboard6:
		case R.id.btnKeyboard7:
		case R.id.btnKeyboard8:
		case R.id.btnKeyboard9:
			if(strNumber.length()<2){
				strNumber=strNumber.concat(((Button) v).getText().toString());
				tvNumber.setText(strNumber);
			}
			break;
		case R.id.btnKeyboardDelete:
			if(strNumber.length()>0){
				strNumber=strNumber.substring(0, strNumber.length()-1);
				tvNumber.setText(strNumber);
			}
			break;
		case R.id.btnKeyboardCancel:
			getDialog().cancel();
			break;
		case R.id.btnKeyboardOk:
			if(strNumber.equals("")){
				Toast.makeText(getActivity(), "El número de plato no puede estar vacío",Toast.LENGTH_LONG).show();
			}else{
				int numPlato=Integer.parseInt(strNumber);
				Detalle detalle=details.get(position);
				if(numPlato==0){
					detalle.setNumOrden("");
				}else{
					detalle.setNumOrden(numPlato+"º");
				}

				((Cash) getActivity()).getTicketFragment().getAdapterList().notifyDataSetChanged();
				((Cash) getActivity()).getCashFragment().setDetailsToHeader(details, detalle);
				getDialog().cancel();
			}
			break;
		default:
			break;
		}
	}

}
