/*
 * Shows a modal password prompt. Ok compares the typed text with the value given to the
 * constructor and closes the dialog only on a match, while cancel always closes it. Touching
 * outside doesn't close it. Callers only see the dialog being cancelled, not whether the password
 * matched.
 */
package com.teldazo.numier.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.teldazo.numier.R;
import com.teldazo.numier.bd.EmployeeCrud;

/**
 * Asks for a password and checks it against the stored one (EmployeeCrud.getPwd) passed to the constructor.
 */
public class DialogPassword extends DialogFragment {

	
	private EditText etPassEscribir = null;
	private Button ok = null;
	private Button cancelar = null;
	private String passwordIntroducida;
	/**
	 * Value compared by EmployeeCrud.checkPwd. It is held only in this field.
	 */
	private String passwordBuena;
	
	public DialogPassword(String password) {
		passwordBuena = password;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialogo=new Dialog(getActivity());
		dialogo.setCanceledOnTouchOutside(false);
		dialogo.setTitle("Introduzca su contraseña");
		dialogo.getWindow().setGravity(Gravity.CENTER); 	
		View v = getActivity().getLayoutInflater().inflate(R.layout.dial_password, null);
	
		etPassEscribir = (EditText) v.findViewById(R.id.etPassword);
		ok = (Button) v.findViewById(R.id.btnOkPassword);
		cancelar = (Button) v.findViewById(R.id.btnCancelPassword);
		dialogo.setContentView(v);
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// An empty field does nothing, and the dialog stays open.
				if(etPassEscribir.getText().toString() == null || etPassEscribir.getText().toString().equalsIgnoreCase(""))
				{
					
				}else{
					
					passwordIntroducida = etPassEscribir.getText().toString();
					// Checked against the stored (hashed) password, as MainFragment does. A wrong
					// password leaves the dialog open with no message.
					if(EmployeeCrud.checkPwd(passwordIntroducida, passwordBuena))
						getDialog().cancel();
					
				}
				
				
			}
		});
		
		cancelar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Closes the dialog the same way a correct password does, so callers can't tell
				// the two apart from the cancel alone.
				getDialog().cancel();
				
			}
		});
		dialogo.show();
					
		return dialogo;		
	}
}
