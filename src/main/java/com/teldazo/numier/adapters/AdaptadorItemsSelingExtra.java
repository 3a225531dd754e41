/*
 * Binds each extra subproduct to a list row showing its name and signed price, a stored counter
 * and add and deduct buttons. Every bind reads the counter from the database through
 * SelingSubproductCrud and colors the row by whether it is above zero. A click changes the
 * in-memory counter, saves it at once and updates that row's text and background. The Database is
 * opened on the first bind and shared by both button listeners.
 */
package com.teldazo.numier.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldazo.numier.R;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.SelingSubproductCrud;
import com.teldazo.numier.models.SubproductSeling;
import com.teldazo.numier.utils.ConversionUtils;

import java.util.ArrayList;

public class AdaptadorItemsSelingExtra extends ArrayAdapter<SubproductSeling>{

	ArrayList<SubproductSeling> list;
	Activity context;
	/**
	 * Created lazily on the first getView call, so it is null until a row is bound. Both click
	 * listeners use it.
	 */
	private Database db;
	String idProduct;

	public AdaptadorItemsSelingExtra(Activity context, ArrayList<SubproductSeling> l, String idProduct) {
		super(context,0,l);
		this.list= l;
		this.context=context;
		this.idProduct = idProduct;
	}

	@SuppressLint("DefaultLocale")
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// When a recycled row is passed in, its ViewHolder is reused and no inflation happens.
		View item = convertView;
		ViewHolder holder;
		if (db == null) {
			db = new Database(context, "NUMIER", null, Database.versionDB);
		}
		SubproductSeling sub = list.get(position);

		if (item == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			item = inflater.inflate(R.layout.layout_item_list_seling_extra, null);
 
	        holder = new ViewHolder();
			holder.nameProduct = (TextView) item.findViewById(R.id.item_seling_name);
			holder.numItems = (TextView) item.findViewById(R.id.num_items_seling);
			holder.deduct = (Button) item.findViewById(R.id.button_deduct_seling);
			holder.add = (Button) item.findViewById(R.id.button_add_seling);
			holder.linearSelingItem = (LinearLayout) item.findViewById(R.id.linearItemSelingExtra);
			item.setTag(holder);
		} else {
		    holder = (ViewHolder) item.getTag();
		}

		// Impedir que los botones obtengan el foco
		holder.deduct.setFocusable(false);
		holder.add.setFocusable(false);

		// The listeners capture this row's holder, so a click compares against whatever label the
		// row shows at click time.
		final ViewHolder finalHolder = holder;
		holder.add.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {

				// The clicked subproduct is found by rebuilding each entry's label and comparing
				// it with the row text. Every entry with an equal label is changed, so two
				// subproducts with the same name and price both move together.
				for (SubproductSeling sub: list) {
					String label = "";
					String p = "";
					if (sub.getPrice() != 0.0) {
						if (sub.getPrice() > 0)
							p = " + " + ConversionUtils.getFormatPrice(sub.getPrice(), false);
							else
							p = " " + ConversionUtils.getFormatPrice(sub.getPrice(), false);
					}

					label = sub.getName() + p;

					if (label.equals(finalHolder.nameProduct.getText().toString())) {
						
						sub.setCounter(sub.getCounter()+1);
						// Saves the new counter under the product id and subproduct id pair, so
						// the value that getView reads back matches.
						new SelingSubproductCrud(db).setCounter(sub.getCounter(),sub.getIdProduct(),sub.getIdSubproduct());
						// The button's direct parent must be a LinearLayout that contains the
						// counter TextView, or this cast fails.
						TextView t = (TextView) ((LinearLayout) v.getParent()).findViewById(R.id.num_items_seling);
						String texto = String.valueOf(sub.getCounter());
						t.setText(texto);
						finalHolder.linearSelingItem.setBackgroundColor(Color.parseColor("#c1ffc1"));
					}
				}

			}
		});

		holder.deduct.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {

				for (SubproductSeling sub: list) {
					String label = "";
					String p = "";
					if (sub.getPrice() != 0.0) {
						if (sub.getPrice() > 0)
							p = " + " + ConversionUtils.getFormatPrice(sub.getPrice(), false);
							else
							p = " " + ConversionUtils.getFormatPrice(sub.getPrice(), false);
					}

					label = sub.getName() + p;
				
					if (label.equals(finalHolder.nameProduct.getText().toString())) {
						
						// Keeps the counter at zero or above. Pressing deduct at 0 does nothing at
						// all.
						if (sub.getCounter()-1 >= 0) {
							sub.setCounter(sub.getCounter()-1);
							new SelingSubproductCrud(db).setCounter(sub.getCounter(),sub.getIdProduct(),sub.getIdSubproduct());							
							TextView t = (TextView) ((LinearLayout) v.getParent()).findViewById(R.id.num_items_seling);
							String texto = String.valueOf(sub.getCounter());
							t.setText(texto);
							
							// The background is reset only on reaching zero. Going from 3 to 2
							// keeps the highlight.
							if (sub.getCounter() == 0) {
								finalHolder.linearSelingItem.setBackgroundColor(Color.parseColor("#f1f1f1"));
							}
						}
						
					}
				}

			}
		});

		String p = "";
		
		// Zero price gives just the name. A positive price gives name + " + " + formatted price. A
		// negative price gives name + " " + formatted price.
		if (sub.getPrice() != 0.0) {
			if (sub.getPrice() > 0)
				p = " + " + ConversionUtils.getFormatPrice(sub.getPrice(), false);
			else
				p = " " + ConversionUtils.getFormatPrice(sub.getPrice(), false);
		}

		String name = sub.getName();
		holder.nameProduct.setText(name + p);

		// The counter shown comes from storage, not from sub.getCounter(). It must be a numeric
		// string, because parseInt below throws on anything else.
		String counter = new SelingSubproductCrud(db).getCounter(sub.getIdProduct(), sub.getIdSubproduct());

		holder.numItems.setText(counter);

		int counterToint = Integer.parseInt(counter);
		
		if (counterToint > 0)
			holder.linearSelingItem.setBackgroundColor(Color.parseColor("#c1ffc1"));
		else
			holder.linearSelingItem.setBackgroundColor(Color.parseColor("#f1f1f1"));

		return(item);
	}

	public static class ViewHolder {
		Button add, deduct;
		TextView nameProduct;
		TextView numItems;
		LinearLayout linearSelingItem;
	}
	
}
