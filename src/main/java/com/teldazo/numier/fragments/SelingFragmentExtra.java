/*
 * Shows a product's subproducts of type "E" as a list read from the local database, and counts how
 * many of each the user adds. Each tap on a row raises that row's counter by one, writes the new
 * count back through SelingSubproductCrud and redraws the list. A product with no such rows gets a
 * message instead of the list.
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
import com.teldazo.numier.adapters.AdaptadorItemsSelingExtra;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.SelingSubproductCrud;
import com.teldazo.numier.models.SubproductSeling;

import java.util.ArrayList;

public class SelingFragmentExtra extends SherlockFragment {

	private ListView lvItemTab;
	private TextView texto;
	ArrayList<SubproductSeling> listSubproducts;
	AdaptadorItemsSelingExtra adapter;
	String idProduct;
	private Database db;

	// The framework re-creates the fragment (rotation, restore) with this one; onCreateView then,
	// with no product set, takes it from the Seling screen's intent.
	public SelingFragmentExtra() {
	}

	public SelingFragmentExtra(String idProduct) {
		// A product given here skips the intent lookup in onCreateView.
		this.idProduct = idProduct;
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
				db).getSeling(idProduct, "E");

		if (listSubproducts.size() > 0) {

			adapter = new AdaptadorItemsSelingExtra(getActivity(),
					listSubproducts, idProduct);
			lvItemTab.setAdapter(adapter);

			lvItemTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					SubproductSeling sub = listSubproducts.get(position);
					// The counter grows by one per tap, with no upper bound in this code. The
					// in-memory value changes first so the stored value and the redrawn row agree;
					// for example, a counter of 2 becomes 3 in both.
					sub.setCounter(sub.getCounter() + 1);

					new SelingSubproductCrud(db).setCounter(sub.getCounter(),
							sub.getIdProduct(), sub.getIdSubproduct());

					adapter.notifyDataSetChanged();
				}
			});

		} else {

			// INVISIBLE keeps the list's space in the layout while the message shows.
			texto.setVisibility(View.VISIBLE);
			lvItemTab.setVisibility(View.INVISIBLE);
			texto.setText("Este producto no tiene extras");
		}

		return v;
	}

}
