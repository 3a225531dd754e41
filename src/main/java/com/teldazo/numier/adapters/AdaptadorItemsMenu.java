/*
 * Lists the menu detail items of one course (numPlato) of a menu product as rows with a product
 * name, a counter and add and deduct buttons. Names are looked up by product code and counters are
 * read from MenuDetCrud on each bind. Add raises an item's counter only while the course's stored
 * total is below the number shown in Menu.numMenus, and deduct lowers it down to zero. Each change
 * is written to the database, shown in the row, and reflected in the background: green while above
 * zero, grey at zero. Buttons find their item by comparing product names with the row's text.
 */
package com.teldazo.numier.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldazo.numier.R;
import com.teldazo.numier.activities.Menu;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.MenuDetCrud;
import com.teldazo.numier.bd.ProductCrud;
import com.teldazo.numier.models.MenuDet;

import java.util.ArrayList;

public class AdaptadorItemsMenu extends ArrayAdapter<MenuDet>{

	Activity context;
	ArrayList<MenuDet> list;
	String idProduct;
	int numPlato;
	private Database db;
	
	/**
	 * The database helper is not created here; getView opens it lazily.
	 */
	public AdaptadorItemsMenu(Activity context, ArrayList<MenuDet> list, int numPlato, String idProduct) {
		super(context, R.layout.layout_tab_menu, list);
		this.list = list;
		this.context = context;
		this.numPlato = numPlato;
		this.idProduct = idProduct;
	}
	
	/**
	 * Caches the row's views so a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder{
		TextView nameProduct;
		TextView numItems;
		Button deduct;
		Button add;
		LinearLayout linearMenuItem;
	}
	
	@Override
	@SuppressLint("DefaultLocale")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The database helper is created on the first getView call and kept for the later ones.
		if (db == null) {
			db = new Database(context, "NUMIER", null, Database.versionDB);
		}
		View item = convertView;
		final MenuDet md = list.get(position);
		ViewHolder holder;
		
		if (item == null) {
			 
			item = context.getLayoutInflater().inflate(R.layout.layout_menu_item, null);
			holder = new ViewHolder();
			holder.nameProduct = (TextView) item.findViewById(R.id.item_menu_name);
			holder.numItems    = (TextView)item.findViewById(R.id.num_items);
			holder.deduct      = (Button)item.findViewById(R.id.button_deduct);
			holder.add 		   = (Button)item.findViewById(R.id.button_add);
			holder.linearMenuItem = (LinearLayout) item.findViewById(R.id.linearItemMenu);
			item.setTag(holder);
			 
		} else {
			holder = (ViewHolder) item.getTag();

		}
		
		// Buttons that can take focus inside a list row stop the row itself from receiving clicks,
		// so focus is turned off.
		holder.deduct.setFocusable(false);
		holder.add.setFocusable(false);
		
		// The listeners need a final reference to this row's holder.
		final ViewHolder capturedHolder = holder;
		
		// Listeners are set again on every bind so a recycled row acts on the item it now shows.
		holder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Every item whose name equals the row's text is changed, so two items sharing a
				// name both move.
				for( MenuDet menuDet : list ){
					
					String name = new ProductCrud(db).getNameProduct(menuDet.getCode());
					
					if( name.equals( capturedHolder.nameProduct.getText().toString() ) ){
						
						// Example: with a stored total of 2 and Menu.numMenus showing "3", 2 < 3
						// and the counter goes up; at a total of 3 nothing changes. Menu.numMenus
						// must hold an integer or parseInt throws.
						int total = new MenuDetCrud(db).getTotalCounter(numPlato, idProduct);
						int nums  = Integer.parseInt(Menu.numMenus.getText().toString());
						
						if( total < nums ){
								menuDet.setCounter( menuDet.getCounter() + 1 );
								
								new MenuDetCrud(db).setCounter(menuDet.getCounter(), menuDet.getIdMenuDet());
								
								// The count view is found through the button's parent, so the
								// button and num_items must share that LinearLayout.
								LinearLayout linear = (LinearLayout) v.getParent();
								TextView numItems = (TextView)linear.findViewById(R.id.num_items);
								numItems.setText(menuDet.getCounter()+"");
								
								capturedHolder.linearMenuItem.setBackgroundColor( Color.parseColor("#c1ffc1") );
								
						}
					}
					
				}
				
			}
		});
		
		holder.deduct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				for( MenuDet menuDet : list ){
					
					String name = new ProductCrud(db).getNameProduct(menuDet.getCode());
					
					if( name.equals( capturedHolder.nameProduct.getText().toString() ) ){
						
						// A counter of 1 drops to 0 and the row turns grey; at 0 the click does
						// nothing.
						if( (menuDet.getCounter() -1) >= 0){
							
							menuDet.setCounter( menuDet.getCounter() - 1 );
							
							new MenuDetCrud(db).setCounter(menuDet.getCounter(), menuDet.getIdMenuDet());
							
							LinearLayout linear = (LinearLayout) v.getParent();
							TextView numItems = (TextView)linear.findViewById(R.id.num_items);
							numItems.setText(menuDet.getCounter()+"");
							
							if( menuDet.getCounter() == 0 ){
								capturedHolder.linearMenuItem.setBackgroundColor( Color.parseColor("#f1f1f1") );
							}
							
						}
					}
					
				}
				
			}
		});
			
		String name = new ProductCrud(db).getNameProduct(md.getCode());
		holder.nameProduct.setText(name);

		// The counter comes back as a string and is parsed below, so it must be numeric.
		String counter = new MenuDetCrud(db).getCounter( md.getIdMenuDet() );
		holder.numItems.setText(counter);
		
		if( Integer.parseInt(counter) > 0 ){
			holder.linearMenuItem.setBackgroundColor( Color.parseColor("#c1ffc1") );
		}else{
			holder.linearMenuItem.setBackgroundColor( Color.parseColor("#f1f1f1") );
		}
		
		return item;
	}
	
}
