/*
 * Builds a plain-text summary of a product's customisation from its subproduct rows in the local
 * database. Rows are sorted into three groups by type: "B" rows left unchecked print as "Sin"
 * lines, "E" rows with a counter above zero print with their count and total price, and checked
 * rows of any other type print as "Con" lines. The text view, database and product id are static,
 * so setText can be called from other fragments, but only after onCreateView has set them.
 */
package com.teldazo.numier.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.teldazo.numier.R;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.SelingSubproductCrud;
import com.teldazo.numier.models.SubproductSeling;
import com.teldazo.numier.utils.ConversionUtils;

import java.util.ArrayList;

public class SelingFragmentResumen extends SherlockFragment {

	public static TextView textview;
	static String idProduct;
	private static Database db;
	public static ArrayList<SubproductSeling> listSuproducts;
	public static ArrayList<SubproductSeling> arrayBase;
	public static ArrayList<SubproductSeling> arrayExtra;
	public static ArrayList<SubproductSeling> arrayOpcional;

	// The framework re-creates the fragment (rotation, restore) with this one; onCreateView then,
	// with no product set, takes it from the Seling screen's intent.
	public SelingFragmentResumen() {
	}

	public SelingFragmentResumen(String idProduct) {
		// Static assignment: the id is shared by every instance and by setText.
		SelingFragmentResumen.idProduct = idProduct;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_tab_seling_resumen, null);
		if (idProduct == null) {
			idProduct = getActivity().getIntent().getStringExtra("idProduct");
		}
		textview = (TextView) v.findViewById(R.id.textSelingResumen);
		db = new Database(getActivity(), "NUMIER", null, Database.versionDB);

		setText();

		return v;
	}

	public static void setText() {
		// Fresh lists on each call, so repeated calls do not pile up rows from earlier summaries.
		arrayBase = new ArrayList<SubproductSeling>();
		arrayExtra = new ArrayList<SubproductSeling>();
		arrayOpcional = new ArrayList<SubproductSeling>();

		listSuproducts = new SelingSubproductCrud(
				db).getAllSeling(idProduct);

		for (SubproductSeling subproduct : listSuproducts) {

			if (subproduct.getType().equals("B")) {
				if (!subproduct.isChecked())
					arrayBase.add(subproduct);
			} else if (subproduct.getType().equals("E")) {
				if (subproduct.getCounter() > 0)
					arrayExtra.add(subproduct);
			} else if (subproduct.isChecked())
				arrayOpcional.add(subproduct);

		}
		String text = "";

		if (arrayBase.size() > 0) {
			text = text + "------------ BASE ------------ \n\n";
			for (SubproductSeling subproduct : arrayBase) {
				text = text + "Sin " + subproduct.getName() + " \n";
			}

		}
		// Each header after the first starts with a blank line, so sections stay separated but the
		// text never begins with one.
		if (arrayExtra.size() > 0) {
			if (arrayBase.size() > 0)
				text = text + "\n------------ EXTRA ------------ \n\n";
			else
				text = text + "------------ EXTRA ------------ \n\n";
			for (SubproductSeling subproduct : arrayExtra) {
				String pre = "";
				if (subproduct.getPrice() != 0) {
					// Extras show price times count; for example, price 1.5 and counter 3 give
					// 4.5. A zero price prints no amount, and a negative one gets no plus sign.
					double precio = subproduct.getPrice()
							* subproduct.getCounter();

					if (subproduct.getPrice() > 0)
						pre = " + " + ConversionUtils.getFormatPrice(precio, false);
					else
						pre = " " + ConversionUtils.getFormatPrice(precio, false);
				}
				text = text + subproduct.getCounter() + "x Extra "
						+ subproduct.getName() + pre + " \n";
			}

		}
		if (arrayOpcional.size() > 0) {
			if (arrayExtra.size() > 0 || arrayBase.size() > 0)
				text = text + "\n------------ OPCIONAL ------------ \n\n";
			else
				text = text + "------------ OPCIONAL ------------ \n\n";
			for (SubproductSeling subproduct : arrayOpcional) {
				String pre = "";
				// Optionals are counted once, so the unit price is shown as it is.
				if (subproduct.getPrice() != 0) {
					if (subproduct.getPrice() > 0)
						pre = " + " + ConversionUtils.getFormatPrice(subproduct.getPrice(), false);
					else
						pre = " " + ConversionUtils.getFormatPrice(subproduct.getPrice(), false);
				}
				text = text + "Con " + subproduct.getName() + pre + " \n";
			}

		}

		// An empty string clears the view when nothing is selected.
		textview.setText(text);

	}
}
