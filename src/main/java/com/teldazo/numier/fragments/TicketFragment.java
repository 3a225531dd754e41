/*
 * Shows the ticket lines of the Cash activity's current header as a list and keeps the bill total
 * on screen. The void and cash buttons hand off to the activity's cash fragment. addAndUpdate
 * either merges an added line into a matching unprinted line or puts it at the top of the list,
 * then refreshes the adapter and passes the list back to the cash fragment. The discount helpers
 * work out totals from the lines, write them into the header amount and show them in the static
 * amount view, so several methods read and change the same header.
 */
package com.teldazo.numier.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.teldazo.numier.R;
import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.adapters.AdapterListTicketFragment;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.ProductCrud;
import com.teldazo.numier.dialogs.DialogAlertEdit;
import com.teldazo.numier.dialogs.DialogOptionItem;
import com.teldazo.numier.models.Detalle;
import com.teldazo.numier.models.Product;
import com.teldazo.numier.utils.ConversionUtils;
import com.teldazo.numier.utils.PreferencesUtils;

import java.text.DecimalFormat;
import java.util.List;

public class TicketFragment extends SherlockListFragment{

	/**
	 * Taken from the cash fragment's header in onCreateView, so it is null until the view is first
	 * created.
	 */
	private List<Detalle> details;

	/**
	 * Static, so each onCreateView replaces it for every instance, as setAdapterList also does.
	 */
	public static AdapterListTicketFragment adapterList;

	private Button cashAccount;
	private Button cancelAccount;
	private Vibrator vi;
	public Button discount;
	public String amountWithDiscount;
	/**
	 * Static label that setAmountWithDiscount writes to; it is null until a view has been
	 * inflated.
	 */
	public static TextView amount;
	public static TextView tvDiscountNumb;
	
	/**
	 * importeOriginal holds the header amount read in onCreateView, importeNuevo the last
	 * discounted total and precioDescuento the last discount amount, which actualizarImporteCuenta
	 * subtracts.
	 */
	public double importeOriginal=0.0;
	public double importeNuevo=0.0;
	public double precioDescuento=0.0;
	



	public TicketFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View vista;
		
        // The host activity must be Cash, or these casts throw ClassCastException.
        details=((Cash)getActivity()).getCashFragment().getHeader().getDetails();
        importeOriginal=((Cash)getActivity()).getCashFragment().getHeader().getAmount();

        adapterList=new AdapterListTicketFragment(getActivity(),details);

