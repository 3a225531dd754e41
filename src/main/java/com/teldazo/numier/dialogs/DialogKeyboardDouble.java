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
 * Teclado con decimales. weight true: cantidad con decimales (peso). false: precio unitario.
 */
@SuppressLint("ValidFragment")
public class DialogKeyboardDouble extends DialogFragment implements OnClickListener{

	private String title;
	private boolean weight;
	private List<Detalle> details;
	private int position;
	private String strNumber="";
	private TextView tvNumber;

	public DialogKeyboardDouble(String title, boolean weight, List<Detalle> details, int position) {
		this.title=title;
		this.weight=weight;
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
		vista.findViewById(R.id.btnKeyboardComma).setVisibility(View.VISIBLE);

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
			// Hasta 5 cifras enteras; 3 decimales el peso, 2 el precio
			if(strNumber.contains(",") ? strNumber.length()-strNumber.indexOf(",")<=(weight ? 3 : 2) : strNumber.length()<5){
				strNumber=strNumber.concat(((Button) v).getText().toString());
				tvNumber.setText(strNumber);
			}
			break;
		case R.id.btnKeyboardComma:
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
				strNumber=strNumber.substring(0, strNumber.length()-1);
				tvNumber.setText(strNumber);
			}
			break;
		case R.id.btnKeyboardCancel:
			getDialog().cancel();
			break;
		case R.id.btnKeyboardOk:
			if(strNumber.equals("")){
				if(weight){
					Toast.makeText(getActivity(), "El peso no puede estar vacío",Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getActivity(), "El precio no puede estar vacío",Toast.LENGTH_LONG).show();
				}
			}else{
				double value=Double.parseDouble(strNumber.replace(",", "."));
				Detalle detalle=details.get(position);
				if(weight){
					detalle.setDecimalQuantity(true);
					detalle.setQuantity(value);
				}else{
					detalle.setPrice(value);
				}
				detalle.updateAmount();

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
