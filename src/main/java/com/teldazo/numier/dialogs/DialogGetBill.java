/*
 * Lists the bills in a grid dialog and handles a tapped bill according to the mode given to the
 * constructor. Mode 1 fetches the bill from the server in a background task and gives it to the
 * Cash activity's fragment. Mode 2 picks a printer and composes a message for it. Mode 4 asks the
 * cash fragment to save the bill. Each request returns an integer code from doInBackground, and
 * onPostExecute turns that code into a follow-up dialog; the locked-bill and conflict codes open
 * confirmation fragments that repeat the request with force set. The inner classes share the outer
 * dialog, the progress field and the host activity through the enclosing instance.
 */
package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.teldazo.numier.R;
import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.activities.Welcome;
import com.teldazo.numier.adapters.AdapterGridDialogMessage;
import com.teldazo.numier.adapters.AdapterGridViewGetBill;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.controllers.HeaderManagement;
import com.teldazo.numier.models.Header;
import com.teldazo.numier.utils.DialogUtils;
import com.teldazo.numier.utils.NetworkUtils;
import com.teldazo.numier.utils.PreferencesUtils;

import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of bills whose tap action depends on option. The grid's dialog is closed by the back button
 * or by the result of the chosen action.
 */
@SuppressLint("ValidFragment")
public class DialogGetBill extends DialogFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Button back;
	private GridView gridview;
	/**
	 * Backs the grid adapter, so a tapped position indexes straight into this list.
	 */
	private List<Header> listHeaders;
	/**
	 * Tap mode: 1 retrieves the bill, 2 sends a printer message, 4 saves the bill; any other value
	 * makes a tap do nothing.
	 */
	private int option;
    /**
     * Shared by GetAccount, GetAccountForce and the locked-bill prompt; each task's onPostExecute
     * dismisses whatever this field holds at that moment.
     */
    private ProgressDialog progress;
    /**
     * Passed in separately from getActivity(); showPrinters and the restart intent in
     * GetAccountForce use it.
     */
    private FragmentActivity fragmentActivity;
    
	public DialogGetBill(List<Header> listHeaders,int option,FragmentActivity fragmentActivity) {
		this.listHeaders=listHeaders;
		this.option=option;
		this.fragmentActivity=fragmentActivity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Setting canceledOnTouchOutside to false leaves only the back button or a task result to
		// close the grid.
		Dialog dialog= new Dialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle("Nº de Mesa");
		dialog.getWindow().setGravity(Gravity.CENTER);

		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_get_bill, null);

		onAttach(getActivity());
		gridview = (GridView) v.findViewById(R.id.gridViewDialogGetBill);
		back=(Button) v.findViewById(R.id.buttonBackMessageDialog);

		back.setOnClickListener(this);
		gridview.setOnItemClickListener(this);

		// The adapter receives the same list as listHeaders, so grid positions and list indexes
		// match.
		AdapterGridViewGetBill adapter=new AdapterGridViewGetBill(getActivity(),listHeaders);
		gridview.setAdapter(adapter);

		dialog.setContentView(v);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.show();
		return dialog;
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.buttonBackMessageDialog:
			dismiss();
			break;

		default:break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The progress dialog is shown before the task starts, and every path through GetAccount's
		// onPostExecute dismisses it. Mode 4 ignores which bill was tapped.
		if(option==1){
            progress=ProgressDialog.show(getActivity(), "Espere", "Recuperando los datos de la cuenta");
			// The first attempt sends forceAccount=0; the prompts for a locked or conflicting bill
			// repeat it with force set.
			new GetAccount(0).execute(listHeaders.get(position));
		}
		else if(option==2){
			
			showPrinters(listHeaders.get(position),fragmentActivity);
			
		}
		else if(option==4){
			((Cash)getActivity()).getCashFragment().launchSaveBill(5);

		}
	}
	
	
	/**
	 * Closes the grid first, then branches on the printer count: zero shows a notice, exactly one
	 * opens the message dialog at once, and two or more open a chooser whose tapped row index
	 * selects the printer.
	 */
	public void showPrinters(final Header header,final FragmentActivity activity){
		
		getDialog().dismiss();

		if(header.getPrinters().length==0){
			launchCustomDialog(getActivity(), "Esta cuenta no tiene productos con impresoras asociadas");

		}else if(header.getPrinters().length==1){//solo un elemento junto el idHeader

			// The messages preference holds canned messages separated by '#'. For example, "Sin
			// sal#Rápido" yields two grid entries.
			String []messages= PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "messages").split("#");
			DialogMessage fragment=new DialogMessage(messages,header.getPrinters()[0],header.getIdHeader());
			fragment.setCancelable(false);
			fragment.show(getActivity().getSupportFragmentManager(), "");

		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Seleccione una impresora").setItems(header.getPrinters(), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Uses the activity passed in rather than getActivity(), because the grid's
					// dialog was already dismissed before this chooser opened.
					String []messages= PreferencesUtils.getValueOfPreferences(activity, "NumierPreferences", "messages").split("#");
					DialogMessage fragment=new DialogMessage(messages,header.getPrinters()[which],header.getIdHeader());
					fragment.setCancelable(false);
					fragment.show(activity.getSupportFragmentManager(), "");
				}

			});

			Dialog dialog=builder.create();	
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
   /**
    * Plain notice whose single button only closes it; nothing else happens afterwards.
    */
   public void launchCustomDialog(Activity context, String question){
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle("Atención");

		alertDialog.setMessage(question);

		alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialogo1, int id) {
				dialogo1.dismiss();
			}
		});

		alertDialog.show();	
	}
   
	/**
	 * Prompt shown when the server answers "error1". Yes starts GetAccountForce, which sends
	 * forceAccount=1; No also closes the outer grid. As an inner class it can reach the outer
	 * dialog.
	 */
	public  class AlerDialogForceAccount extends DialogFragment{
		private Header header;
		public AlerDialogForceAccount(Header header){
		this.header=header;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Atención").setMessage(getString(R.string.error1))
            .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                // The grid stays open here. GetAccountForce closes it when it finishes, unless its
                // result is 5 or 9.
                new GetAccountForce().execute(header);
                dialog.cancel();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                DialogGetBill.this.getDialog().dismiss();
                dialog.cancel();
                }
            });
            return builder.create();
        }

	}

	/**
	 * Prompt shown for result 5 (bill name "0"). Yes reopens the progress dialog and repeats
	 * GetAccount with force 1; No closes only this prompt, so the grid stays available.
	 */
	public  class AlerDialogLockedAccount extends DialogFragment{
		private Header header;
		public AlerDialogLockedAccount(Header header){
			this.header=header;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Atención").setMessage("Esta cuenta está bloqueda por otro usuario, ¿Estás seguro de que deseas desbloquearla?")
			.setPositiveButton("Si", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					 progress=ProgressDialog.show(getActivity(), "Espere", "Recuperando los datos de la cuenta");
					 new GetAccount(1).execute(header);
					 dialog.cancel();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			return builder.create();
		}

	}
	
	
	
	 /**
	  * Result codes: 0 success, 1 no network, 2 server unreachable, 3 timeout, 4 any other server
	  * message, 5 bill name "0", 6 to 9 for "99" down to "96", and 10 for any other exception,
	  * which falls through to the default branch.
	  */
	 private class GetAccount extends AsyncTask<Header, Void,Integer >{
			/**
			 * Element 0 equal to 0 means the network is usable; element 1 is passed to the network
			 * dialog when it is not.
			 */
			int[] stateWifi;
			/**
			 * Query parameters are appended in doInBackground. For header 12, force 0 and open
			 * header 7 the request is
			 * base+"/controllers/getAccount.htm?Id=12&forceAccount=0&actualId=7".
			 */
			private String url=NetworkUtils.getUrl(getActivity())+"/controllers/getAccount.htm?Id=";
	        private String actual="&actualId=";
			private Header header;
			/**
			 * Written into the query as 0 or 1.
			 */
			private int forceAccount;
	        /**
	         * Kept as a field so that onPostExecute can read the server's bill name for result 4.
	         */
	        private Header headerReceibed;
			private GetAccount(int forceAccount) {
				super();
				this.forceAccount=forceAccount;
			}
			@Override
			protected Integer doInBackground(Header... params) {
			   
				header=params[0];
				// The checks run in order: network, then server reachability, then the request.
				// The first one to fail returns 1 or 2 and skips the rest.
				stateWifi=NetworkUtils.networkAvailable(getActivity(), true);
				if(stateWifi[0]==0){
					// Reachability is tested against the base URL ending in "?Id=", with no bill
					// id appended.
					boolean net=NetworkUtils.isURLReachable(url,getActivity() );
					if(net){
			   			try {
			   				
			   				Database db=new Database(getActivity(), "NUMIER", null, Database.versionDB);
			   				// A non-zero bill number on the cash fragment's current header means a
			   				// bill is already open, and its id is sent as actualId.
			   				if(((Cash)getActivity()).getCashFragment().getHeader().getNumBill()!=0){//tiene una mesa abierta
			   					headerReceibed=HeaderManagement.getAccount(url+header.getIdHeader()+"&forceAccount="+forceAccount+actual+((Cash)getActivity()).getCashFragment().getHeader().getIdHeader(),db,getActivity());
			   				}
			   				else{//misma mesa que antes o primera vez que cogemos una mesa
			   					headerReceibed=HeaderManagement.getAccount(url+header.getIdHeader()+"&forceAccount="+forceAccount, db, getActivity());
			   				}
			   				
			   				
							if(headerReceibed.getBillName()=="ok"){
								// Only on success are the details and printers copied into the
								// tapped header, which onPostExecute then sets on the cash
								// fragment.
								header.setDetails(headerReceibed.getDetails());
								header.setPrinters(headerReceibed.getPrinters());
								return 0;
							}
							else{
								if(headerReceibed.getBillName().equals("0")){
							          Log.d("ERROR DE RECUPERACIÓN DE CUENTA", "No recupera la cuenta y lo pone a 0");
								      return 5;
								}
								else{
									// server status codes mapped to result codes handled in onPostExecute
									if(headerReceibed.getBillName().equals("96")){
										return 9;
									}
									else if(headerReceibed.getBillName().equals("97")){
										return 8;
									}
									else if(headerReceibed.getBillName().equals("98")){
										return 7;
									}
									else if(headerReceibed.getBillName().equals("99")){
										return 6;
									}
									// Any other bill name gives 4. onPostExecute then shows the
									// name itself as the message, or the force prompt when it is
									// "error1".
									return 4;
								}
							}
						} catch (ConnectTimeoutException e) {
							e.printStackTrace();
							return 3;
						}
						catch (Exception e) {
							return 10;
						}
			   			
			   		
			   		}else{
						return 2;
			   			
						
			   		}
				}else{
					return 1;
					}
			}

			@Override
			protected void onPostExecute(Integer result) {
				
				// Runs on the UI thread. Every branch closes the grid except 4 with "error1", 5
				// and 9, whose prompts or notice leave it open.
				switch(result){
				
				case 0:
					((Cash)getActivity()).getCashFragment().setHeaderRefreshAll(header);
					getDialog().dismiss();
				break;
				
				case 1:
					DialogUtils.launchNetworkDialog(getActivity(),stateWifi[1]);
                    getDialog().dismiss();
					break;
				case 2:
					DialogUtils.launchServerDialog(getActivity());//dialogo de Servidor KO
					getDialog().dismiss();
					break;
				case 3:
					DialogUtils.launchTimeDialog(getActivity());
					getDialog().dismiss();
					break;
				// The comparison ignores case, so "ERROR1" also opens the force prompt. The grid
				// stays open so that the prompt's No can close it.
				case 4: if(headerReceibed.getBillName().equalsIgnoreCase("error1")){
					          AlerDialogForceAccount dialog= new AlerDialogForceAccount(header);
	                          dialog.show(getActivity().getSupportFragmentManager(), "DialogForce");
				            }
					        else{
						    DialogUtils.launchCustomDialog(getActivity(), headerReceibed.getBillName());
					        getDialog().dismiss();
					        }

					break;
				case 5:
					// The grid stays open because the prompt's Yes restarts GetAccount in the same
					// fragment.
					AlerDialogLockedAccount dialogLocked= new AlerDialogLockedAccount(header);
					dialogLocked.show(getActivity().getSupportFragmentManager(), "DialogForce");
					break;
					
				case 6:
					DialogUtils.launchCustomDialog(getActivity(),"Atencion, esta cuenta no se ha recuperado en su totalidad. Prueba a recuperar desde el TPV. Contacte con su distribudor con el siguiente ID: "+header.getIdHeader());
                    getDialog().dismiss();
					break;
				case 7:
					DialogUtils.launchCustomDialog(getActivity(),"Atencion, falta el campo modificadores al recuperar la cuenta. Actualice a la ultima version");
                    getDialog().dismiss();
					break;
					
				case 8:
					DialogUtils.launchCustomDialog(getActivity(),"Atencion, hay un problema con esta cuenta. Contacte con su distribudor con el siguiente ID: ID Producto perdido");
                    getDialog().dismiss();
					break;
					
				case 9:
					// In this task, code 9 only shows a notice; it does not restart anything.
					AlertDialog.Builder constructorDialogos = new AlertDialog.Builder(getActivity());
					constructorDialogos.setMessage("Atencion, hay productos nuevos en esta mesa que no estan en la base de datos. Reinicie Numier PDA")
					.setTitle("Atención").setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
						  @Override
						  public void onClick(DialogInterface dialog, int which) {
							  dialog.cancel();
						  }
					   });
					AlertDialog dialogoReset=constructorDialogos.create();
					dialogoReset.show();
					break;
					
				default:
					DialogUtils.launchCustomDialog(getActivity(),"Fallo al recuperar la cuenta, pruebe de nuevo");
					getDialog().dismiss();
				break;
				
				}
				// Runs after the switch for every result, so the progress dialog opened for this
				// request is always dismissed.
				progress.dismiss();
			}
		 }
		
		 