		vi=(Vibrator)getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);

		String displayCash=PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "displayCash");
		String voidButton=PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "voidButton");

		// "N" picks the layout without cash display; any other value picks fragment_ticket_cash.
		if(displayCash.equals("N")){
			vista = inflater.inflate(R.layout.fragment_ticket, container, false);
		}
		else{
			vista = inflater.inflate(R.layout.fragment_ticket_cash, container, false);
			cashAccount=(Button) vista.findViewById(R.id.cashAccount);
		}

		amount=(TextView) vista.findViewById(R.id.billAmount);

		cancelAccount=(Button) vista.findViewById(R.id.cancelAccount);

		cancelAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Gives a 50 ms vibration as touch feedback before handing the action to the cash
				// fragment.
				vi.vibrate(50);
				((Cash)getActivity()).getCashFragment().cancelAccount();

			}
		});

		if(voidButton.equals("N")){
			// INVISIBLE, not GONE, so the button still takes its place in the layout.
			cancelAccount.setVisibility(View.INVISIBLE);
		}

		cashAccount=(Button) vista.findViewById(R.id.cashAccount);

		cashAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vi.vibrate(50);
				((Cash)getActivity()).getCashFragment().cashAccount();
			}


		});

		return vista;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

	

		// The adapter can only be attached once the list view exists, which is why this happens
		// here and not in onCreateView.
		setListAdapter(adapterList);

		super.onViewCreated(view, savedInstanceState);
	}


	/**
	 * Lines with id "*****" and products that ask for a weight never merge, so each becomes a new
	 * line. Otherwise a line matches when it is unprinted and has the same id, exact price, name,
	 * option, order number and the same text for its four sub-lists. With sumar the quantities and
	 * amounts add up, for example quantity 2 and amount 3.00 plus quantity 1 and amount 1.50 give
	 * 3 and 4.50. Without sumar the new values replace the old ones.
	 */
	public void addAndUpdate(Detalle detalle,boolean sumar){

		boolean find=false;

		Database bd=new Database(getActivity(), "NUMIER", null, Database.versionDB);
        
        ConversionUtils.generateTitle(detalle, bd);

		if(!detalle.getIdProduct().equals("*****")){
			
			ProductCrud productCrud= new ProductCrud(bd);
			Product product=productCrud.findById(detalle.getIdProduct());
			
			if(product.getAsk_weight()==0){

				for (int i=0;i<details.size();i++){

					if(details.get(i).getIdProduct().equals(detalle.getIdProduct()) && details.get(i).getPrinted()==0 &&
							details.get(i).getPrice()==detalle.getPrice() &&
							details.get(i).getProductName().equals(detalle.getProductName()) && details.get(i).getOption().equals(detalle.getOption()) && 
							details.get(i).getNumOrden().equals(detalle.getNumOrden())){

						if( details.get(i).getListSubProducts().toString().equals(detalle.getListSubProducts().toString())&&
								details.get(i).getListModifier().toString().equals(detalle.getListModifier().toString())&&
								details.get(i).getListSubProductsExtra().toString().equals(detalle.getListSubProductsExtra().toString()) &&
								details.get(i).getListSubProductsOpcional().toString().equals(detalle.getListSubProductsOpcional().toString())){

							if(sumar){

								details.get(i).setQuantity(details.get(i).getQuantity()+detalle.getQuantity());
								details.get(i).setAmount(details.get(i).getAmount()+detalle.getAmount());

								String dinnerProduct=PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "dinnerProduct");

								// When a dinner product is configured and this line is that
								// product, the cash fragment's diner counter shows the merged
								// quantity cut to an int, so 3.0 shows as "3".
								if(!dinnerProduct.equals("")){

									Product dinner = new ProductCrud(bd).findById(dinnerProduct);

									if(dinner != null){
										if(dinner.getId().equals(detalle.getIdProduct())){
											Log.d("q1",details.get(i).getQuantity()+""); 
											Log.d("q2",detalle.getQuantity()+"");
											
											int q=(int) details.get(i).getQuantity();
											CashFragment.numDinners.setText(Integer.toString(q));

										}
									}
								}
							}
							else{
								details.get(i).setQuantity(detalle.getQuantity());
								details.get(i).setAmount(detalle.getAmount());
							}

							find=true;

							// Points detalle at the list entry, so that the line handed to
							// setDetailsToHeader below is the merged one.
							detalle=details.get(i);

						}

					}

				}

			}

		}

		if(!find){
			// Index 0 puts the newest line at the top of the ticket.
			details.add(0,detalle);
		}


		adapterList.notifyDataSetChanged();
		
		
		((Cash)getActivity()).getCashFragment().setDetailsToHeader(details, detalle);
		


	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);


		vi.vibrate(50);

		// Ordinary lines open the options dialog. A line whose id is null or "DDDDD", or whose
		// rate contains "Dto", is treated as a discount and asks before it is removed. On a
		// one-line ticket a tap on such a line does nothing.
		if(details.get(position).getIdProduct() != null && !details.get(position).getIdProduct().equals("DDDDD") && (details.get(position).getRate() == null || !details.get(position).getRate().contains("Dto"))){

			DialogOptionItem dialogOptions= new DialogOptionItem(details,position);
			dialogOptions.show(getActivity().getSupportFragmentManager(), "dialog");

		}
		else{

			if(details.size() != 1){

				DialogAlertEdit alert= new DialogAlertEdit("Atención", "El descuento se borrará, ¿Desea continuar?", details, position,new Dialog(getActivity()));
				alert.show(getActivity().getSupportFragmentManager(), "dialog");

			}
		}

	}

	public AdapterListTicketFragment getAdapterList() {
		return adapterList;
	}

	public List<Detalle> getDetails() {
		return details;
	}


	public void setDetails(List<Detalle> details) {
		this.details = details;
	}


	public void setAdapterList(AdapterListTicketFragment adapterList) {
		TicketFragment.adapterList = adapterList;
	}

	public void setDiscountOnScreen(String porcentaje){

	}

	public void setDiscountOnScreen(double porcentaje){

	}
	
	/**
	 * Adds amount times quantity over all lines; an empty list gives 0.0.
	 */
	private double calculatePrice(List<Detalle> details){

		double methAmount = 0.0;

		for (Detalle detail : details) {
			methAmount += detail.getAmount() * detail.getQuantity();
		}

		return methAmount;

	}

	public void setAmountWithDiscount(double amountWithDiscount){ 	
		
		// Always shows two decimals, so 12.5 becomes "12.50", using the default locale's decimal
		// separator.
		DecimalFormat df = new DecimalFormat("###0.00");
	    this.amountWithDiscount = df.format(amountWithDiscount);

		amount.setText("Total: " + this.amountWithDiscount + " €");

	}
	
	
	public void getDiscountFromList(){
		for (Detalle detalle : details) {
			// The two characters just before the first "%" are read as the percentage, so
			// "Descuento 10%" gives 10. With a header amount of 50.00 that is 5.00 off and a total
			// of 45.00. Each discount line reduces the amount already reduced, so two 10% lines
			// give 50 → 45 → 40.5.
			if(detalle.getTitle().startsWith("Descuento")){
				String porcentajeTemporal = detalle.getTitle().substring(((detalle.getTitle().indexOf("%"))-2), detalle.getTitle().indexOf("%"));
				double porcentaje = Double.parseDouble(porcentajeTemporal);

				double importe = ((Cash)getActivity()).getCashFragment().header.getAmount();
				double descuento = (importe * porcentaje)/100;
				double importeFinal = importe - descuento;

				((Cash)getActivity()).getCashFragment().header.setAmount(importeFinal);
				
				setAmountWithDiscount(importeFinal);
			}
		} 
	}
	
	public String applyDiscountFromAdapter(Detalle detalle){
		
		DecimalFormat decForm=new DecimalFormat("##0.00");
		
		// Reads the text from two places after the last "o" up to the first "%". For "Descuento
		// 10%" the last "o" is at 8 and "%" at 12, giving substring(10,12) = "10". Empty text
		// counts as 0%.
		String porcentajeTemporal = detalle.getTitle().substring(((detalle.getTitle().lastIndexOf("o"))+2), detalle.getTitle().indexOf("%"));
		
		 if (porcentajeTemporal.equalsIgnoreCase("")) {
			 porcentajeTemporal="0";
		 }
		 double porcentaje = Double.parseDouble(porcentajeTemporal);
		 
		
		 
		 // The base total also overwrites the header amount with the undiscounted sum, which is a
		 // side effect of calcularImporteCuentaSinDescuentos. With a base of 80.00 and 10%, the
		 // discount is 8.00, the new total 72.00 and the return value "8.00".
		 double importe=calcularImporteCuentaSinDescuentos(((Cash)getActivity()).getCashFragment().getHeader().getDetails());		 
		 double descuento=(importe*porcentaje)/100;
		 precioDescuento=descuento;

		 
		 double importeFinal = importe - descuento;

		 importeNuevo=importeFinal;
		 
		 setAmountWithDiscount(importeFinal);
		 
		 
		 
		return decForm.format(descuento);
		 
	}
	
	public void actualizarImporteCuenta(){
		// Subtracts whatever precioDescuento last held, so each call takes the discount off the
		// header again.
		double importeCuentaVieja=((Cash)getActivity()).getCashFragment().header.getAmount();
		double cantidadAdescontar=precioDescuento;
		double importeFinal=importeCuentaVieja-cantidadAdescontar;
		((Cash)getActivity()).getCashFragment().header.setAmount(importeFinal);
		
	}
	
	public double calcularImporteCuentaSinDescuentos(List<Detalle> detallesConDescuento){
		double importeSinDescuento=0.0;
		
		for (Detalle elemento : detallesConDescuento) {
			// Adds each line's amount without multiplying by quantity and skips lines titled
			// "Descuento…". An empty list sets the header to 0.0.
			if (!elemento.getTitle().startsWith("Descuento")){
				importeSinDescuento=importeSinDescuento+elemento.getAmount();
			}
		}
		
		((Cash)getActivity()).getCashFragment().header.setAmount(importeSinDescuento);
		return importeSinDescuento;
		
	}
	
	public void setPrecioDescuento(double cantidad){
		precioDescuento=cantidad;
	}
	
	/**
	 * Clears the discount state before a new bill is worked on.
	 */
	public void setDescuentosACero(){
		precioDescuento=0.0;
		importeOriginal=0.0;
		importeNuevo=0.0;
		precioDescuento=0.0;
	}
	
	public void setImporteOriginal(double cantidad){
		importeOriginal=cantidad;
	}
	
	public double getImporteOriginal(){
		return importeOriginal;
	}
	
	public void setImporteNuevo(double cantidad){
		this.importeNuevo=cantidad;
	}
	
	public double getImporteNuevo(){
		return importeNuevo;
	}

}
