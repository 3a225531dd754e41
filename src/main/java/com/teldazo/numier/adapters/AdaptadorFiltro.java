/*
 * Adapts a product list to rows that show only each product's name in layout_item_filtro. The
 * resource argument is ignored and the layout is fixed, and the context must be an Activity
 * because it is cast to one for its inflater.
 */
package com.teldazo.numier.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldazo.numier.R;
import com.teldazo.numier.models.Product;

import java.util.List;

public class AdaptadorFiltro extends ArrayAdapter<Product>{

	private Activity actividad;
	private int layout;
	private List<Product> listaProductos;
	
	public AdaptadorFiltro(Context context, int resource, List<Product> objects) {
		super(context, R.layout.layout_item_filtro, objects);
		
		actividad = (Activity)context;
		layout = R.layout.layout_item_filtro;
		listaProductos = objects;
		
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View vista = actividad.getLayoutInflater().inflate(layout,null);
		
		TextView tvNomProd 	= (TextView)vista.findViewById(R.id.tvNombreProductoFiltrado);
		tvNomProd.setText(listaProductos.get(position).getName());
		
		return vista;
	}
	
	
	

}
