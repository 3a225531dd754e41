/*
 * Shows the build of one product sale as four swipeable tab pages, backed by a ViewPager whose
 * fragments are created per position, with the ActionBar tabs and the pager kept in step in both
 * directions. The product id and a rate flag come from the intent extras, and the product name is
 * shown cut to 20 characters. The finish button reloads the product and gathers its non-empty
 * option messages. If there are any, a dialog lets the user pick or type one before the intake is
 * recorded through IntakeUtils, using static fields of CashFragment that must already be set;
 * otherwise the intake is recorded at once with an empty option. Pressing back deletes this
 * product's seling subproduct rows without recording anything.
 */
package com.teldazo.numier.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.teldazo.numier.R;
import com.teldazo.numier.adapters.AdapterGridDialogMessage;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.ProductCrud;
import com.teldazo.numier.bd.SelingSubproductCrud;
import com.teldazo.numier.fragments.CashFragment;
import com.teldazo.numier.fragments.SelingFragmentBase;
import com.teldazo.numier.fragments.SelingFragmentExtra;
import com.teldazo.numier.fragments.SelingFragmentOpcional;
import com.teldazo.numier.fragments.SelingFragmentResumen;
import com.teldazo.numier.models.Product;
import com.teldazo.numier.utils.IntakeUtils;

import java.util.ArrayList;
import java.util.List;

public class Seling extends SherlockFragmentActivity implements ActionBar.TabListener {

	private String idProduct;
	public  Activity activity;
	private FragmentManager fragmentManager;
	private SelingFragmentBase selingFragment;
	private boolean haveRate;
	
