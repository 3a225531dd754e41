package com.teldazo.numier.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.teldazo.numier.R;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.MenuCrud;
import com.teldazo.numier.bd.MenuDetCrud;
import com.teldazo.numier.bd.ProductCrud;
import com.teldazo.numier.dialogs.DialogKeyboardNumMenus;
import com.teldazo.numier.fragments.CashFragment;
import com.teldazo.numier.fragments.MenuFragment;
import com.teldazo.numier.models.MenuDet;
import com.teldazo.numier.models.MenuDetItem;
import com.teldazo.numier.models.Product;
import com.teldazo.numier.utils.IntakeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds a menu product. Each section (plate number) of idProduct gets its own tab and pager page,
 * and the two are kept in step.
 */
public class Menu extends SherlockFragmentActivity implements
		ActionBar.TabListener {

	// General members
	private FragmentManager fragmentManager;
	private MenuFragment menuFragment;
	private ViewPager mViewPager;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private String idProduct;
	private Database db;

	// Listas
	ArrayList<String> listTitle;
	ArrayList<Integer> listNumPlatos;

	// Number of menus
	public static Button numMenus;

	// Button
	public static Button finishMenu;
	public static HashMap<Integer, ArrayList<MenuDetItem>> listMenuDet;

	public ArrayList<MenuDet> menuTerminado;
	
	//Variable para los precios de productos defecto
		private boolean haveRate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		// LOAD BBDD
		db = new Database(this, "NUMIER", null, Database.versionDB);

		// OBTENEMOS INFO DEL ID PASADA POR EL BUNDLE
		final Bundle args = getIntent().getExtras();
		// The extras must be present, or getExtras returns null here. "idProduct" and "haveRate"
		// are read now, and "rate" is read when the menu is finished.
		idProduct = args.getString("idProduct");
		haveRate = args.getBoolean("haveRate");
		// ALIMENTAMOS LAS LISTAS
		listTitle = new MenuCrud(db)
				.getTitlesMenu(idProduct);
		// listTitle and listNumPlatos are read by the same index: position i gives a section's
		// title and its plate number. checkMenu and the pager depend on that order.
		listNumPlatos = new MenuCrud(db)
				.getNumPlatos(idProduct);

		// Lista para almacenar los menus termiandos
		menuTerminado = new ArrayList<MenuDet>();

		// NAME MENU
		TextView textNameProduct = (TextView) findViewById(R.id.title_menu_main);
		String nameProduct = new ProductCrud(db)
				.getNameProduct(idProduct);
		// Recortamos el nombre si es muy largo
		if (nameProduct.length() >= 0 && nameProduct.length() <= 20) {
			textNameProduct.setText(nameProduct);
		} else {
			// Long names are cut, so a 25-character name shows its first 20 characters followed by
			// " ...".
			textNameProduct.setText(nameProduct.substring(0, 20) + " ...");
		}

		// NUMBER OF MENUS BUTTON
		numMenus = (Button) findViewById(R.id.button_nums_menu);
		numMenus.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The button text holds the number of menus and is parsed as an int here and in
				// checkMenu, so it must stay numeric.
				new DialogKeyboardNumMenus(Integer.parseInt(numMenus.getText().toString()))
						.show(getSupportFragmentManager(), "dialogBillNumber");
			}

		});

		// FINISH BUTTON
		finishMenu = (Button) findViewById(R.id.buttonFinishMenu);
		finishMenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// This local hides the field. The loop below reads the list through Menu.this, and
				// checkMenu fills it just before.
				boolean menuTerminado = checkMenu();
				if (menuTerminado) {
				
					// Each chosen dish is sent with its counter and section number. The menu
					// product itself follows, with the number of menus.
					for (MenuDet menuDet : Menu.this.menuTerminado) {
						Product p=new ProductCrud(db).findById(menuDet.getCode());
						IntakeUtils.generateIntakeMenu(CashFragment.context,p,menuDet.getCounter(),"", CashFragment.header.getRate(),true,menuDet.getNumPlato(), haveRate, "",true);
					}
					
					//Generamos el menu principal
					Product menu=new ProductCrud(db).findById(idProduct);
					IntakeUtils.generateIntakeMenu(CashFragment.context,menu,Integer.parseInt(numMenus.getText().toString()),"", CashFragment.header.getRate(),false,0, haveRate, args.getString("rate"),true);
					//Reseteamos los contadores
					new MenuDetCrud(db)
					.resetCounter();
					
					// Counters were reset just above, the same way onBackPressed does it, so both
					// exits end with resetCounter.
					Menu.this.finish();
				}

			}

		});

		// Get fragment manager
		fragmentManager = getSupportFragmentManager();

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Create the adapter that will return a fragment for each
		// section of the menu.
		mSectionsPagerAdapter = new SectionsPagerAdapter(fragmentManager);

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pagerMenu);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Swiping selects the matching tab, and onTabSelected does the reverse.
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter.
			// Also specify this Activity object, which implements the
			// TabListener interface, as the
			// listener for when this tab is selected.

			actionBar.addTab(actionBar.newTab()
					.setText(mSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
	}

	
	/**
	 * Back clears the counters before closing, like the finish path.
	 */
	public void onBackPressed(){
		//Reseteamos el contador
		new MenuDetCrud(db)
		.resetCounter();
		//Despues salimos
		finish();
		
	}
	
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	/**
	 * A {@link FragmentStatePagerAdapter} that returns a fragment representing
	 * an object in the collection.
	 */
	private class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			// Each page gets a new fragment for the plate number at that position.
			return new MenuFragment(idProduct, listNumPlatos.get(position));

		}

		public int getCount() {
			return listTitle.size();
		}

		public CharSequence getPageTitle(int position) {
			return listTitle.get(position);
		}

	}

	// GETTERS
	public FragmentManager getMyFragManag() {
		return fragmentManager;
	}

	public ViewPager getPager() {
		return mViewPager;
	}

	public SectionsPagerAdapter getPagerAdapter() {
		return mSectionsPagerAdapter;
	}

	public MenuFragment getMenuFragment() {

		return menuFragment;

	}

	/**
	 * For every section, the counters must add up to the number of menus. With 3 menus, counters 2
	 * and 1 pass, while 2 and 2 fail as too many. The first mismatch shows a toast naming that
	 * section and returns false. Only on success is menuTerminado refreshed.
	 */
	public boolean checkMenu() {

		// Index into listTitle that runs in parallel with listNumPlatos.
		int c = 0;

		for (Integer num : listNumPlatos) {

			// Listado de platos cada seccion
			ArrayList<MenuDet> list = new MenuDetCrud(db)
					.findByPlato(idProduct, num);
			// Check si los platos estan ok
			int cont = 0;

			for (MenuDet menuDet : list) {

				cont += menuDet.getCounter();

			}

			int numTotal = Integer.parseInt(numMenus.getText().toString());
			if (cont < numTotal) {

				Toast.makeText(getApplicationContext(),
						"Faltan platos por marcar en: " + listTitle.get(c),
						Toast.LENGTH_LONG).show();
				return false;

			} else if (cont > numTotal) {

				Toast.makeText(getApplicationContext(),
						"Tienes mas platosr en: " + listTitle.get(c),
						Toast.LENGTH_LONG).show();
				return false;
			}

			c++;

		}// end for

		// Lista de menu que esta correcto
		menuTerminado = new MenuDetCrud(db)
				.checkMenu(idProduct);

		return true;
	}
}
