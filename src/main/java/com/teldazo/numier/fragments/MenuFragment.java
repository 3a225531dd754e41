package com.teldazo.numier.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.teldazo.numier.R;
import com.teldazo.numier.activities.Menu;
import com.teldazo.numier.adapters.AdaptadorItemsMenu;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.MenuDetCrud;
import com.teldazo.numier.models.MenuDet;

import java.util.ArrayList;

public class MenuFragment extends SherlockFragment{
	
	private ListView lvItemTab;
	AdaptadorItemsMenu adapter;
	private Menu menuSeleccionado;
	
	String idProduct;
	public int numPlato;
	private Database db;
	ArrayList<MenuDet> listProducts;
	
	// The framework re-creates the fragment (rotation, restore) with this one; onCreateView then
	// takes the product and section from the arguments the other constructor keeps.
	public MenuFragment() {
	}
	
	public MenuFragment(String idProduct, int numPlato) {
		this.idProduct = idProduct;
		this.numPlato = numPlato;
		Bundle args = new Bundle();
		args.putString("idProduct", idProduct);
		args.putInt("numPlato", numPlato);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.layout_tab_menu, null);
		idProduct = getArguments().getString("idProduct");
		numPlato = getArguments().getInt("numPlato");
		
		lvItemTab = (ListView) v.findViewById(R.id.lvItemTab);
		db = new Database(getActivity(), "NUMIER", null, Database.versionDB);
		
		
		listProducts = new MenuDetCrud(db).findByPlato(idProduct, numPlato);
		
		adapter = new AdaptadorItemsMenu(getActivity(), listProducts, numPlato, idProduct);
		lvItemTab.setAdapter(adapter);
		
		//Cuando se le aumenta el contador al pulsar en un producto
		lvItemTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				int total = new MenuDetCrud(db).getTotalCounter(numPlato, idProduct);
				int nums = Integer.parseInt(Menu.numMenus.getText().toString());
				if(total < nums){
					//Aumentamos el contador del elemento seleccionado
					MenuDet md = listProducts.get(position);
					md.setCounter(md.getCounter()+1);
					
					//Actualizamos en la base de datos
					MenuDetCrud mdc = new MenuDetCrud(db);
					mdc.setCounter(md.getCounter(), md.getIdMenuDet());
					
					//Refrescamos la lista
					adapter.notifyDataSetChanged();
				}			
			}
		});

		return v;
	}

}
