/*
 * Runs a setup wizard that swaps subfragments inside containerAssistant and stores the answers in
 * the NumierPreferences store. Step one asks for a server address and serial. The URL subfragment
 * can check these against the server and enable Next; pressing Next saves them and starts a
 * background download of employees into the operator subfragment. The count field tracks the step:
 * only a successful forward download raises it, while Back lowers it or returns to
 * WelcomeFragment. On step two, Next saves the chosen operator, rate and terminal, then puts
 * SplashScreen in the welcome container.
 */
package com.teldazo.numier.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.teldazo.numier.R;
import com.teldazo.numier.controllers.NumierApi;
import com.teldazo.numier.models.Employee;
import com.teldazo.numier.utils.DialogUtils;
import com.teldazo.numier.utils.NetworkUtils;
import com.teldazo.numier.utils.PreferencesUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistantNewConfiguration extends Fragment implements View.OnClickListener{

	private Button back;
	private Button next;
	/**
	 * Current wizard step, reset to 1 in onViewCreated; only DownloadOperators.onPostExecute
	 * raises it, while Back and failed back-downloads lower it.
	 */
	private int count;
	private ProgressDialog progress;
	/**
	 * Replaced by a new instance each time Next is pressed on step one; the count == 3 Back branch
	 * reuses whatever instance is stored here.
	 */
	private OperatorAssistantSubfragment operatorSubFragment;
	/**
	 * One instance for the whole wizard, created in onViewCreated and re-inserted whenever the
	 * flow returns to step one.
	 */
	private UrlAssistantSubfragment urlSubFragment;
	private ImageView base1;
	private ImageView base1ext;
	private ImageView two;
	
	
	
	public AssistantNewConfiguration(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_assistant_new_configuration, container, false);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		// Every view creation restarts the wizard at step one.
		count = 1;
		urlSubFragment = new UrlAssistantSubfragment();
		
		back = (Button) view.findViewById(R.id.buttonBackAssistant);
		next = (Button) view.findViewById(R.id.buttonNextAssistant);
		base1 = (ImageView) view.findViewById(R.id.base1);
		base1ext = (ImageView) view.findViewById(R.id.base1ext);
		two = (ImageView) view.findViewById(R.id.two);
		
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		
		// The first step is added through this fragment's manager, while every later swap of the
		// same container goes through the activity's support manager.
		getFragmentManager().beginTransaction()
				.add(R.id.containerAssistant, urlSubFragment).commit();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.buttonBackAssistant:
			if(count == 1){
				getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.containerWelcome, new WelcomeFragment()).commit();
			}
			// Returning to step one puts the black indicator drawables back and disables Next
			// until the URL subfragment's server check enables it again.
			if(count == 2){
				base1.setBackgroundResource(R.drawable.base_black);
				base1ext.setBackgroundResource(R.drawable.base_black);
				two.setBackgroundResource(R.drawable.two_black);
				getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.containerAssistant, urlSubFragment).commit();
				next.setEnabled(false);
				next.setText("Siguiente");
				count--;
			}
			// Checked last, so its decrement to 2 is not picked up by the count == 2 branch during
			// the same click.
			if(count == 3){
				progress = ProgressDialog.show(getActivity(),"Espere un momento","Descargando operarios",true);
				// Started with back set, so a successful download leaves count as it is and a
				// failed one lowers it again.
				new DownloadOperators(true).execute();
				getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.containerAssistant, operatorSubFragment).commit();
				next.setText("Siguente");
				count--;
			}
			break;
		
		case R.id.buttonNextAssistant:
			
			
			// Final step: saves operator, rate and terminal, then replaces the welcome container
			// with SplashScreen.
			if(count == 2){
				
				Spinner spinnerOperators = (Spinner) getActivity().findViewById(R.id.spinnerOperatorAssistant);
				String operator = (String) spinnerOperators.getSelectedItem(); 
				PreferencesUtils.savePreferences(getActivity(), "NumierPreferences", "operator", operator);
				Spinner spinnerRate = (Spinner) getActivity().findViewById(R.id.spinnerRateAssistant);
				// The saved rate is the selected entry's text, one of "1" to "4" as set by
				// OperatorAssistantSubfragment.
				PreferencesUtils.savePreferences(getActivity(), "NumierPreferences", "rate", spinnerRate.getSelectedItem().toString());
				
				getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.containerAssistant, new TerminalAssistantSubfragment()).commit();
				// Looked up in the activity right after the commit, so it resolves to whichever
				// imputTerminalAssistant view is attached at that moment.
				EditText terminalAssistant = (EditText) getActivity().findViewById(R.id.imputTerminalAssistant);
				PreferencesUtils.savePreferences(getActivity(), "NumierPreferences", "terminal", terminalAssistant.getText().toString());
				
				getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.containerWelcome, new SplashScreen()).commit();
				
			}
			if(count == 1){
				EditText urlServer = (EditText) urlSubFragment.getActivity().findViewById(R.id.imputUrlAssistant);
				PreferencesUtils.savePreferences(getActivity(), "NumierPreferences", "url", "http://"+urlServer.getText().toString());
				EditText serial = (EditText) urlSubFragment.getActivity().findViewById(R.id.imputSerialAssistant);
				PreferencesUtils.savePreferences(getActivity(), "NumierPreferences", "serial", serial.getText().toString());
				
				
				// The operator subfragment replaces step one before the download starts, so
				// onPostExecute can later find its spinner through the activity.
				operatorSubFragment = new OperatorAssistantSubfragment();
				getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.containerAssistant, operatorSubFragment).commit();
				
				// The indeterminate dialog is dismissed in each of the three branches of
				// DownloadOperators.onPostExecute.
				progress = ProgressDialog.show(getActivity(),"Espere un momento","Descargando operarios",true);		
				new DownloadOperators(false).execute();
			}
			
			
			break;
			
		}
		
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    if (requestCode == 0) {
	        Log.d("entra", "enrra");
	        if (resultCode == 1) {
	            intent.getStringExtra("SCAN_RESULT");
	            intent.getStringExtra("SCAN_RESULT_FORMAT");
	        } 
	    }
	}
	
	
	/**
	 * Fetches employees off the UI thread, then either fills the operator spinner or returns to
	 * step one with an error dialog. The back flag records whether Back started it, which decides
	 * how count is adjusted.
	 */
	private class DownloadOperators extends AsyncTask<Void, Void, List<Employee>>{

		private boolean back;
		private boolean error1;
		private boolean error2;
		/**
		 * Index 0 is 0 when a network is available; index 1 is passed to the network dialog.
		 */
		int[] stateWifi;
		
		public DownloadOperators(boolean back){  
		   this.back = back;
		} 
		 
		@Override
		protected List<Employee> doInBackground(Void... params) {
			// Stays null when either error flag is set.
			List<Employee> listEmployees = null;
			
			// The base comes from the stored preference; the same endpoint is used both for the
			// reachability probe and the employee request.
			String url = NetworkUtils.getUrl(getActivity()) + "/controllers/init.htm";
			
			stateWifi = NetworkUtils.networkAvailable(getActivity(),false);
    		
	    	// error1: no network, error2: server not reachable
	    	if(stateWifi[0] == 0){
	    		error1 = false;
	    		boolean reachable = NetworkUtils.isURLReachable(url, getActivity());
	    		if(reachable){
	    			error2 = false;
	    			listEmployees = NumierApi.findEmployees(url, "", getActivity());
	    		}else{
	    			error2 = true;
	    		}
	    	}else{
	    		error1 = true;
	    		error2 = false;
	    	}
		    	
			return listEmployees;
			
		}
		
		@Override
		 protected void onPostExecute(List<Employee> result){
			// A failure shows the URL subfragment again; when Back started the task, count is
			// lowered once more to match.
			if(error1){
				progress.dismiss();
				getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.containerAssistant, urlSubFragment).commit();
				if(back) {
					count--;
				}
				DialogUtils.launchNetworkDialog(getActivity(),stateWifi[1]);
			}else if(error2){
				progress.dismiss();
				getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.containerAssistant, urlSubFragment).commit();
				if(back) {
					count--;
				}
				DialogUtils.launchServerDialog(getActivity());
			}else{
				base1.setBackgroundResource(R.drawable.base);
				base1ext.setBackgroundResource(R.drawable.base);
				two.setBackgroundResource(R.drawable.two);
				
				progress.dismiss();
				Spinner spinnerOperators = (Spinner) getActivity().findViewById(R.id.spinnerOperatorAssistant);
				
				// Each entry joins name and id with " - ", so an employee named Name with id 7
				// becomes "Name - 7"; this text is what step two saves as the operator.
				String[] operatorsName = new String[result.size()];
				for(int i=0; i< operatorsName.length; i++){
					operatorsName[i] = result.get(i).getName() + " - " + result.get(i).getId();
				}
			
				spinnerOperators.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, operatorsName));
			
				EditText terminalAssistant = (EditText) getActivity().findViewById(R.id.imputTerminalAssistant);
				// Prefills the terminal field with the previously saved value.
				String terminal = PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "terminal");
				terminalAssistant.setText(terminal);
				
				// Only a forward download advances the step and relabels Next as the finishing
				// action.
				if(!back) {
	    			count++;
					next.setText("Finalizar");
				}
			}
		}
		
	}

	
	
	
	/**
	 * Collects the server address and serial and checks them against the server. The activity, the
	 * URL field and the progress dialog are static so that writeSelectedIP and incrementProgress
	 * can reach the most recently created view without an instance.
	 */
	public static class UrlAssistantSubfragment extends Fragment implements View.OnClickListener{
		private static Activity activity;
		private Button checkServer;
		private static EditText imputUrlServer;
		private EditText imputSerialServer;
		private ImageButton searchIps;
		static ProgressDialog ringProgressDialog;
		private ImageView serverState;
		
		public UrlAssistantSubfragment(){
			
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View v = inflater.inflate(R.layout.subfragment_url_assistant, container, false);
			
			return v;
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			
			activity = getActivity();
			checkServer = (Button) view.findViewById(R.id.buttonCheckUrlServer);
			searchIps = (ImageButton) view.findViewById(R.id.btnSearchIps);
			serverState = (ImageView) view.findViewById(R.id.iconServerState);
			imputUrlServer = (EditText) view.findViewById(R.id.imputUrlAssistant);
			imputSerialServer = (EditText) view.findViewById(R.id.imputSerialAssistant);
			
			// Stored url starts with "http://", show it without the prefix
			if(imputUrlServer.getText().toString().length() == 0 && !PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "url").equals("")){
				imputUrlServer.setText(PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "url").substring(7, PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "url").length()));
			}
			
			// The serial is prefilled the same way, only when the field is empty and a value is
			// stored.
			if(imputSerialServer.getText().toString().length() == 0 && !PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "serial").equals("")){
				imputSerialServer.setText(PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "serial"));
			}
			
			checkServer.setOnClickListener(this);
			searchIps.setOnClickListener(this);
		}
		
		/**
		 * Works only after onViewCreated has run, since imputUrlServer is null before that.
		 */
		public static void writeSelectedIP(String s){
			imputUrlServer.setText(s);
		}
		
		/**
		 * Posts the increment to the UI thread so it can be called from a worker thread;
		 * ringProgressDialog must already be assigned.
		 */
		public static void incrementProgress(){
			activity.runOnUiThread(new Runnable() { 
                public void run()
                {
                	ringProgressDialog.incrementProgressBy(1);
                } 

            });
		}

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			
				case R.id.buttonCheckUrlServer:
					int[] stateWifi = NetworkUtils.networkAvailable(getActivity(),false);
					if(stateWifi[0] == 0){
						String url = "http://" + imputUrlServer.getText().toString();
						// Next belongs to the parent fragment's layout, so it is found through the
						// activity.
						Button boton = (Button) getActivity().findViewById(R.id.buttonNextAssistant);
						
						
						// The serial is sent only once init.htm answers; the JSON reply must have
						// status exactly "OK" to enable Next.
						if(NetworkUtils.isURLReachable(url + "/controllers/init.htm", getActivity())){
							String serialResult = NumierApi.getSerial(url + "/controllers/key.htm", getActivity(), imputSerialServer.getText().toString());
			    			
			    			try {
								JSONObject jObject = new JSONObject(serialResult);
								String status = jObject.getString("status"); 
				    			if(status.equals("OK")){
				    				serverState.setBackgroundResource(R.drawable.ok);
				    				boton.setEnabled(true);
				    			}else{
				    				serverState.setBackgroundResource(R.drawable.error);
				    				boton.setEnabled(false);
				    				DialogUtils.launchErrorKey(getActivity());
				    			}
			    		
							} catch (JSONException e) {
								// An unparseable reply shows the key error dialog but leaves Next
								// and the state icon unchanged.
								DialogUtils.launchErrorKey(getActivity());
								e.printStackTrace();
							}
			    			
						}else{
			    			// An unreachable server marks the icon as error and disables Next
			    			// without showing a dialog.
			    			serverState.setBackgroundResource(R.drawable.error);
			    			boton.setEnabled(false);
			    		}
						
					}else{
						DialogUtils.launchNetworkDialog(getActivity(), stateWifi[1]);
					}
					
					break;
					
				case R.id.btnSearchIps:
					// Starts an activity for the custom SCAN action in QR code mode, using request
					// code 0.
					Intent intent = new Intent("com.teldazo.numier.SCAN");
			        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			        
			        startActivityForResult(intent, 0);
			        
					break;
				default:
					break;
			
			}
			
		}
	}
	
	
	/**
	 * Step two content: DownloadOperators fills the operator spinner, and this fragment fills the
	 * rate spinner.
	 */
	public static class OperatorAssistantSubfragment extends Fragment{
		
		
		public OperatorAssistantSubfragment(){
			
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View v = inflater.inflate(R.layout.subfragment_operator_assistant, container, false);
			
			return v;
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			
			spinnerRate = (Spinner) view.findViewById(R.id.spinnerRateAssistant);
			// Rate choices are fixed at 1 through 4.
			spinnerRate.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, new String[] {"1", "2", "3", "4"}));
			
		}
		
		private Spinner spinnerRate;
	}
	
	
	
	/**
	 * Only inflates the terminal layout; the parent reads its field on the final Next.
	 */
	public static class TerminalAssistantSubfragment extends Fragment{
		
		public TerminalAssistantSubfragment(){
			
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View v = inflater.inflate(R.layout.subfragment_terminal_assistant, container, false);
			
			return v;
		}

		
		
	}
	
	

	
}
