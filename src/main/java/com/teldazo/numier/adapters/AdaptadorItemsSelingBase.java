/*
 * Shows the subproducts of a sale as checkbox rows, each labelled with its name and any non-zero
 * price, formatted and signed. The adapter itself is the click listener of every checkbox, and the
 * row position carried in the checkbox tag tells onClick which item to update. A click updates the
 * item's checked flag, the row background and the stored flag (1 or 0) through
 * SelingSubproductCrud.
 */
package com.teldazo.numier.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldazo.numier.R;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.SelingSubproductCrud;
import com.teldazo.numier.models.SubproductSeling;
import com.teldazo.numier.utils.ConversionUtils;

import java.util.ArrayList;

public class AdaptadorItemsSelingBase extends ArrayAdapter<SubproductSeling> implements View.OnClickListener{
	
	private LayoutInflater layoutInflater;
	private Context context;
	private Database db;

	/**
	 * Layout id 0 is passed because getView inflates its own row layout.
	 */
	public AdaptadorItemsSelingBase(Context context, ArrayList<SubproductSeling> classList) {
		super(context, 0, classList);
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		db = new Database(context, "NUMIER", null, Database.versionDB);
	}
	
	static class Holder {
		TextView textViewTitle;
		CheckBox checkBox;
		
		public TextView getTextViewTitle() {
			return textViewTitle;
		}
		public void setTextViewTitle(TextView textViewTitle) {
			this.textViewTitle = textViewTitle;
		}
		public CheckBox getCheckBox() {
			return checkBox;
		}
		public void setCheckBox(CheckBox checkBox) {
			this.checkBox = checkBox;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.layout_item_list_seling_base, parent, false);
			holder.setTextViewTitle( (TextView)convertView.findViewById(R.id.name_subproduct_base) );
			holder.setCheckBox( (CheckBox)convertView.findViewById(R.id.checkBox_base) );
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}

		SubproductSeling row = getItem(position);
		String p = ""; 
		
		// A zero price adds no suffix. A positive price gets " + " before the formatted value, and
		// a negative one gets only a space before whatever ConversionUtils returns.
		if( row.getPrice()!=0 ){
			if( row.getPrice() > 0.0 ){
				p = " + " + ConversionUtils.getFormatPrice(row.getPrice(), false);
			}else{
				p = " " + ConversionUtils.getFormatPrice(row.getPrice(), false);
			}
		}
		holder.getTextViewTitle().setText( row.getName() + p );
		
		// The tag is refreshed on every bind so a recycled checkbox reports its current position.
		holder.getCheckBox().setTag( position );
		holder.getCheckBox().setChecked( row.isChecked() );
		holder.getCheckBox().setOnClickListener( this );
		
		// The colour is set on each bind because a recycled row keeps the colour of the item it
		// showed before.
		changeBackground(context, holder.getCheckBox());
		
		return convertView;
	}

	
	@Override
	public void onClick(View v) {
		
		CheckBox checkBox = (CheckBox)v;
		
        int position = (Integer)v.getTag();
        
        changeBackground(context, checkBox);
        
        getItem( position ).setChecked( checkBox.isChecked() );
        
        int check = 0;
        if( getItem( position ).isChecked() ){
        	check = 1;
        }
		
        // The stored flag is 1 when checked and 0 otherwise, keyed by product and subproduct ids.
        new SelingSubproductCrud( db ).setChecked( getItem( position ).getIdProduct(), getItem( position ).getIdSubproduct(), check );
		
	}
	
	private void changeBackground( Context context, CheckBox checkBox ){
		// The checkbox's direct parent is treated as the row whose background changes: white when
		// unchecked, green when checked.
		View row = (View)checkBox.getParent();
		String color = "#ffffff";
		
		if( checkBox.isChecked() ){
			color = "#c1ffc1";
		}
		row.setBackgroundColor( Color.parseColor(color) );
		
	}

}
