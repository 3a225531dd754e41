/*
 * Lists a product's subproducts of type "O" and lets the user pick one. Each pick is stored in the
 * local database, and then the summary text in SelingFragmentResumen is rebuilt. The list,
 * adapter, product id and database are static, so the most recently created view owns them and the
 * static setChecked works on that same state. onCreateView must run before setChecked. A product
 * with no such rows gets a message in place of the list.
 */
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
import com.teldazo.numier.adapters.AdaptadorItemsSelingOpcional;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.SelingSubproductCrud;
import com.teldazo.numier.models.SubproductSeling;

import java.util.ArrayList;

public class SelingFragmentOpcional extends SherlockFragment {

	private ListView lvItemTab;
	private TextView texto;
	public static ArrayList<SubproductSeling> listSubproducts;
	static AdaptadorItemsSelingOpcional adapter;
	static String idProduct;
	private static Database db;

	// The framework re-creates the fragment (rotation, restore) with this one; onCreateView then,
	// with no product set, takes it from the Seling screen's intent.
	public SelingFragmentOpcional() {
	}

	public SelingFragmentOpcional(String idProduct) {
		// Assigns the static product id, so it also changes what every other instance and the
		// static setChecked use.
		SelingFragmentOpcional.idProduct = idProduct;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_tab_seling, null);
		if (idProduct == null) {
			idProduct = getActivity().getIntent().getStringExtra("idProduct");
		}

		lvItemTab = (ListView) v.findViewById(R.id.lvItemTabSeling);
		texto = (TextView) v.findViewById(R.id.textoSinSeling);
		db = new Database(getActivity(), "NUMIER", null, Database.versionDB);

		listSubproducts = new SelingSubproductCrud(
				db).getSeling(idProduct, "O");

		new SelingSubproductCrud(db).getSeling(idProduct, "E");

		new SelingSubproductCrud(db).getSeling(idProduct, "B");

		if (listSubproducts.size() > 0) {

			adapter = new AdaptadorItemsSelingOpcional(getActivity(),
					listSubproducts);
			lvItemTab.setAdapter(adapter);

			lvItemTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					SubproductSeling subproduct = listSubproducts
							.get(position);

					// Clearing every flag first keeps at most one item checked in memory. Because
					// the tapped item was just cleared too, the branch below then marks it checked
					// and 1 is stored.
					for (SubproductSeling subproductChecked : listSubproducts) {
						subproductChecked.setChecked(false);
					}

					if (subproduct.isChecked()) {
						subproduct.setChecked(false);
					} else
						subproduct.setChecked(true);

					int checked = 0;
					// guardo el nuevo valor de checked a la base de datos
					if (subproduct.isChecked()) {
						checked = 1;
					}

					new SelingSubproductCrud(db).setCheckedOpcional(idProduct,
							subproduct.getIdSubproduct(), checked);
					adapter.notifyDataSetChanged();

					// Rebuilds the summary tab from the database, so it has to come after the
					// write above.
					SelingFragmentResumen.setText();
				}
			});

		} else {

			texto.setVisibility(View.VISIBLE);
			lvItemTab.setVisibility(View.INVISIBLE);
			texto.setText("Este producto no tiene opcionales");
		}

		return v;
	}

	/**
	 * Runs the same selection steps as the row click, driven by a position instead of a tap, and
	 * without refreshing the summary. pos must be a valid index in the list that onCreateView
	 * loaded.
	 */
	public static void setChecked(int pos) {
		SubproductSeling subproduct = listSubproducts.get(pos);

		for (SubproductSeling subproductChecked : listSubproducts) {
			subproductChecked.setChecked(false);
		}

		if (subproduct.isChecked()) {
			subproduct.setChecked(false);
		} else
			subproduct.setChecked(true);

		int checked = 0;
		// guardo el nuevo valor de checked a la base de datos
		if (subproduct.isChecked()) {
			checked = 1;
		}

		new SelingSubproductCrud(db).setCheckedOpcional(idProduct,
				subproduct.getIdSubproduct(), checked);
		adapter.notifyDataSetChanged();
	}
}