/**
 * Same sequence of checks and the same result codes as GetAccount, with forceAccount=1 fixed in
 * the URL. On success only the details are copied into the header, not the printers.
 */
private class GetAccountForce extends AsyncTask<Header, Void,Integer >{
	        
	        int[] stateWifi;
	        /**
	         * For header 12 with open header 7, the request is
	         * base+"/controllers/getAccount.htm?forceAccount=1&Id=12&actualId=7".
	         */
	        private String url=NetworkUtils.getUrl(getActivity())+"/controllers/getAccount.htm?forceAccount=1&Id=";
	        private String actual="&actualId=";
            private Header header;
	        private Header headerReceibed;
			@Override
			protected Integer doInBackground(Header... params) {
			   
				header=params[0];
				stateWifi=NetworkUtils.networkAvailable(getActivity(), true);
				if(stateWifi[0]==0){
					boolean net=NetworkUtils.isURLReachable(url,getActivity());
					if(net){
			   			try {
			   				Database db=new Database(getActivity(), "NUMIER", null, Database.versionDB);
			   				
			   				if(((Cash)getActivity()).getCashFragment().getHeader().getNumBill()!=0){//tiene una mesa abierta
			   					headerReceibed=HeaderManagement.getAccount(url+header.getIdHeader()+actual+((Cash)getActivity()).getCashFragment().getHeader().getIdHeader(),db,getActivity());
			   				}
			   				else{//misma mesa que antes o primera vez que cogemos una mesa
			   					headerReceibed=HeaderManagement.getAccount(url+header.getIdHeader(), db, getActivity());
			   				}
			   				
			   				
							if(headerReceibed.getBillName()=="ok"){
								header.setDetails(headerReceibed.getDetails());
								return 0;
							}
							else{
								if(headerReceibed.getBillName().equals("0")){
							          Log.d("ERROR DE RECUPERACIÓN DE CUENTA", "No recupera la cuenta y lo pone a 0");
								      return 5;
								}
								else{
									if(headerReceibed.getBillName().equals("96")){
										return 9;
									}
									else if(headerReceibed.getBillName().equals("97")){
										return 8;
									}
									else if(headerReceibed.getBillName().equals("98")){
										return 7;
									}
									else if(headerReceibed.getBillName().equals("99")){
										return 6;
									}
								
								
								return 4;
								}
							}
						} catch (ConnectTimeoutException e) {
							e.printStackTrace();
							return 3;
						}
			   			
			   		
			   		}else{
						return 2;
			   			
						
			   		}
				}else{
					return 1;
					}
			}

