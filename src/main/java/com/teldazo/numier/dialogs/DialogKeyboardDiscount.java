/*
 * Shows a numeric keypad that builds a whole-number percentage of up to three digits, checks it on
 * accept, and adds it as a negative line to the current cash header, then redraws the ticket list.
 * Each digit button appends to strDiscount and shows it with a trailing "%" in tvDiscountNumber.
 * Delete clears the text, and cancel closes the dialog. Accept turns the text into discount and
 * calls applyDiscountInCash, which reads the header amount from the hosting activity. Both apply
 * methods cast getActivity() to Cash, so the dialog only works inside that activity.
 */
package com.teldazo.numier.dialogs;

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
import com.teldazo.numier.fragments.CashFragment;
import com.teldazo.numier.models.Detalle;
import com.teldazo.numier.models.Subproduct;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DialogKeyboardDiscount extends DialogFragment implements OnClickListener{

	/**
	 * Bound in onCreateDialog, and every one of the thirteen buttons uses this fragment as its
	 * click listener, so onClick tells them apart by view id.
	 */
	public Button btnDisc1,btnDisc2,btnDisc3,btnDisc4,btnDisc5,btnDisc6,btnDisc7,btnDisc8,btnDisc9,btnDiscZero,
	btnDiscDelete,btnDiscCancel,btnDiscAccept;
	/**
	 * Holds only the digits typed, without the "%". An empty string means nothing has been entered
	 * yet.
	 */
	public String strDiscount;
	public TextView tvDiscountNumber;
	/**
	 * discount is the accepted percentage, from 1 to 100. originalAmount and newAmount are the
	 * amount before and after the discount.
	 */
	public double discount = 0,originalAmount=0,newAmount=0;
	
	/**
	 * Starts with amounts of 0. applyDiscountInCash overwrites originalAmount from the header, but
	 * applyDiscountinTicket would work from this value.
	 */
	public DialogKeyboardDiscount() {
		originalAmount=0;
		newAmount=0;
		strDiscount="";
		
	}
	
	/**
	 * Sets newAmount equal to originalAmount, so before any discount is applied the result is the
	 * unchanged amount.
	 */
	public DialogKeyboardDiscount(double originalAmount) {
		
		this.originalAmount=originalAmount;
		this.newAmount=originalAmount;
		strDiscount="";
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialogo=new Dialog(getActivity());
		// Touching outside does not close the dialog, so it closes only through cancel or a valid
		// accept.
		dialogo.setCanceledOnTouchOutside(false);
		dialogo.setTitle("Aplicar descuento");
		dialogo.getWindow().setGravity(Gravity.CENTER);   
		
		//inflate here
		View vista=getActivity().getLayoutInflater().inflate(R.layout.discount_template, null);
		
		btnDisc1=(Button)vista.findViewById(R.id.btnDiscount1);
		btnDisc2=(Button)vista.findViewById(R.id.btnDiscount2);
		btnDisc3=(Button)vista.findViewById(R.id.btnDiscount3);
		btnDisc4=(Button)vista.findViewById(R.id.btnDiscount4);
		btnDisc5=(Button)vista.findViewById(R.id.btnDiscount5);
		btnDisc6=(Button)vista.findViewById(R.id.btnDiscount6);
		btnDisc7=(Button)vista.findViewById(R.id.btnDiscount7);
		btnDisc8=(Button)vista.findViewById(R.id.btnDiscount8);
		btnDisc9=(Button)vista.findViewById(R.id.btnDiscount9);
		btnDiscZero=(Button)vista.findViewById(R.id.btnDiscountZero);
		btnDiscDelete=(Button)vista.findViewById(R.id.btnDiscountDelete);
		btnDiscCancel=(Button)vista.findViewById(R.id.buttonCancelDialogKeyboard);
		btnDiscAccept=(Button)vista.findViewById(R.id.buttonOkDialogKeyboard);
		
		tvDiscountNumber=(TextView)vista.findViewById(R.id.tvDiscountText);
		
		btnDisc1.setOnClickListener(this);
		btnDisc2.setOnClickListener(this);
		btnDisc3.setOnClickListener(this);
		btnDisc4.setOnClickListener(this);
		btnDisc5.setOnClickListener(this);
		btnDisc6.setOnClickListener(this);
		btnDisc7.setOnClickListener(this);
		btnDisc8.setOnClickListener(this);
		btnDisc9.setOnClickListener(this);
		btnDiscZero.setOnClickListener(this);
		btnDiscDelete.setOnClickListener(this);
		btnDiscCancel.setOnClickListener(this);
		btnDiscAccept.setOnClickListener(this);		
		
		dialogo.setContentView(vista);
		
		dialogo.show();
				
		return dialogo;		
}

	@Override
	public void onClick(View v) {
		
		// The digit cases all follow one pattern: if tooMuchDigits allows it, append the digit and
		// redraw the text with "%".
		switch(v.getId())  
		{
		
		//FILA1
		case R.id.btnDiscount7:
			// tooMuchDigits blocks input once there are three characters, so for example "10" can
			// become "100" but not "1000".
			if(!tooMuchDigits()){
				strDiscount=strDiscount.concat("7");
				tvDiscountNumber.setText(strDiscount+"%");
			}
			break;
		case R.id.btnDiscount8:
			if(!tooMuchDigits()){
				strDiscount=strDiscount.concat("8");
				tvDiscountNumber.setText(strDiscount+"%");
			}
			break;
		case R.id.btnDiscount9:
			if(!tooMuchDigits()){
				strDiscount=strDiscount.concat("9");
				tvDiscountNumber.setText(strDiscount+"%");
			}
			break;
		//FILA2
		case R.id.btnDiscount4:
			if(!tooMuchDigits()){
				strDiscount=strDiscount.concat("4");
				tvDiscountNumber.setText(strDiscount+"%");
			}
			break;
		case R.id.btnDiscount5:
			if(!tooMuchDigits()){
				strDiscount=strDiscount.concat("5");
				tvDiscountNumber.setText(strDiscount+"%");
			}
			break;
		case R.id.btnDiscount6:
			if(!tooMuchDigits()){
				strDiscount=strDiscount.concat("6");
				tvDiscountNumber.setText(strDiscount+"%");
			}
			break;
		//FILA3
		case R.id.btnDiscount1:  
			if(!tooMuchDigits()){
				strDiscount=strDiscount.concat("1");
				tvDiscountNumber.setText(strDiscount+"%");
			}
			break;
		case R.id.btnDiscount2:
			if(!tooMuchDigits()){
				strDiscount=strDiscount.concat("2");
				tvDiscountNumber.setText(strDiscount+"%");
			}
			break;
		case R.id.btnDiscount3:
			if(!tooMuchDigits()){
				strDiscount=strDiscount.concat("3");
				tvDiscountNumber.setText(strDiscount+"%");
			}
			break;
		//FILA4
		case R.id.btnDiscountZero:
			// Zero is refused as the first digit. A value never starts with 0, and "0" on its own
			// can't be entered, so any accepted value is at least 1.
			if(!tooMuchDigits() && !strDiscount.equalsIgnoreCase("")){
				strDiscount=strDiscount.concat("0");
				tvDiscountNumber.setText(strDiscount+"%");
			}
			break;		
		case R.id.btnDiscountDelete:
			// Clears the whole entry rather than the last digit, which leaves just "%" on screen.
			if(strDiscount.length()>0){
				strDiscount="";
			tvDiscountNumber.setText(strDiscount+"%");
			}
			break;
		case R.id.buttonCancelDialogKeyboard:
			getDialog().cancel();
			break;
		case R.id.buttonOkDialogKeyboard:
			
			if(strDiscount.equalsIgnoreCase(""))
				Toast.makeText(getActivity(), "El descuento no puede estar vacio",Toast.LENGTH_LONG).show();
			else{
				// parseInt can't fail here because the text is at most three digits (up to 999). A
				// value such as "150" shows the toast and is kept for editing.
				if(Integer.parseInt(strDiscount)>100){
					
					Toast.makeText(getActivity(), "El descuento no ser mayor de 100%",Toast.LENGTH_LONG).show();
				}else
				{
					// For example, "25" becomes 25.0, which applyDiscountInCash then uses as a
					// percentage.
					discount = Double.parseDouble(strDiscount);
					applyDiscountInCash();
					getDialog().cancel();
					
				}
			}
			
			
			break;
		default:
			break;
		}
		
		
	}

	
	//Operation that's only for apply it for the ticket fragment
	public void applyDiscountinTicket(){
		
		
		// Example: with originalAmount 40 and discount 25, this gives 40 - (40*25)/100 = 30.
		newAmount= originalAmount-((originalAmount*discount)/100);
		
		((Cash) getActivity()).getTicketFragment().setAmountWithDiscount(newAmount);
		// The "##" pattern prints a whole number with no decimals, so 25.0 is shown as "25".
		DecimalFormat df = new DecimalFormat("##");
		((Cash) getActivity()).getTicketFragment().setDiscountOnScreen(df.format(discount));
		
		getDialog().cancel();		
	}
	//operation that will apply a discount in a cash
	public void applyDiscountInCash(){
		
		DecimalFormat df = new DecimalFormat("##");
		
		// Takes the current header total, replacing any amount passed to the constructor.
		originalAmount=((Cash) getActivity()).getCashFragment().header.getAmount();
		newAmount= originalAmount-((originalAmount*discount)/100);
		
		//Aplicamos el descuento como si fuera una linea val=-importe
		
		double discountApplied= ((originalAmount*discount)/100);
		// x - 2x equals -x, so 10 becomes -10 and the line lowers the total when it is summed with
		// the others.
		discountApplied=discountApplied-(2*discountApplied);
		
		((Cash) getActivity()).getTicketFragment().setImporteNuevo(newAmount);
		
		//Lineas de la cabecera actual, donde se mete la linea con el descuento
		List<Detalle> details=((Cash) getActivity()).getCashFragment().header.getDetails();
		// Finds a discount line already in the list by its title. If several titles contain
		// "Descuento", the last one found is used.
		boolean existDiscount=false;
		int lineEnList=-1;
		//Miramos si en alguna linea de la cash...hay descuento ya metido
		for(int i=0;i<details.size();i++){
			String discountExist=details.get(i).getTitle();
			
			if(discountExist.contains("Descuento")){
				existDiscount=true;
				lineEnList=i;
			}
		}
		// For an existing line, the title, product name, subproduct list and, as for a new line,
		// the negative discountApplied in both amount fields are replaced.
		if(existDiscount){
			details.get(lineEnList).setTitle("Descuento "+strDiscount+"%");
			details.get(lineEnList).setPrice(discountApplied);
			details.get(lineEnList).setAmount(discountApplied);
			details.get(lineEnList).setProductName("Descuento "+strDiscount+"%");
			List<Subproduct> listasub= new ArrayList<Subproduct>();
			// Replaces the subproduct list with a single element carrying the percentage both as
			// an int and as text, so only the current percentage stays on the line.
			Subproduct subD=new Subproduct(Integer.parseInt(strDiscount), strDiscount, 0);
			listasub.add(subD);
			details.get(lineEnList).setListSubProducts(listasub);
			
		}else{
		// Used only when no discount line exists yet, so one header carries at most one such line.
		// The new line is appended at the end of the list.
		Detalle detalleTemporal= new Detalle("DDDDD", "Descuento "+strDiscount+"%",1, 
				discountApplied, discountApplied, strDiscount, "1", 0, 1, new ArrayList<Subproduct>(), "");
		
		
		//Metemos el descuento como supoducto para obtener finalmente el porcentaje y mostrarlo al igual que se muestra siempre en los productos
		List<Subproduct> listasub= new ArrayList<Subproduct>();
		Subproduct subD=new Subproduct(Integer.parseInt(strDiscount), strDiscount, 0);
		listasub.add(subD);
		detalleTemporal.setListSubProducts(listasub);		
		detalleTemporal.setTitle("Descuento "+strDiscount+"%");
		
		//Metemos el detalle temporal en la ultima linea de la lista
		details.add(detalleTemporal);
		}
		
		((Cash) getActivity()).getCashFragment().header.setDetails(details);
		
		//pintamos la lista
		((Cash) getActivity()).getTicketFragment().getAdapterList().notifyDataSetChanged();
		((Cash) getActivity()).getTicketFragment().setListAdapter(((Cash) getActivity()).getTicketFragment().getAdapterList());
		
		// Closes the dialog once the header and the list have been updated.
		getDialog().cancel();		
	}
	
	/**
	 * Returns true once strDiscount has three characters, which is the limit that the digit cases
	 * check.
	 */
	public boolean tooMuchDigits(){
		boolean toomuch=false;
		if(strDiscount.length()>2)
			toomuch=true;
		
		return toomuch;
	}
	
}
