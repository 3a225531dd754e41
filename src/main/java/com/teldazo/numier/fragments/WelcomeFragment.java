/*
 * Runs the welcome screen. Its buttons can close the activity, open the connection settings, go on
 * to the splash screen once a server url is saved, list saved connections or load demo data. The
 * demo load runs in an AsyncTask: it deletes the catalogue and employee tables, fills them again
 * through NumierApi and then replaces the welcome content with the main screen. A progress dialog
 * is shown from the moment the task starts until it ends.
 */
package com.teldazo.numier.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.teldazo.numier.R;
import com.teldazo.numier.activities.ConfWelcome;
import com.teldazo.numier.bd.ConnectionsCrud;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.controllers.NumierApi;
import com.teldazo.numier.dialogs.DialogFavorites;
import com.teldazo.numier.models.Connection;
import com.teldazo.numier.utils.PreferencesUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The fragment is itself the listener for all five buttons, and onClick tells them apart by view
 * id.
 */
public class WelcomeFragment extends Fragment implements View.OnClickListener{
	
	private Button exit;
	private Button connect;
	private Button loadDemo;
	private ImageButton conf;
	private ImageButton favorites;
	
	private ProgressDialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	View vista = inflater.inflate(R.layout.fragment_welcome, container, false);
    	
        return vista;
    }


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		exit=(Button) view.findViewById(R.id.buttonExitAssistant);
		connect=(Button) view.findViewById(R.id.buttonConnect);
		conf=(ImageButton) view.findViewById(R.id.buttonConfWelcome);
		favorites=(ImageButton) view.findViewById(R.id.buttonFavorites);
		loadDemo=(Button) view.findViewById(R.id.buttonLoadDemo);
		
		exit.setOnClickListener(this);
		connect.setOnClickListener(this);
		conf.setOnClickListener(this);
		loadDemo.setOnClickListener(this);
		favorites.setOnClickListener(this);
		
		String url=PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "url");
		
		// Once a server url is saved, the demo button is hidden but keeps its space.
		if(!url.equals("")){
			loadDemo.setVisibility(View.INVISIBLE);
		}
		
	}


	@Override
	public void onClick(View v) {
		
		Intent intent;
		
		switch (v.getId()) {
		
		case R.id.buttonFavorites:
			
			getFavorites();
			
			break;
		
		case R.id.buttonLoadDemo:
			
			loadDemo();
			
			break;
			
		case R.id.buttonExitAssistant:
			
			getActivity().finish();
			
			break;

		case R.id.buttonConfWelcome:
			
			startActivity(new Intent(getActivity(), ConfWelcome.class));
			
			break;

		case R.id.buttonConnect:
			
			String url=PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "url");
			
			// With no url saved, Connect opens the settings screen instead of connecting.
			if(url.equals("")){
			
				intent= new Intent(getActivity(), ConfWelcome.class);
				startActivity(intent);
				
			}
			else{
				// No back-stack entry is added, so Back does not bring the welcome content back.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.containerWelcome, new SplashScreen()).commit();
			}
			
			break;

		}
		
	}
	
	public void loadDemo(){
		
		progress=ProgressDialog.show(getActivity(), "Cargando...", "Cargando datos de ejemplo");
		new loadDemo().execute();
		
	}
	
	private class loadDemo extends AsyncTask<Void, Void, Void>{
		
		// The activity the load starts on: after a rotation getActivity() is null.
		private FragmentActivity activity = getActivity();
		
		@Override
		protected Void doInBackground(Void... params) {
			
			Database bd= new Database(activity, "NUMIER", null, Database.versionDB);

			// The product-subproduct link rows are deleted before the products and subproducts
			// they join, and categories last.
			bd.getWritableDatabase().execSQL("DELETE FROM EMPLOYEE");
			bd.getWritableDatabase().execSQL("DELETE FROM PRODUCTSUBPRODUCT");
			bd.getWritableDatabase().execSQL("DELETE FROM PRODUCT");
			bd.getWritableDatabase().execSQL("DELETE FROM SUBPRODUCT");
			bd.getWritableDatabase().execSQL("DELETE FROM CATEGORY");

			// A JSONException is only logged. The database is still closed and the main screen
			// still opens, possibly with empty tables.
			try {
				NumierApi.loadDemo(bd, activity);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			bd.close();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// After a rotation this fragment and its dialog went with the old activity. In the
			// background the state is already saved, and the main screen shows on return.
			if (isAdded()) {
				progress.cancel();
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.containerWelcome, new MainFragment()).commitAllowingStateLoss();
			}
		}
		
	}
	
	/**
	 * Reads the saved connections on the UI thread. getAll must return an ArrayList for the cast
	 * to work. If there are none, a toast is shown instead of the dialog.
	 */
	public void getFavorites(){
		
		Database bd= new Database(getActivity(), "NUMIER", null, Database.versionDB);
		ArrayList<Connection> connections=new ArrayList<Connection>();
		
		ConnectionsCrud crud=new ConnectionsCrud(bd);

		connections=(ArrayList<Connection>) crud.getAll();
		
		if(connections.size() == 0){

			Toast.makeText(getActivity(), "No tienes ninguna conexión guardada", Toast.LENGTH_LONG).show();
			
		}
		else{
			
			DialogFavorites dialog= new DialogFavorites(getActivity(), connections);
			dialog.show(getActivity().getSupportFragmentManager(), "dialogConnection");
			
		}
		
	}

}
