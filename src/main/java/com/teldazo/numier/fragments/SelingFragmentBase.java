package com.teldazo.numier.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.teldazo.numier.R;
import com.teldazo.numier.adapters.AdaptadorItemsSelingBase;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.SelingSubproductCrud;
import com.teldazo.numier.models.SubproductSeling;

import java.util.ArrayList;

public class SelingFragmentBase extends SherlockFragment{

	private ListView lvItemTab;
	AdaptadorItemsSelingBase adapter;
	private TextView texto;
	
	String idProduct;
	private Database db;
	ArrayList<SubproductSeling> listSubproducts;
	
	// The framework re-creates the fragment (rotation, restore) with this one; onCreateView then,
	// with no product set, takes it from the Seling screen's intent.
	public SelingFragmentBase() {
	}

	public SelingFragmentBase(String idProduct) {
		this.idProduct = idProduct;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.layout_tab_seling, null);
		if(idProduct == null){
			idProduct = getActivity().getIntent().getStringExtra("idProduct");
		}
		
		lvItemTab = (ListView) v.findViewById(R.id.lvItemTabSeling);
		
		texto = (TextView) v.findViewById(R.id.textoSinSeling);
		
		db = new Database(getActivity(), "NUMIER", null, Database.versionDB);
		
		listSubproducts = new SelingSubproductCrud(db).getSeling(idProduct, "B");
		
		if(listSubproducts.size() > 0){
			adapter = new AdaptadorItemsSelingBase(getActivity(), listSubproducts);
			lvItemTab.setAdapter(adapter);
			//Al pulsar en un producto se marca o desmarca
			lvItemTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					//Tenemos que asegurarnos que al hacer click se active l botón de checked
					SubproductSeling sub = listSubproducts.get(position);
					if(sub.isChecked()){
						sub.setChecked(false);
					}else{
						sub.setChecked(true);
					}
					
					int checked = 0;
					if(sub.isChecked()){
						checked = 1;
					}
					
					//Actualizamos en la base de datos
					SelingSubproductCrud sc = new SelingSubproductCrud(db);
					sc.setChecked(idProduct, sub.getIdSubproduct(), checked);
					
					//Refrescamos la lista
					adapter.notifyDataSetChanged();
				}
			});
		}else{
			texto.setVisibility(View.VISIBLE);
			lvItemTab.setVisibility(View.INVISIBLE);
			texto.setText("Este producto no tiene bases");
		}
		

		return v;
	}

}