			@Override
			protected void onPostExecute(Integer result) {
				switch(result){
				
				case 0:
					Log.d("entra","ok2");
					((Cash)getActivity()).getCashFragment().setHeaderRefreshAll(header);
				break;
				
				case 1:
					DialogUtils.launchNetworkDialog(getActivity(),stateWifi[1]);
					break;
				case 2:
					DialogUtils.launchServerDialog(getActivity());//dialogo de Servidor KO
					break;
				case 3:
					DialogUtils.launchTimeDialog(getActivity());
					break;
				case 4:
                        // Shows the server's bill name as is, including "error1", so a forced
                        // retrieval never reopens the force prompt.
                        DialogUtils.launchCustomDialog(getActivity(), headerReceibed.getBillName());
					break;
				case 5:
					AlerDialogLockedAccount dialogLocked= new AlerDialogLockedAccount(header);
					dialogLocked.show(getActivity().getSupportFragmentManager(), "DialogForce");
					break;
					
				case 6:
					DialogUtils.launchCustomDialog(getActivity(),"Atencion, esta cuenta no se ha recuperado en su totalidad. Prueba a recuperar desde el TPV. Contacte con su distribudor con el siguiente ID: "+header.getIdHeader());
                    getDialog().dismiss();
					break;
				case 7:
					DialogUtils.launchCustomDialog(getActivity(),"Atencion, falta el campo modificadores al recuperar la cuenta. Actualice a la ultima version");
                    getDialog().dismiss();
					break;
					
				case 8:
					DialogUtils.launchCustomDialog(getActivity(),"Atencion, hay un problema con esta cuenta. Contacte con su distribudor con el siguiente ID: ID Producto perdido");
                    getDialog().dismiss();
					break;
					
				case 9:
					Log.d("entra","entra");
					AlertDialog.Builder constructorDialogos = new AlertDialog.Builder(getActivity());
					constructorDialogos.setMessage("Atencion, hay cambios en la base de datos. Se reiniciara Numier PDA")
					.setTitle("Atención").setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
						  @Override
						  public void onClick(DialogInterface dialog, int which) {
							  // Unlike GetAccount, code 9 here restarts the app: it opens Welcome
							  // with the extra "reset" set to "reset" and finishes the current
							  // activity.
							  Intent i = new Intent(fragmentActivity, Welcome.class);
								i.putExtra("reset", "reset");
								startActivity(i);
								getActivity().finish();
								dialog.cancel();
						  }
					   });
					AlertDialog dialogoReset=constructorDialogos.create();
					dialogoReset.show();
					break;
					
