/*
 * Fills a grid with one cell per category, each showing only the category name.
 */
package com.teldazo.numier.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldazo.numier.R;
import com.teldazo.numier.models.Category;

import java.util.List;

public class AdapterCategoryGridCash extends ArrayAdapter <Category>{
	
	private  List<Category> categorias;
	private  Activity activity;
	private  TextView textoItem;

	public AdapterCategoryGridCash(Activity context, List<Category> objects) {
		super(context, R.layout.layout_item_grid_cash_category, objects);	
		
		activity = context;
		categorias = objects;
 		
	}	

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new cell is inflated on every call and convertView is ignored. The textoItem field is
		// overwritten each time, so it only ever points at the latest cell.
		View vista = activity.getLayoutInflater().inflate(R.layout.layout_item_grid_cash_category, null);
		
		textoItem = (TextView) vista.findViewById(R.id.nombreCategoria);
		textoItem.setText(categorias.get(position).getName());
		
		return vista;
		
	}

}
