/*
 * Renders ticket lines (Detalle) in one of three shapes: discount rows, separator rows and
 * ordinary product rows. The rows alternate in background color. Discount rows ask the hosting
 * Cash activity's ticket fragment for the amount and write the negated value back into the
 * Detalle. Displaying the list therefore also changes the model. Each call inflates a new row
 * view.
 */
package com.teldazo.numier.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldazo.numier.R;
import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.models.Detalle;
import com.teldazo.numier.models.Modifier;
import com.teldazo.numier.utils.ConversionUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterListTicketFragment extends ArrayAdapter <Detalle> {
	
	private TextView valueQuantity;
	private TextView messageTicket;
	private TextView numOrden;
	private TextView valuePrice;
	private TextView valueAmount;
	private TextView valueProductName;
	private TextView listModifiers;
	private RelativeLayout row;
	private ImageView imagenImpresora;
	private View line;
	
	private List<Detalle> details;
	private Activity activity;

	public AdapterListTicketFragment(Activity context, List<Detalle> listaConsumiciones) {
		super(context, R.layout.layout_item_list_ticket, listaConsumiciones);
		
		activity = context;
		details = listaConsumiciones;
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vista = activity.getLayoutInflater().inflate(R.layout.layout_item_list_ticket, null);
	
		row = (RelativeLayout) vista.findViewById(R.id.rowTicket);
		valueProductName = (TextView) vista.findViewById(R.id.campoArticulo);
		valueQuantity = (TextView) vista.findViewById(R.id.campoUnidades);
		valuePrice = (TextView) vista.findViewById(R.id.campoPrecio);
		valueAmount = (TextView) vista.findViewById(R.id.campoImporte);
		numOrden = (TextView) vista.findViewById(R.id.campoNumOrden);
		listModifiers = (TextView) vista.findViewById(R.id.listItemModifiers);
		messageTicket = (TextView) vista.findViewById(R.id.messageTicket);
		imagenImpresora = (ImageView) vista.findViewById(R.id.imagenImpresoraOk);
		line = vista.findViewById(R.id.view_ticket);
		
		String nombreArticulo = details.get(position).getTitle();
			
		// Even positions get one background color and odd positions the other, giving striped
		// rows.
		if (position % 2 == 0){
			row.setBackgroundColor(Color.parseColor("#dedede"));
		} else {
			row.setBackgroundColor(Color.parseColor("#ffffff"));
		}		
		
		// A discount row is recognised only by a title that starts with "Descuento".
		if (nombreArticulo != null && nombreArticulo.startsWith("Descuento")){

			valueProductName.setText(details.get(position).getProductName() + " **");
			valueQuantity.setText(" ** ");
			valueQuantity.setTextSize(15);
			valuePrice.setText("");
			imagenImpresora.setVisibility(View.INVISIBLE);
			
			// The activity must be a Cash instance, or this cast throws. The returned text is a
			// decimal that may use a comma.
			String d = ((Cash)activity).getTicketFragment().applyDiscountFromAdapter(details.get(position));			

			valueAmount.setText("-" + d + "\u20AC");
			
			double dd = Double.parseDouble(d.replace(",", ".")); 
			
			// Computes dd - 2*dd, which is -dd. For example "2,50" becomes 2.5 and then -2.5,
			// stored as both the amount and the price.
			dd = dd - (dd+dd);
			
			details.get(position).setAmount(dd);
			details.get(position).setPrice(dd);
			
		} else if (details.get(position).getIdProduct().equals("*****")) {

			valueAmount.setVisibility(View.INVISIBLE);
			imagenImpresora.setVisibility(View.INVISIBLE);
			valuePrice.setVisibility(View.INVISIBLE);
			valueQuantity.setVisibility(View.INVISIBLE);
			valueProductName.setText("");	
			line.setVisibility(View.VISIBLE);				
			
		} else {			
										
			String numOrdenText = "";

			// Si tiene num de orden correlativo se lo pasamos
			if (!details.get(position).getNumOrden().equals("")) {
				numOrdenText = details.get(position).getNumOrden() + " ";
			}
			
			if (nombreArticulo != null) {
				
				// Si es mayor a 50 recortamos
				if (nombreArticulo.length() > 50) {
					valueProductName.setText(nombreArticulo.substring(0, 50) + "...");
				} else {
					valueProductName.setText(nombreArticulo);	
				}
			} else {
				valueProductName.setText(details.get(position).getProductName());
			}

			if (!numOrdenText.equals("")) {
				numOrden.setText(numOrdenText);
				numOrden.setVisibility(View.VISIBLE);
			}

			valueQuantity.setText(ConversionUtils.getFormatQuantityRevised(details.get(position).getQuantity(), 
					  															  details.get(position).isDecimalQuantity()));
			
			valuePrice.setText(ConversionUtils.getFormatAmount(details.get(position).getPrice()));
			valueAmount.setText(ConversionUtils.getFormatAmount(details.get(position).getAmount()));
			
			// The printer icon stays visible unless the printed flag is 0.
			if (details.get(position).getPrinted() == 0) {
				imagenImpresora.setVisibility(View.INVISIBLE);
			}
			
			// Recorrer lista de modificadores si es que tiene
						
			if (details.get(position).getListModifier() != null) {
				// The list returned must be an ArrayList, or this cast throws.
				ArrayList<Modifier> listModifier = (ArrayList<Modifier>) details.get(position).getListModifier();
				String listItemModifiers = "";
				String price;
				
				for (Modifier m: listModifier) {
					
						// Positive prices get " (+ price)". Zero and negative prices use "
						// (price)". Each modifier adds a line such as " - Queso (+ 1,00)".
						if (m.getPrice() > 0) {																						
							price = " (+ " + ConversionUtils.getFormatPrice(m.getPrice(), false) + ")";
						} else {
							price = " (" + ConversionUtils.getFormatPrice(m.getPrice(), false) + ")";
						}
					
					listItemModifiers = listItemModifiers + " - " + m.getName() + price + "\n";
					
				}
								
				listModifiers.setText(listItemModifiers);
				
				// An empty modifier list gives an empty string, so the view stays hidden.
				if (!listItemModifiers.equals("")) {
					listModifiers.setVisibility(View.VISIBLE);
				}
				
			}	
			
			if (details.get(position).getOption() != null) {

				messageTicket.setText(details.get(position).getOption());				

				if (!details.get(position).getOption().equals("")) {
					messageTicket.setVisibility(View.VISIBLE);
				}		
			}
			
			// Lines marked as not to be printed have their name, amount, price and quantity shown
			// in gray.
			if (details.get(position).isNoImprimir()) {
				valueProductName.setTextColor(Color.GRAY);
				valueAmount.setTextColor(Color.GRAY);
				valuePrice.setTextColor(Color.GRAY);
				valueQuantity.setTextColor(Color.GRAY);
			}
			
		}
				
		return vista;
		
	}

}
