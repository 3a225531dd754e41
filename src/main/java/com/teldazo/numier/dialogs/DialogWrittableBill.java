/*
 * Shows an on-screen letter keyboard in a dialog so the user can type the text for a bill. The
 * constructor seeds the shared text `finalText` with the bill number written in decimal.
 * `onCreateDialog` builds the view and sends every key to one listener. `onClick` then appends
 * letters or a space, removes the last character on delete, and on accept passes the text to the
 * `Cash` activity's cash fragment before closing. `textContent` is only assigned in
 * `onCreateDialog`, so key presses depend on that method having run first.
 */
package com.teldazo.numier.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.teldazo.numier.R;
import com.teldazo.numier.activities.Cash;

public class DialogWrittableBill extends DialogFragment implements
		OnClickListener {
	private TextView textContent;
	/**
	 * The text being built, which accept hands on. It starts as the bill number's digits, and each
	 * key edits its end.
	 */
	private String finalText;
	/**
	 * These references are only used to attach the listener. `onClick` tells the keys apart by
	 * view id, not by these fields.
	 */
	private Button keyA, keyB, keyC, keyD, keyE, keyF, keyG, keyH, keyI, keyJ,
			keyK, keyL, keyM, keyN, keyO, keyP, keyQ, keyR, keyS, keyT, keyU,
			keyV, keyW, keyX, keyY, keyZ, nye;// NYE: tecla Ñ
	private Button space,accept,cancel,delete;

	/**
	 * The number becomes the start of the text: 12 gives "12", so a later press of A makes it
	 * "12A". A negative number keeps its minus sign, so -3 gives "-3".
	 */
	public DialogWrittableBill(int numBill) {
		super();
		finalText=String.valueOf(numBill);
		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// creamos el Dialog y obtenemos el LayoutInflater
		final Dialog dialogo=new Dialog(getActivity());
		// Stops a tap outside the window from closing the dialog and dropping the text typed so
		// far.
		dialogo.setCanceledOnTouchOutside(false);
		dialogo.setTitle("Introduzca la mesa a la que sirve");
		dialogo.getWindow().setGravity(Gravity.CENTER);
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		// The view is inflated without a parent and then becomes the dialog's content.
		final View v = inflater.inflate(R.layout.writ_dial_template, null);
		// `onClick` writes to this view, so a key press relies on this lookup having happened.
		textContent = (TextView) v.findViewById(R.id.tvDialWritText);
		keyA = (Button) v.findViewById(R.id.btnDialWritA);
		keyB = (Button) v.findViewById(R.id.btnDialWritB);
		keyC = (Button) v.findViewById(R.id.btnDialWritC);
		keyD = (Button) v.findViewById(R.id.btnDialWritD);
		keyE = (Button) v.findViewById(R.id.btnDialWritE);
		keyF = (Button) v.findViewById(R.id.btnDialWritF);
		keyG = (Button) v.findViewById(R.id.btnDialWritG);
		keyH = (Button) v.findViewById(R.id.btnDialWritH);
		keyI = (Button) v.findViewById(R.id.btnDialWritI);
		keyJ = (Button) v.findViewById(R.id.btnDialWritJ);
		keyK = (Button) v.findViewById(R.id.btnDialWritK);
		keyL = (Button) v.findViewById(R.id.btnDialWritL);
		keyM = (Button) v.findViewById(R.id.btnDialWritM);
		keyN = (Button) v.findViewById(R.id.btnDialWritN);
		nye = (Button) v.findViewById(R.id.btnDialWritNYE);
		keyO = (Button) v.findViewById(R.id.btnDialWritO);
		keyP = (Button) v.findViewById(R.id.btnDialWritP);
		keyQ = (Button) v.findViewById(R.id.btnDialWritQ);
		keyR = (Button) v.findViewById(R.id.btnDialWritR);
		keyS = (Button) v.findViewById(R.id.btnDialWritS);
		keyT = (Button) v.findViewById(R.id.btnDialWritT);
		keyU = (Button) v.findViewById(R.id.btnDialWritU);
		keyV = (Button) v.findViewById(R.id.btnDialWritV);
		keyW = (Button) v.findViewById(R.id.btnDialWritW);
		keyX = (Button) v.findViewById(R.id.btnDialWritX);
		keyY = (Button) v.findViewById(R.id.btnDialWritY);
		keyZ = (Button) v.findViewById(R.id.btnDialWritZ);
		accept =(Button) v.findViewById(R.id.btnDialWritACEPTAR);
		cancel = (Button) v.findViewById(R.id.btnDialWritCANCELAR);
		space = (Button) v.findViewById(R.id.btnDialWritEspacio);
		delete = (Button) v.findViewById(R.id.btnDialWritBorrar);
		// All keys, including accept, cancel, space and delete, share this single listener, which
		// switches on the clicked view's id.
		keyA.setOnClickListener(this);
		keyB.setOnClickListener(this);
		keyC.setOnClickListener(this);
		keyD.setOnClickListener(this);
		keyE.setOnClickListener(this);
		keyF.setOnClickListener(this);
		keyG.setOnClickListener(this);
		keyH.setOnClickListener(this);
		keyI.setOnClickListener(this);
		keyJ.setOnClickListener(this);
		keyK.setOnClickListener(this);
		keyL.setOnClickListener(this);
		keyM.setOnClickListener(this);
		keyN.setOnClickListener(this);
		nye.setOnClickListener(this);
		keyO.setOnClickListener(this);
		keyP.setOnClickListener(this);
		keyQ.setOnClickListener(this);
		keyR.setOnClickListener(this);
		keyS.setOnClickListener(this);
		keyT.setOnClickListener(this);
		keyU.setOnClickListener(this);
		keyV.setOnClickListener(this);
		keyW.setOnClickListener(this);
		keyX.setOnClickListener(this);
		keyY.setOnClickListener(this);
		keyZ.setOnClickListener(this);
		accept.setOnClickListener(this);
		cancel.setOnClickListener(this);
		space.setOnClickListener(this);
		delete.setOnClickListener(this);
		dialogo.setContentView(v);
		dialogo.show();
		return dialogo;
	}
	

	@Override
	public void onClick(View v) {
		// Each letter case appends its uppercase letter and then refreshes the display with the
		// whole text, not just the new character.
		switch(v.getId()){
		case R.id.btnDialWritQ:
			finalText=finalText.concat("Q");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritW:
			finalText=finalText.concat("W");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritE:
			finalText=finalText.concat("E");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritR:
			finalText=finalText.concat("R");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritT:
			finalText=finalText.concat("T");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritY:
			finalText=finalText.concat("Y");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritU:
			finalText=finalText.concat("U");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritI:
			finalText=finalText.concat("I");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritO:
			finalText=finalText.concat("O");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritP:
			finalText=finalText.concat("P");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritA:
			finalText=finalText.concat("A");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritS:
			finalText=finalText.concat("S");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritD:
			finalText=finalText.concat("D");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritF:
			finalText=finalText.concat("F");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritG:
			finalText=finalText.concat("G");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritH:
			finalText=finalText.concat("H");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritJ:
			finalText=finalText.concat("J");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritK:
			finalText=finalText.concat("K");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritL:
			finalText=finalText.concat("L");
			textContent.setText(finalText);
			break;
		// The Ñ key appends the Spanish letter Ñ, which the other cases do not cover.
		case R.id.btnDialWritNYE:
			finalText=finalText.concat("Ñ");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritZ:
			finalText=finalText.concat("Z");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritX:
			finalText=finalText.concat("X");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritC:			
			finalText=finalText.concat("C");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritV:
			finalText=finalText.concat("V");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritB:
			finalText=finalText.concat("B");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritN:
			finalText=finalText.concat("N");	
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritM:
			finalText=finalText.concat("M");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritEspacio:
			finalText=finalText.concat(" ");
			textContent.setText(finalText);
			break;
		case R.id.btnDialWritBorrar:
			// The guard matters because on empty text `substring(0, -1)` would throw
			// `StringIndexOutOfBoundsException`. For example, "12A" becomes "12", and delete on ""
			// does nothing.
			if(finalText.length()!=0){
				finalText=finalText.substring(0, finalText.length()-1);
				textContent.setText(finalText);
			}
			break;
		// The cast requires the host activity to be `Cash`, or a `ClassCastException` is thrown.
		// The header text is set first, then `launchSaveBill` is called with 1, and only after
		// that is the dialog closed.
		case R.id.btnDialWritACEPTAR:
			((Cash) getActivity()).getCashFragment().getHeader().setTextBill(finalText);
			((Cash) getActivity()).getCashFragment().launchSaveBill(1);
			getDialog().cancel();
			break;
		// Cancel closes the dialog without passing the text anywhere, so the typed text is
		// discarded.
		case R.id.btnDialWritCANCELAR:
			getDialog().cancel();
			break;
		// Clicks from any id not listed above leave the text unchanged.
		default:
			
			break;
		}
	}

}
