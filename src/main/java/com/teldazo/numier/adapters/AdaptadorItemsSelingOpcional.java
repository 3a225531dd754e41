/*
 * Shows optional subproducts as rows with a checkbox and keeps three things in step when one is
 * clicked: the row background, the SubproductSeling model and the stored checked flag. The
 * fragments are notified through their static methods. The adapter is the click listener for every
 * checkbox and finds the row through the position kept in the checkbox tag.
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
import com.teldazo.numier.fragments.SelingFragmentOpcional;
import com.teldazo.numier.fragments.SelingFragmentResumen;
import com.teldazo.numier.models.SubproductSeling;
import com.teldazo.numier.utils.ConversionUtils;

import java.util.ArrayList;

public class AdaptadorItemsSelingOpcional extends ArrayAdapter<SubproductSeling> implements View.OnClickListener {
	
	private Database db;
	private LayoutInflater layoutInflater;
	private Context context;
    ArrayList<SubproductSeling> listSuproducts;
	
    public AdaptadorItemsSelingOpcional(Context context, ArrayList<SubproductSeling> objects) {
    	super(context, 0, objects);
    	layoutInflater = LayoutInflater.from(context);
    	this.context = context;
    	listSuproducts = objects;    	
    	// Opened once per adapter, and reused for every checkbox click.
    	db = new Database(context, "NUMIER", null, Database.versionDB);
    }
    
    public View getView (int position, View convertView, ViewGroup parent) {
    	
    	Holder holder;
    	if (convertView == null) {
    		holder = new Holder();
    		convertView = layoutInflater.inflate(R.layout.layout_item_list_seling_opcional, parent, false);
    		holder.setTextViewTitle((TextView)convertView.findViewById(R.id.name_subproduct_opcional));
    		holder.setCheckBox((CheckBox)convertView.findViewById(R.id.checkBox_opcional));
    		convertView.setTag(holder);
    	} else {
    		holder = (Holder) convertView.getTag(); 
    	}
    	    	
    	 SubproductSeling row = getItem(position);

		 String price = "";

		if (row.getPrice() != 0.0) {
			if (row.getPrice() > 0)
				price = " + " + ConversionUtils.getFormatPrice(row.getPrice(), false);
			else
				price = " " + ConversionUtils.getFormatPrice(row.getPrice(), false);
		}

    	 holder.getTextViewTitle().setText(row.getName() + price);
    	 // Rebound on every getView, so a recycled checkbox always carries the position of the row
    	 // it now shows.
    	 holder.getCheckBox().setTag(position);
         holder.getCheckBox().setChecked(row.isChecked());
         holder.getCheckBox().setOnClickListener(this);
    	 // The background follows the checked state just bound, so recycled rows do not keep the
    	 // color of a previous item.
    	 changeBackground(context, holder.getCheckBox());
    	
    	 return convertView;
    }    
    
	public void onClick(View v) {
	
		 CheckBox checkBox = (CheckBox) v;
	     int position = (Integer) v.getTag();
	 
	     // The fragment is told about the position before the model and storage are updated.
	     SelingFragmentOpcional.setChecked(position);
	 
	     changeBackground(context, checkBox);
	 
	     // On click a CheckBox has already toggled itself, so isChecked() is the new state that
	     // gets copied into the model.
	     getItem(position).setChecked(checkBox.isChecked());
	 
	     // The flag is stored as 1 for checked and 0 for unchecked.
	     int check = (getItem(position).isChecked() ? 1 : 0);
	     new SelingSubproductCrud(db).setCheckedOpcional(getItem(position).getIdProduct(), 
	    		 										 getItem(position).getIdSubproduct(), 
    		 							 				 check);
	     // Runs last, so the summary reflects the value that was just saved.
	     SelingFragmentResumen.setText();
	}

	private void changeBackground(Context context, CheckBox checkBox){
		// The checkbox's direct parent must be the row view whose background is colored.
		View row = (View) checkBox.getParent();
		String color = (checkBox.isChecked()? "#c1ffc1":"#ffffff");
		row.setBackgroundColor(Color.parseColor(color));
	}
	
	static class Holder{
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
	
}
