/*
 * Shows each bill Header as a grid cell with its label, total, diner count and printed state.
 * Every call inflates a fresh cell, so the layout's default texts and images stay in place
 * wherever a condition below is not met.
 */
package com.teldazo.numier.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldazo.numier.R;
import com.teldazo.numier.models.Header;
import com.teldazo.numier.utils.ConversionUtils;

import java.util.List;

public class AdapterGridViewGetBill extends ArrayAdapter <Header> {
	
	private  List<Header> hearders;
	private  Activity activity;
	private  TextView numDiners;
	private  TextView numBill;
	private  TextView totalBill;
	private  ImageView imgDinners;
	private  ImageView padlock;

	public AdapterGridViewGetBill(Activity context, List<Header> headers) {

		super(context, R.layout.layout_item_grid_view_get_bill, headers);
		
		activity = context;
		hearders = headers;
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vista = activity.getLayoutInflater().inflate(R.layout.layout_item_grid_view_get_bill, null);
		
		numDiners = (TextView) vista.findViewById(R.id.num_diners);
		numBill = (TextView) vista.findViewById(R.id.num_bill);
		totalBill = (TextView) vista.findViewById(R.id.total_bill);
		imgDinners = (ImageView) vista.findViewById(R.id.img_num_diners);
		padlock = (ImageView) vista.findViewById(R.id.padlock_bill);
		
		// Si tiene nombre la cuenta escribimos el nombre, sino escribimos el número correlativo
		//----------------------------------------------------------------------------------------
		if ((hearders.get(position).getBillName() == null) || (hearders.get(position).getBillName().equalsIgnoreCase(""))){
			numBill.setText("Nº " + hearders.get(position).getNumBill());
		} else {
			// Names are cut to their first 10 characters, so "Terraza mesa 4" shows as "Terraza
			// me". Only named bills get the text color change.
			if (hearders.get(position).getBillName().length() < 10) {
				numBill.setText(hearders.get(position).getBillName());
			} else {
				numBill.setText(hearders.get(position).getBillName().substring(0, 10));		
				
			}
			numBill.setTextColor(Color.parseColor("#079798"));
		}
		
		totalBill.setText(ConversionUtils.getFormatPrice(hearders.get(position).getAmount(),false));
		
		// With zero diners the layout's default image and text are left as they are.
		if(hearders.get(position).getDiners() != 0) {
			imgDinners.setImageDrawable(activity.getResources().getDrawable(R.drawable.group_diners));
			numDiners.setText(String.valueOf(hearders.get(position).getDiners()));
		}
		
		// Only a printed value of exactly 1 swaps the padlock image for the printed one.
		if (hearders.get(position).getPrinted() == 1) {
			padlock.setImageDrawable(activity.getResources().getDrawable(R.drawable.printer_ok));
		}
		
		return vista;		
		
	}



}
