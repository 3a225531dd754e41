/*
 * Guides the user through connecting to a server, from either a typed address and key or a scanned
 * QR text of the form "address#key". ConnectServer splits that text into the shared data field. It
 * checks the network, checks that init.htm is reachable and posts the key to key.htm, reading the
 * JSON "status" of the reply. On success it opens a new progress dialog and starts
 * DownloadOperators, which fetches the employee list and swaps to a second layout for operator,
 * rate, terminal and nickname. The finish button saves these to preferences, optionally inserts a
 * Connection row, and opens Welcome. The two tasks share the data and progress fields, so a
 * ConnectServer must be created before DownloadOperators or the finish button reads data.
 */
package com.teldazo.numier.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.teldazo.numier.R;
import com.teldazo.numier.bd.ConnectionsCrud;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.controllers.NumierApi;
import com.teldazo.numier.models.Connection;
import com.teldazo.numier.models.Employee;
import com.teldazo.numier.utils.DialogUtils;
import com.teldazo.numier.utils.NetworkUtils;
import com.teldazo.numier.utils.PreferencesUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfWelcome extends SherlockActivity {

	EditText ipServer;
	EditText serialServer;
	Button scanQR;
	Button connectServer;
	/**
	 * Holds the address and key split from the text given to the most recent ConnectServer;
	 * DownloadOperators and the finish button read both entries later.
	 */
	String[] data;
	/**
	 * One dialog slot reused by both tasks: ConnectServer's onPostExecute dismisses its own dialog
	 * and stores the download dialog here, which DownloadOperators dismisses in turn.
	 */
	private ProgressDialog progress;
	Spinner spinnerOperators;
	Spinner spinnerRate;
	EditText terminalAssistant;
	EditText favorite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conf_welcome_1);
		
		ipServer = (EditText) findViewById(R.id.ipServer);
		serialServer = (EditText) findViewById(R.id.serialServer);

		scanQR = (Button) findViewById(R.id.scanQR);
		scanQR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Request code 0 ties the reply to the branch in onActivityResult, which expects
				// the scanner to return its text in the SCAN_RESULT extra.
				Intent intent = new Intent("com.teldazo.numier.SCAN");
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				startActivityForResult(intent, 0);
			}
		});

		connectServer = (Button) findViewById(R.id.connectServer);
		connectServer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
					String ip = ipServer.getText().toString();
					//Check if has defined a port. Sino le asignamos el por defecto
					//81
					if(!ip.equals("") && !ip.contains(":")){
						ip += ":81";
					}
					String clave = serialServer.getText().toString();
					
					if (ip.equals("") || clave.equals("")) {
						Toast t = Toast.makeText(ConfWelcome.this,
								"Rellene todos los campos",
								Toast.LENGTH_LONG);
						t.show();
					} else {
						// Primero comprobamos que el servidor es correcto
						// antes de proceder a q se rellene lo datos de
						// conexion
						new ConnectServer(ip+"#"+clave).execute();

					}
			}
		});

	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// Scanned text goes straight to ConnectServer, so it must already be in
				// "address#key" form and gets no default port.
				String contents = intent.getStringExtra("SCAN_RESULT");

					new ConnectServer(contents).execute();
			} else if (resultCode == RESULT_CANCELED) {
				Toast toast = Toast
						.makeText(
								getApplicationContext(),
								"Ha ocurrido un error al escanear el codigo QR. Pruebe de nuevo",
								Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	/**
	 * Does the same checks as ConnectServer, but on the calling thread, and shows its own dialogs.
	 * Returns true only when the key reply has status "OK". A content without a '#' has no key
	 * and shows the key error.
	 */
	public boolean checkServer(String content) {

		boolean server = false;
		String data[] = content.split("#");

		if (data.length < 2) {
			DialogUtils.launchErrorKey(ConfWelcome.this);
			return false;
		}

		// Mostramos la info del serial y del server
		Log.d("IP SERVER", data[0]);
		Log.d("CLAVE SERVER", data[1]);

		// A first slot of 0 means the network is usable; the second slot is only used as the
		// argument to the network dialog.
		int[] stateWifi = NetworkUtils.networkAvailable(ConfWelcome.this, false);
		if (stateWifi[0] == 0) {

			String url = "http://" + data[0];

			
			//Post to start the connect
			if (NetworkUtils.isURLReachable(url+"/controllers/init.htm", ConfWelcome.this)) {
			
			String serial = NumierApi.getSerial(url+"/controllers/key.htm", ConfWelcome.this, data[1]);

			// Comprobamos que la clave es valida
			try {
				// Malformed JSON or a reply without "status" throws JSONException and is reported
				// as a key error.
				String status = new JSONObject(serial).getString("status");
				
				
				if (status.equals("OK")) {
					server = true;

				} else {
					server = false;
					DialogUtils.launchErrorKey(ConfWelcome.this);
				}

			} catch (JSONException e) {
				DialogUtils.launchErrorKey(ConfWelcome.this);

				e.printStackTrace();
			}
			}//End url reacheble
			else{
				
				// An unreachable server returns false without showing any dialog.
				server=false;
			}
					
		} else {
			DialogUtils.launchNetworkDialog(ConfWelcome.this,
					stateWifi[1]);
		}
		return server;
	}

	
	//Asynctask que comprueba la conexion y la clave del servidor
	private class ConnectServer extends AsyncTask<Void, Boolean, int[]> {

		/**
		 * Kept as a field so onPostExecute can pass its second slot to the network dialog.
		 */
		int[] stateWifi;
		
		public ConnectServer(String content) {
			// Writes the outer data field, so every new task replaces the address and key the
			// later steps will use.
			data = content.split("#");

		}

		
		protected void onPreExecute() {
			progress = ProgressDialog.show(ConfWelcome.this,
					"Espere un momento", "Conectando con servidor", true);

		}

		
		protected int[] doInBackground(Void... params) {

			//Data[0]=estado 
			// Data[1]=error
			
			progress.dismiss();
			// Slot 0 is 0 for success or 1 for failure; on failure slot 1 selects the message: 0
			// key error, 1 no network, 2 server unreachable.
			int[] dataServer= new int[2];

			// A scanned text without the '#' has no key: the key error.
			if (data.length < 2) {
				dataServer[0]=1;
				dataServer[1]=0;
				return dataServer;
			}

			// Mostramos la info del serial y del server
			Log.d("IP SERVER", data[0]);
			Log.d("CLAVE SERVER", data[1]);

			stateWifi = NetworkUtils.networkAvailable(ConfWelcome.this, false);
			if (stateWifi[0] == 0) {

				String url = "http://" + data[0];

				//Post to start the connect
				if (NetworkUtils.isURLReachable(url+"/controllers/init.htm", ConfWelcome.this)) {
				
				String serial = NumierApi.getSerial(url+"/controllers/key.htm", ConfWelcome.this, data[1]);

				// Comprobamos que la clave es valida
				try {
					String status = new JSONObject(serial).getString("status");
					
					
					if (status.equals("OK")) {
						dataServer[0]=0;
						dataServer[1]=0;

					} else {
						dataServer[0]=1;
						dataServer[1]=0;
					}

				} catch (JSONException e) {
					dataServer[0]=1;
					dataServer[1]=0;

					e.printStackTrace();
				}
				}//End url reacheble
				else{
					dataServer[0]=1;
					dataServer[1]=2;
				}
						
			} else {
				dataServer[0]=1;
				dataServer[1]=1;
			}
			return dataServer;

		}

		
		protected void onPostExecute(int[] result) {
			progress.dismiss();
			int estado=result[0];
			int error=result[1];
			
			
			// Only success moves on to downloading operators; the new dialog is stored in progress
			// so DownloadOperators can dismiss it.
			if (estado==0) {
				// Creamos y Mostramos progress dialog
				progress = ProgressDialog.show(ConfWelcome.this,
						"Espere un momento", "Descargando operarios", true);

				new DownloadOperators().execute();
	
			} else {
				switch (error) {
				case 0:
					DialogUtils.launchErrorKey(ConfWelcome.this);
					
					break;
				case 1:
					// Error 1 is only produced after networkAvailable has set stateWifi, so the
					// field is filled here.
					DialogUtils.launchNetworkDialog(ConfWelcome.this,stateWifi[1]);
					break;

				case 2:
					Toast
							.makeText(
									ConfWelcome.this,
									"Fallo al conectar, pruebe a escanear de nuevo" +
									" o introducir manualmente los datos de conexion",
									Toast.LENGTH_LONG).show();
					break;

				}
			}

		}
	}

	private class DownloadOperators extends AsyncTask<Void, Void, List<Employee>> {

		
		protected List<Employee> doInBackground(Void... params) {

			// Uses the address and key that ConnectServer validated just before starting this
			// task.
			String url0 = "http://" + data[0];
			String url = url0+"/controllers/init.htm";

			
			int[] stateWifi = NetworkUtils.networkAvailable(ConfWelcome.this, false);
			if (stateWifi[0] == 0) {
				
				//Comprobar que el servidor es alcanzable
				if (NetworkUtils.isURLReachable(url, ConfWelcome.this)) {

					
					// Devolver lista de operarios
					return NumierApi.findEmployees(url, data[1], ConfWelcome.this);
				

				} else {
					// Network failure and unreachable server both return null, and onPostExecute
					// reports them with the same toast.
					return null;
				}
			} else {
				return null;
			}

		}
		
		
		protected void onPostExecute(List<Employee> result) {
		
			progress.dismiss();
			
			if (result!=null) {
				// Replaces the first screen, so every view below must be looked up again in the
				// new layout.
				setContentView(R.layout.activity_conf_welcome_2);

				// Asignamos valores al spinner de operadores extraidos de
				// la BD
				spinnerOperators = (Spinner) findViewById(R.id.spinnerOperatorWelcome);
				
				String[] operatorsName = new String[result.size()];
				for (int i = 0; i < operatorsName.length; i++) {
					// Example: an employee named "Bar" with id 7 gives "Bar - 7"; this full label
					// is what gets saved as the operator preference and in the Connection row.
					operatorsName[i] = result.get(i).getName() + " - " + result.get(i).getId();
				}
				
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter(
							ConfWelcome.this,
							android.R.layout.simple_list_item_1, operatorsName);
					spinnerOperators.setAdapter(adapter);

				// Spiner Tarifas
				spinnerRate = (Spinner) findViewById(R.id.spinnerRateWelcome);
				ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter(
						ConfWelcome.this, android.R.layout.simple_list_item_1,
						new String[] { "1", "2", "3", "4" });
				// Rate choices are fixed at 1 to 4; the selected text is saved as the rate.
				spinnerRate.setAdapter(adapter2);

				// Terminal camarero
				terminalAssistant = (EditText) findViewById(R.id.imputTerminalWelcome);
				String terminal = PreferencesUtils
						.getValueOfPreferences(ConfWelcome.this,
								"NumierPreferences", "terminal");
				// Prefills the terminal with the value saved by an earlier setup, which the user
				// can change before finishing.
				terminalAssistant.setText(terminal);

				// Apodo para favoritos
				favorite = (EditText) findViewById(R.id.imputConnectionWelcome);

				// BotonFinal
				Button finish = (Button) findViewById(R.id.buttonFinishConf);
				finish.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// With an empty operator list nothing is saved and a toast asks for an
						// operator, since there would be no selected item to store.
						if (spinnerOperators.getAdapter().getCount() > 0) {

							// GUARDAMOS EN PREFERENCIAS
							PreferencesUtils.savePreferences(ConfWelcome.this,
									"NumierPreferences", "url", "http://"
											+ data[0]);
							PreferencesUtils.savePreferences(ConfWelcome.this,
									"NumierPreferences", "serial", data[1]);
							PreferencesUtils.savePreferences(ConfWelcome.this,
									"NumierPreferences", "operator",
									spinnerOperators.getSelectedItem().toString());
							PreferencesUtils.savePreferences(ConfWelcome.this,
									"NumierPreferences", "rate", spinnerRate
											.getSelectedItem().toString());
							PreferencesUtils.savePreferences(ConfWelcome.this,
									"NumierPreferences", "terminal",
									terminalAssistant.getText().toString());

							// GUARDAMOS EN favoritos
							PreferencesUtils.savePreferences(ConfWelcome.this,
									"NumierPreferences", "connection", "");
							// The connection preference was cleared just above, so a setup without
							// a nickname leaves no favorite id from earlier; with a nickname, the
							// new row id is stored instead.
							if (!favorite.getText().toString().equals("")) {
								
								Database db = new Database(getApplicationContext(), "NUMIER",
										null, Database.versionDB);
								Connection c = new Connection(0,
										favorite.getText().toString(),
										data[0], data[1], spinnerOperators
												.getSelectedItem().toString(),
										spinnerRate.getSelectedItem().toString(),
										terminalAssistant.getText().toString());
								ConnectionsCrud crud = new ConnectionsCrud(db);
								long id = crud.insertC(c);
								PreferencesUtils.savePreferences(
										ConfWelcome.this, "NumierPreferences",
										"connection", Long.toString(id));
							}

							// PASAMOS A LA ACTIVIDAD DE MOSTRAR DATOS
							Intent a = new Intent(ConfWelcome.this,
									Welcome.class);
							// The reset extra and FLAG_ACTIVITY_CLEAR_TOP go to Welcome, and
							// finish() then removes this configuration screen from the back stack.
							a.putExtra("reset", "reset");
							a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							ConfWelcome.this.startActivity(a);
							finish();

						} else {
							Toast
									.makeText(getApplicationContext(),
											"Seleccione una operario",
											Toast.LENGTH_LONG).show();

						}
					}
				});

			} else { // Fallo de conexion
				Toast
						.makeText(
								ConfWelcome.this,
								"Fallo al descargar operarios, pruebe a escanear de nuevo" +
								" o introducir manualmente",
								Toast.LENGTH_LONG).show();
			}

		}
	}
	
}