	private Database db;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_seling);
		
		activity = this;
		// One database helper is opened here and shared by the finish handler and onBackPressed,
		// so it must exist before either can run.
		db 		 = new Database(this, "NUMIER", null, Database.versionDB);
		
		// The activity requires extras; without them args is null and the next line fails, and
		// "idProduct" is the key every later lookup relies on.
		Bundle args  = getIntent().getExtras();
		idProduct 	 = args.getString("idProduct");
		haveRate	 = args.getBoolean("haveRate");
		
		// Obtenemos el nombre del producto y se lo asignamos al teztview del activity
		String nameProduct = new ProductCrud(db).getNameProduct(idProduct);
		TextView textNameProduct = (TextView)findViewById(R.id.title_seling_main);
		// The first test always holds, so only the length decides: a 25-character name shows its
		// first 20 characters followed by " ...", while a 20-character name is shown whole.
		if( nameProduct.length()>=0 && nameProduct.length()<=20){
			textNameProduct.setText( nameProduct );
		}else{
			textNameProduct.setText( nameProduct.substring(0, 20) + " ..." );
		}
		
		// finishSeling is a public static field, so it points at the button of the most recently
		// created Seling for any other class that reads it.
		finishSeling = (Button)findViewById(R.id.buttonFinishSeling);
		finishSeling.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The product is read from the database on each click, so the options reflect what
				// is stored at that moment.
				final Product seling = new ProductCrud(db).findById(idProduct);
				
				// Up to five messages are collected, and empty options are skipped; each
				// getOptionN must return non-null or length() fails.
				List<String> messages = new ArrayList<String>();
				if( seling.getOption1().length()>0 ) messages.add( seling.getOption1() );
				if( seling.getOption2().length()>0 ) messages.add( seling.getOption2() );
				if( seling.getOption3().length()>0 ) messages.add( seling.getOption3() );
				if( seling.getOption4().length()>0 ) messages.add( seling.getOption4() );
				if( seling.getOption5().length()>0 ) messages.add( seling.getOption5() );
				
				if( messages.size() > 0 ){
					
					final Dialog dialog = new Dialog(activity);
					dialog.setContentView(R.layout.dialog_product_message_cash);
					dialog.setTitle("Mensaje");
					
					GridView gridview 		= (GridView)dialog.findViewById(R.id.gridViewDialogMessage);
					Button accept 			= (Button)dialog.findViewById(R.id.buttonAcceptMessageDialog);
					Button back   			= (Button) dialog.findViewById(R.id.buttonBackMessageDialog);
					final TextView textview = (TextView) dialog.findViewById(R.id.inputMessageDialogMessage);
					final String[] array 	= messages.toArray(new String[0]);
					
					gridview.setAdapter( new AdapterGridDialogMessage(activity, array) );
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				        @Override
				        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				        	// Tapping a cell copies that message into the input and records the
				        	// intake with it straight away, then closes both the dialog and the
				        	// activity, so no accept press is needed.
				        	textview.setText( array[position] );
				        	String option = textview.getText().toString();
				        	// The intake is recorded with quantity 1, the current text of
				        	// CashFragment.buttonMenus and the rate from CashFragment.header.
				        	IntakeUtils.generateIntakeSeling( CashFragment.context, seling, 1, CashFragment.buttonMenus.getText().toString(), CashFragment.header.getRate(), true, option );
				        	dialog.dismiss();
				        	finish();
				        }
				    });
					
					// Back in the dialog closes the activity without recording an intake.
					back.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
						}
					});
					
					accept.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Accept records whatever the input holds, which can be a typed
							// message, a picked one or an empty string.
							String option = textview.getText().toString();
							IntakeUtils.generateIntakeSeling( CashFragment.context, seling, 1, CashFragment.buttonMenus.getText().toString(), CashFragment.header.getRate(), true, option );
							dialog.dismiss();
							finish();
						}
					});
					
					dialog.show();
					
				}else{
					
					// With no options there is nothing to choose, so the intake is recorded with
					// an empty option and the activity closes.
					IntakeUtils.generateIntakeSeling( CashFragment.context, seling, 1, CashFragment.buttonMenus.getText().toString(), CashFragment.header.getRate(), true, "" );
					finish();
					
				}
				
			}
		});

		// Cargamos los fragments.
		fragmentManager = getSupportFragmentManager();

		// Configurar la barra de acción.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Crear el adaptador que devolverá un fragment para cada una de las
		// secciones de la actividad.
		mSectionsPagerAdapter = new SectionsPagerAdapter(fragmentManager);

		// Configurar el ViewPager y establecer los listeners. Asociar el
		// adaptador con el ViewPager.
		mViewPager = (ViewPager) findViewById(R.id.pagerSeling);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Swiping the pager selects the matching tab; onTabSelected does the reverse.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// Para cada una de las secciones en el adaptador, crear una pestaña. Asociar la pestaña
		// con el ActionBar y establecer el listener.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			// One tab is added per adapter page, in the order BASE, EXTRAS, OPCIONAL, RESUMEN.
			actionBar.addTab(actionBar.newTab()
                            .setText(mSectionsPagerAdapter.getPageTitle(i))
                            .setTabListener(this));
		}
		
		// The screen opens on the OPCIONAL tab (index 2), and selecting it also moves the pager
		// through onTabSelected.
		actionBar.selectTab( actionBar.getTabAt(2) );
		
	}
	
	@Override
	public void onBackPressed() {
		// Leaving with back discards the subproduct choices stored for this product before
		// closing.
		SelingSubproductCrud selingSubproductCrud = new SelingSubproductCrud( db );
		selingSubproductCrud.deleteSeling( idProduct );
		finish();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	private SectionsPagerAdapter mSectionsPagerAdapter;

	private ViewPager mViewPager;


	/**
	 * FragmentStatePagerAdapter calls getItem when a page needs a fragment, so each call builds a
	 * new fragment for the product.
	 */
	private class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is base, 1 extras, 2 optional, and any other position falls through to
			// the summary fragment.
			return (position == 0) ? new SelingFragmentBase(idProduct) : (position == 1) ? new SelingFragmentExtra(idProduct) : (position == 2) ? new SelingFragmentOpcional(idProduct) : new SelingFragmentResumen(idProduct);
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "BASE";
			case 1:
				return "EXTRAS";
			case 2:
				return "OPCIONAL";
			case 3:
				return "RESUMEN";
			}
			// Positions outside 0 to 3 are titled OPCIONAL.
			return "OPCIONAL";
		}

	}

	public FragmentManager getMyFragManag() {
		return this.fragmentManager;
	}

	public static Button finishSeling;

	public ViewPager getPager() {
		return mViewPager;
	}

	public SectionsPagerAdapter getPagerAdapter() {
		return mSectionsPagerAdapter;
	}

	public SelingFragmentBase getSelingFragment() {
		return this.selingFragment;
	}

	
	
}
