/*
 * Fills a grid with one cell per product, showing the product's name on a background picked from
 * the product's color string. Each call inflates a new cell, and the shared fields are overwritten
 * each time.
 */
package com.teldazo.numier.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldazo.numier.R;
import com.teldazo.numier.models.Product;
import com.teldazo.numier.utils.ColorUtils;

import java.util.List;

public class AdapterProductGridCash extends ArrayAdapter <Product>{
	
	private  List<Product> products;
	private  Activity activity;
	private  TextView textoItem;
	private RelativeLayout itemLayout;

	public AdapterProductGridCash(Activity context, List<Product> objects) {
		super(context, R.layout.layout_item_grid_cash_product, objects);
		
		activity = context;
		products = objects;
 		
	}	

	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vista = activity.getLayoutInflater().inflate(R.layout.layout_item_grid_cash_product, null);
		
		// The product cell layout reuses the nombreCategoria id for its name text.
		textoItem = (TextView) vista.findViewById(R.id.nombreCategoria);
		itemLayout = (RelativeLayout) vista.findViewById(R.id.itemGridLayout);
		textoItem.setText(products.get(position).getName());	
		// ColorUtils.findColorByString turns the stored color string into a resource id, which is
		// then used as a background resource.
		itemLayout.setBackgroundResource(ColorUtils.findColorByString(products.get(position).getColor()));

		return vista;
		
	}

}
