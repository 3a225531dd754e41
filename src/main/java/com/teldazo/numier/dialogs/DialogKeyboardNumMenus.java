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
import com.teldazo.numier.activities.Menu;

/**
 * Teclado numerico para el numero de menus. Empieza en el numero actual y lo deja en Menu.numMenus.
 */
@SuppressLint("ValidFragment")
public class DialogKeyboardNumMenus extends DialogFragment implements OnClickListener{

	private String strNumber;
	private TextView tvNumber;
	// El numero actual se muestra; la primera tecla lo sustituye
	private boolean typed=false;

	public DialogKeyboardNumMenus(int current) {
		strNumber=String.valueOf(current);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialogo=new Dialog(getActivity());
		dialogo.setCanceledOnTouchOutside(false);
		dialogo.setTitle("Número de menús");
		dialogo.getWindow().setGravity(Gravity.CENTER);

		View vista=getActivity().getLayoutInflater().inflate(R.layout.dialog_keyboard, null);

		tvNumber=(TextView)vista.findViewById(R.id.tvKeyboardText);
		tvNumber.setText(strNumber);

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
			if(!typed){
				strNumber="";
				typed=true;
			}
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
			// Vacio o 0 no valen: el boton de Menu debe quedar con un numero mayor que 0
			if(strNumber.equals("") || Integer.parseInt(strNumber)==0){
				Toast.makeText(getActivity(), "Introduzca un número de menús",Toast.LENGTH_LONG).show();
			}else{
				Menu.numMenus.setText(String.valueOf(Integer.parseInt(strNumber)));
				getDialog().cancel();
			}
			break;
		default:
			break;
		}
	}

}
