/*
 * Shows the open accounts fetched from the server in a grid and opens the Cash activity for the
 * account tapped. GetAccountList runs the network checks and the request in the background and
 * stores the headers in the static listHeader. It maps each outcome to a code that onPostExecute
 * turns into the grid, an error dialog, a status message or a restart prompt. Because listHeader
 * and context are static, containsMesa, getIdHeader and getElegirMesa2 work without an instance
 * and reflect the last successful load.
 */
package com.teldazo.numier.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.teldazo.numier.R;
import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.activities.Welcome;
import com.teldazo.numier.adapters.AdapterGridViewGetBill;
import com.teldazo.numier.controllers.HeaderManagement;
import com.teldazo.numier.models.Header;
import com.teldazo.numier.models.RespPDA;
import com.teldazo.numier.utils.DialogUtils;
import com.teldazo.numier.utils.NetworkUtils;
import com.teldazo.numier.utils.PreferencesUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class ElegirMesa2 extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private GridView gridview;
	/**
	 * Set on each onCreateView and null until the first view is created.
	 */
	public static FragmentActivity context;
	private ProgressDialog progress;
	private Button back;
	private Button reload;
	/**
	 * Replaced only on a successful load, so lookups keep the previous list after a failure.
	 */
	public static List<Header> listHeader;
	private TextView text;
	
	
	
	public ElegirMesa2(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View v = inflater.inflate(R.layout.layout_elegir_mesa2, container, false);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		gridview = (GridView) view.findViewById(R.id.gridViewDialogGetBill);
		back = (Button) view.findViewById(R.id.buttonBackMessageDialog);
		reload = (Button) view.findViewById(R.id.buttonReload);
		text = (TextView) view.findViewById(R.id.text_elegir_mesa2);
		
		back.setOnClickListener(this);
		reload.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
		
		// The first load starts as soon as the view exists; Reload repeats it with the same
		// option.
		launchGetBill(1);
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		
		case R.id.buttonBackMessageDialog:
			intent = new Intent(getActivity(), Welcome.class);
			startActivity(intent);
			getActivity().finish();
			break;
			
		case R.id.buttonReload:
			
			launchGetBill(1);
			break;
			
		}
		
	}
	
	/**
	 * Shows a blocking dialog that GetAccountList dismisses after handling its result code.
	 */
	public void launchGetBill(int option){
		
		progress = ProgressDialog.show(getActivity(),"Espere","Recuperando cuentas");
		new GetAccountList(option).execute();
	}
	
	public class GetAccountList extends AsyncTask<Void, Void, Integer>{

		private String url;
		int[] stateWifi;
		private List<Header> listHeaders;
		private RespPDA resp;
		private int option;
		
		public GetAccountList(int option){
			// This URL is only probed for reachability; HeaderManagement requests the list itself
			// from the stored base url.
			url = NetworkUtils.getUrl(getActivity()) + "/controllers/getAccountList.htm";
			this.option = option;
		}

		// 0: ok, 1: no network, 2: server not reachable, 3: timeout, 4: error status, 5: database changed
		@Override
		protected Integer doInBackground(Void... params) {
			
			int cod;
			stateWifi = NetworkUtils.networkAvailable(getActivity(),true);
			
			if(stateWifi[0] == 0){
				
				boolean net = NetworkUtils.isURLReachable(url, getActivity());
    			if(net){
    				try{
    					resp = HeaderManagement.getAccountList(PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "url"),getActivity(),option);
    					// Status 1 is success and 2 means the database changed; any other status
    					// becomes code 4 and its text is shown.
    					if(resp.getStatus() == 1){
    						listHeaders = resp.getList();
    						// The same list goes to the adapter and to the static field, so grid
    						// positions match listHeader indices in onItemClick.
    						listHeader = listHeaders;
    						cod = 0;
    					}else{
    						if(resp.getStatus() == 2)
    							cod = 5;
    						else
    							cod = 4;
    					}
    					
    				}catch(ConnectTimeoutException e) {
    		    		e.printStackTrace();
    		    		cod = 3;
    				}
	    			
    			}else{
    				cod = 2;
    				
    			}
    			
			}else{
				cod = 1;
			}

			return cod;
		}

		@Override
		protected void onPostExecute(Integer cod) {
			
			switch(cod){
				case 0:
					AdapterGridViewGetBill adapter = new AdapterGridViewGetBill(getActivity(),listHeaders);
					gridview.setAdapter(adapter);
					break;
					
				case 1:
					DialogUtils.launchNetworkDialog(getActivity(),stateWifi[1]);
					break;
				case 2:
					DialogUtils.launchServerDialog(getActivity());
					break;
					
				case 3:
					DialogUtils.launchTimeDialog(getActivity());
					break;
					
				case 4:
					// The server's status text replaces the label, and the grid keeps its previous
					// content.
					text.setText(resp.getStatusText());
					break;
					
				case 5:
					
					AlertDialog.Builder constructorDialogos = new AlertDialog.Builder(getActivity());
					constructorDialogos.setMessage("Atencion, hay cambios en la base de datos. Se reiniciara Numier PDA")
					.setTitle("Atención")
					.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogo, int id) {
							// Restarts Welcome with a reset extra and closes the current activity.
							Intent i = new Intent(getActivity(), Welcome.class);
							i.putExtra("reset", "reset");
							startActivity(i);
							getActivity().finish();
							dialogo.cancel();
						}
					});
					AlertDialog dialogoReset = constructorDialogos.create();
					dialogoReset.show();
					
					break;
					
			}
			// Dismissed after the switch, so every code, including the restart prompt, releases
			// the progress dialog.
			progress.dismiss();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		
		Intent intent = new Intent(getActivity(), Cash.class);
		// pos indexes listHeader, which holds the same list that was given to the adapter.
		intent.putExtra("idHeader", listHeader.get(pos).getIdHeader());
		intent.putExtra("nameBill", listHeader.get(pos).getBillName());
		
		startActivity(intent);
		getActivity().finish();
	}
	
	public static FragmentActivity getElegirMesa2() {
		
		return context;
		
	}
	
	/**
	 * Linear scan that returns false while no load has succeeded.
	 */
	public static boolean containsMesa(int numBill) {
		if (listHeader != null) {
			Iterator<Header> it = listHeader.iterator();
			while(it.hasNext()) {
				Header header=it.next();
				if  (header.getNumBill()==numBill) {
					return true;
				}
			}
		}
		return false;		
		      
	}
	
	/**
	 * Returns the id of the first header whose numBill matches, or 0 when none matches or
	 * listHeader is null; with bills 3 and 5 loaded, getIdHeader(4) gives 0.
	 */
	public static int getIdHeader(int numBill) {
		if (listHeader != null) {
			Iterator<Header> it = listHeader.iterator();
			while(it.hasNext()) {
				Header header=it.next();
				if  (header.getNumBill()==numBill) {
					return header.getIdHeader();
				}
			}
		}
		return 0;
		      
	}
	
}