				default:
					DialogUtils.launchCustomDialog(getActivity(),"Fallo al recuperar la cuenta, pruebe de nuevo");
					getDialog().dismiss();
				break;
				
				}
				progress.dismiss();
				// The table list is closed after a forced retrieval, even in branches that already
				// dismissed it, except for codes 5 and 9, whose prompts still act on it.
				if(result!=5 && result!=9){
					getDialog().dismiss();
				}

			}
		 }
		 
		 
	/**
	 * Lets the user pick a canned message or type one, then sends it for one printer and bill
	 * through the cash fragment. It is static, so it holds only the values given to its
	 * constructor.
	 */
	@SuppressLint("ValidFragment")
	public static class DialogMessage extends DialogFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

		private Button back,accept;
		private GridView gridview;
		private String[] listMessages;
		private String printer;
		private int idHeader;
		private TextView textview;

		/**
		 * The printer name and bill id come from showPrinters and go unchanged into the JSON built
		 * when the user accepts.
		 */
		public DialogMessage(String[] listMessages,String printer, int idHeader) {
			super();
			this.listMessages=listMessages;
			this.printer=printer;
			this.idHeader=idHeader;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			Dialog dialog= new Dialog(getActivity());
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle("Seleccione un mensaje");
			dialog.getWindow().setGravity(Gravity.CENTER);

			View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_product_message_cash_one_column, null);

			gridview = (GridView) v.findViewById(R.id.gridViewDialogMessage);
			accept=(Button) v.findViewById(R.id.buttonAcceptMessageDialog);
			back=(Button) v.findViewById(R.id.buttonBackMessageDialog);
			textview=(TextView) v.findViewById(R.id.inputMessageDialogMessage);

			accept.setOnClickListener(this);
			back.setOnClickListener(this);
			gridview.setOnItemClickListener(this);

			gridview.setAdapter(new AdapterGridDialogMessage(getActivity(),listMessages));

			dialog.setContentView(v);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			dialog.show();
			return dialog;
		}

		public void onClick(View v) {

			
			switch (v.getId()) {
			
			case R.id.buttonBackMessageDialog:
				dismiss();
				break;
				
			// Builds the message JSON, hands it to the cash fragment and then closes this dialog.
			case R.id.buttonAcceptMessageDialog:
				
				String operator=PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "operator");
				// The operator preference is read as the name, a dash and one more character, then
				// the id. For "Ana-Belén - 3", lastIndexOf gives 10 and the result is "3". Without a
				// dash, lastIndexOf is -1 and only the first character is dropped.
				operator=operator.substring(operator.lastIndexOf("-")+2,operator.length());
				// The resulting object has the keys idHeader, idEmployee, printer and message. For
				// example: bill 12, operator id "3", printer "Cocina" and message "Sin sal".
				JSONObject json= new JSONObject();
				try {
					json.put("idHeader", idHeader);
					json.put("idEmployee", operator);
					json.put("printer", printer);
					// Sends whatever the text field holds, whether typed by the user or filled in
					// from a grid tap.
					json.put("message",textview.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Log.d("jsonTest",json.toString());
				((Cash)getActivity()).getCashFragment().lauchSendMessage(json.toString());
				dismiss();
				break;

			default:break;
			}
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// A tap replaces the text field's contents with the canned message, which the user can
			// still edit before accepting.
			textview.setText(listMessages[position]);

		}	   
	}
		 
		 
		 
	}
