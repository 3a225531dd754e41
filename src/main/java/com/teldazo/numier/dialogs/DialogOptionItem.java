/*
 * Shows the actions available for one detail line of the current cash header and opens the dialog
 * that carries out the chosen action. Lines whose product id is "*****" offer only deletion, while
 * other lines offer seven options. The position of an option in the array is the value of which
 * that the click handler switches on. Deleting, changing the quantity and changing the price are
 * allowed only when the "permitirCambios" preference is "S" or the header bill number is 0;
 * otherwise a notice is shown. Product ids "zzzzz" and "ZZZZZ" are never looked up in the product
 * table.
 */
package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.ProductCrud;
import com.teldazo.numier.fragments.CashFragment;
import com.teldazo.numier.models.Detalle;
import com.teldazo.numier.models.Product;
import com.teldazo.numier.utils.DialogUtils;
import com.teldazo.numier.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check on fragment constructors, because this class has only the constructor
 * that takes the list and the position.
 */
@SuppressLint("ValidFragment")
public class DialogOptionItem extends DialogFragment {

	/**
	 * Index of the selected line within details. The same list reference is passed to every dialog
	 * opened from here, so they edit it in place.
	 */
	private int position;
	private List<Detalle> details;
	
	//constructor del dialogo
	public DialogOptionItem(List<Detalle> details, int position) {
		this.details=details;
		this.position=position;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
			
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
	    builder.setTitle("Seleccione una opción");
	    
	    String[] opciones;
	    Detalle detalle = details.get(position);
	    // A "*****" line can only be removed, so its one-element array maps which 0 to deletion.
	    if(detalle.getIdProduct().equals("*****")){
	    	opciones = new String[] {"Eliminar línea"};
	    }else{
	    	// Keep this order in step with the switch cases 0 to 6 below, since which is the index
	    	// in this array.
	    	opciones = new String[] {"Eliminar línea", "Modificar cantidad","Modificar precio","Modificar Num Plato","Mensaje a impresora","Seleccionar modificadores","Ver descripción"};
	    }
	    
	    
		builder.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, opciones), 
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Compruebo cual ha sido la opcion seleccionada										
						Database db = new Database(getActivity(), "NUMIER", null, Database.versionDB);
						
						Detalle detalle = details.get(position);
						
						String permitirCambios = PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "permitirCambios");
						
						Log.d("permitir",permitirCambios);
						Log.d("header",CashFragment.header.getNumBill()+"");
						
						switch(which) {
						
							case 0: 
							{
								if(permitirCambios.equals("S") || CashFragment.header.getNumBill() == 0){
									// The line is not removed here. DialogAlertEdit receives the
									// list, the position and this dialog, and it asks for
									// confirmation first.
									new DialogAlertEdit("Atención", "La linea de pedido se borrará, ¿Desea continuar?",details , position,getDialog()).show(getActivity().getSupportFragmentManager(), "dialog");
								}else{
									DialogUtils.launchCustomDialog(getActivity(), "ATENCIÓN: No puede eliminar este producto. Debe hacerlo desde el TPV.");
								}
							}break;
							
							case 1:
							{   
								
							
								// Changing the quantity or the price (case 2) uses the same gate.
								// The dish number (case 3) is not gated.
								if(permitirCambios.equals("S")|| CashFragment.header.getNumBill() == 0){
									//comprobamos si es decimal, sino mostramos un dialog diferente (con formateo del control para dos decimales)
									if(details.get(position).isDecimalQuantity()) {
										// Lines with a decimal quantity are entered as a weight
										// (flag true), while the price dialog in case 2 passes
										// false.
										new DialogKeyboardDouble("Introduzca el peso", true,details,position).show(getActivity().getSupportFragmentManager(), "dialog");
									} else {
										//llamada al metodo que muestra el dialog para introducir la cantidad!!
										new DialogKeyboardInteger("Introduzca una cantidad", details, position).show(getActivity().getSupportFragmentManager(), "dialog");
									}															
								}else{
									DialogUtils.launchCustomDialog(getActivity(), "ATENCIÓN: No puede modificar este producto. Debe hacerlo desde el TPV.");
								}
							}
							break;
							
							case 2:
							{          
								if(permitirCambios.equals("S")|| CashFragment.header.getNumBill() == 0){
									new DialogKeyboardDouble("Introduzca el precio", false,details,position).show(getActivity().getSupportFragmentManager(), "dialog");
								}else{
									DialogUtils.launchCustomDialog(getActivity(), "ATENCIÓN: No puede modificar este producto. Debe hacerlo desde el TPV.");
								}
							}
							break;
							
							case 3: 
							{
								// The dish number can be changed whatever the permission or bill
								// number.
								new DialogKeyboardNumPlato("Introduzca el Numero del Plato", details, position).show(getActivity().getSupportFragmentManager(), "dialog");
							}
							break;
							
							case 4:
							{
								List<String> messages = new ArrayList<String>();
								// For "zzzzz" and "ZZZZZ" ids, an empty message array is passed
								// on.
								if (!"zzzzz".equals(detalle.getIdProduct()) && !"ZZZZZ".equals(detalle.getIdProduct())){
									ProductCrud pCrud = new ProductCrud(db);
									Product product = pCrud.findById(detalle.getIdProduct());
									db.close();
							
									// The five product option texts are added in order, and empty
									// ones are skipped.
									if(product.getOption1().length()>0){
										messages.add(product.getOption1());
									}
									if(product.getOption2().length()>0){
										messages.add(product.getOption2());
									}
									if(product.getOption3().length()>0){
										messages.add(product.getOption3());
									}
									if(product.getOption4().length()>0){
										messages.add(product.getOption4());
									}
									if(product.getOption5().length()>0){
										messages.add(product.getOption5());
									}							
								}
								new DialogMessageEdit(messages.toArray(new String[messages.size()]), details, position).show(getActivity().getSupportFragmentManager(), "Dialogo");
							}
							break;
							
							case 5:
							{   
								// For "zzzzz" and "ZZZZZ" ids this choice, like case 6, opens
								// nothing.
								if (!"zzzzz".equals(detalle.getIdProduct()) && !"ZZZZZ".equals(detalle.getIdProduct())) {
									new DialogModifiers(getActivity(), details, position).show(getActivity().getSupportFragmentManager(), "dialogModifier");
								}
							}
							break;
							
							case 6:
							{   
								if (!"zzzzz".equals(detalle.getIdProduct()) && !"ZZZZZ".equals(detalle.getIdProduct())) {
									new DialogDescri(getActivity(), details, position).show(getActivity().getSupportFragmentManager(), "dialogDescri");
								}
							}
							break;
						}
					}
				});
		
			return builder.create();				
	}
}
