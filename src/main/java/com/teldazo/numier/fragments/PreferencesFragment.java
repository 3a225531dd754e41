package com.teldazo.numier.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.teldazo.numier.R;
import com.teldazo.numier.activities.Welcome;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.EmployeeCrud;
import com.teldazo.numier.controllers.NumierApi;
import com.teldazo.numier.models.Employee;
import com.teldazo.numier.utils.PreferencesUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Shows all the preferences
 */
public class PreferencesFragment extends Fragment implements View.OnClickListener{
	private Button botonAtras;
	private Button botonGuardar;	
	private Button buttonCloseSesion;
	private Button buttonResetSesion;
	private Button buttonDownloadAPK;

	// Spinner de la clase, un spinner sirve para seleccionar algún item.
	private Spinner spinnerEmployees;
	// Spinner para la tarifa
	private Spinner spinnerTarifas;
	// Imput con el nombre del terminal
	private EditText inputTerminalPreferences;

	// Lista con los empleados que queremos mostrar en el Spinner.
	List<Employee> employees = null;

	// Contraseña de un operario y contraseña que ha introducido él.
	private String contrasenya = "";
	private String contrasenyaEscrita = "";
	
	boolean todoCorrecto;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.fragment_preferences,
		        container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Asignamos a los botones del layout, los botones que hemos creado
		// arriba ---------------------
		botonAtras = (Button) view.findViewById(R.id.atras);
		botonGuardar = (Button) view.findViewById(R.id.guardar);
		spinnerEmployees = (Spinner) view.findViewById(R.id.spinnerOperario);
		spinnerTarifas = (Spinner) view.findViewById(R.id.spinnerNombreTarifa);
		inputTerminalPreferences = (EditText) view
				.findViewById(R.id.imputTerminalName);
		buttonCloseSesion = (Button) view.findViewById(R.id.buttonCloseSession);
		buttonResetSesion = (Button) view.findViewById(R.id.buttonResetSession);
		buttonDownloadAPK = (Button) view.findViewById(R.id.buttonDownloadAPK);	

		// Añadimos los botones como listeners para obtener sus pulsaciones
		// -------------------------------
		botonAtras.setOnClickListener(this);
		botonGuardar.setOnClickListener(this);		
		buttonCloseSesion.setOnClickListener(this);
		buttonResetSesion.setOnClickListener(this);
		buttonDownloadAPK.setOnClickListener(this);
		
		//Apodado para poder realizar acciones según si se ha completado o no todo el proceso de Preferences.
		todoCorrecto = false;
		
		//Añadimos el terminal actual
		inputTerminalPreferences.setText(PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "terminal"));
		
		//Cargamos la base de datos
		Database db = new Database(getActivity(), "NUMIER", null, Database.versionDB);
		
		//Cogemos los empleados
		EmployeeCrud ec = new EmployeeCrud(db);
		
		//Obtenemos todos los empleados de la base de datos
		employees = ec.getAll();
		
		Log.d("PREFERENCES FRAGMENT","Contenidos de empleados la base de datos: " + employees.toString());
		
		//Generamos un array de String para guardar los nombres de los operarios
		String[] employeesNames = new String[employees.size()];
		
		//Guardamos los nombres en el array de String
		for (int i = 0; i < employees.size(); i++){
			employeesNames[i] = employees.get(i).getName() + " - " + employees.get(i).getId();
		}		
		
		db.close();

		// Mediante un ArrayAdapter especificaremos el layout del Spinner.
		ArrayAdapter<String> adaptador = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_list_item_1, employeesNames);
		spinnerEmployees.setAdapter(adaptador);
		
		ArrayAdapter<String> adaptadorTarifas = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_list_item_1, new String[] {"1", "2", "3","4"});
		spinnerTarifas.setAdapter(adaptadorTarifas);

		// Si no es la primera vez que se entra en Preferencias cargará las
		// seleccionadas.
		if (!PreferencesUtils.getValueOfPreferences(getActivity(),
				"NumierPreferences", "operator").equals("")) {
			// Escogemos el operario de las preferencias.
			String operario = PreferencesUtils.getValueOfPreferences(
					getActivity(), "NumierPreferences", "operator");
			// Realizamos un myAdap que será del tipo ArrayAdapter con todos los
			// datos del spinner.
			@SuppressWarnings("unchecked")
			ArrayAdapter<String> myAdap = (ArrayAdapter<String>) spinnerEmployees
					.getAdapter();
			// Obtenemos la posición del operario en el array
			int spinnerPosition = myAdap.getPosition(operario);
			// Setteamos el spinner a esa posición.
			spinnerEmployees.setSelection(spinnerPosition);
		} else { // Si es la primera vez le configuamos el spiner a su posición 0
					// para que no de error
			spinnerTarifas.setSelection(0);
		}

		if (!PreferencesUtils.getValueOfPreferences(getActivity(),
				"NumierPreferences", "rate").equals("")) {
			// Obtenemos la tarifa de Preferencias
			String rate = PreferencesUtils.getValueOfPreferences(getActivity(),
					"NumierPreferences", "rate");
			int rateInt = Integer.parseInt(rate);
			// Setteamos el spinner a esa posición.
			spinnerTarifas.setSelection(rateInt - 1);
		} else {
			spinnerTarifas.setSelection(0); // Si es la primera vez que se abre
											// Preferencias se pone por defecto
											// la posicion 0
		}
		
	}

	@Override
	//Cuando se hace clic en los diferentes botones del layout.
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.buttonCloseSession:
			//Generamos el AlerDialog para confirmar el cierre de sesión.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setMessage("Al cerrar sesión borrará la configuración del servidor y tendrá que configurar la PDA de nuevo ¿Está seguro de cerrar sesión?")
	        	//Título del diálogo
	        	.setTitle("Atención:")
	        	//Si, cerramos la sesión.
	               .setPositiveButton("Si", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   //Borramos todos los datos de la URL, tarifa, operario y conexión.
	                	   PreferencesUtils.savePreferences(getActivity(), "NumierPreferences", "url", "");
	                	   PreferencesUtils.savePreferences(getActivity(), "NumierPreferences", "rate", "");
	                	   PreferencesUtils.savePreferences(getActivity(), "NumierPreferences", "operator", "");
	                	   PreferencesUtils.savePreferences(getActivity(), "NumierPreferences", "connection", "");
	                	   
	               		Intent i = new Intent(getActivity(), Welcome.class);
	            		//Indicamos qué fragment queremos abrir
	            		i.putExtra("abrir", "welcome");
	            		//Lanzamos la nueva activity
	            		startActivity(i);
	               		getActivity().finish();
	                   }
	               })
	               .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   //no se realiza la acción
	                   }
	               });
	        AlertDialog dialog = builder.create();
	        dialog.show();	
	        break;
		case R.id.buttonResetSession:
			//Obtenemos un nuevo dialogo
			AlertDialog.Builder constructorDialogos = new AlertDialog.Builder(getActivity());
			
			//Mensaje del Dialogo Reset
			constructorDialogos.setMessage("Al reiniciar la sesión recargará los productos y opciones de configuración. ¿Desea seguir?")
			//Título del diálogo
				.setTitle("Atención")			
				//Si, quiero recargar todos los datos.
				.setPositiveButton("Si", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {		               		
		               		((Welcome)getActivity()).resetPDA();
		                   }
		               })
		        //Si no, queremmos cerrar el diálogo.
			   .setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   
                   }
               });
			
			 AlertDialog dialogoReset = constructorDialogos.create();

		     dialogoReset.show();
			break;
		case R.id.buttonDownloadAPK:
			//Realizamos una comprobación de la versión más actualizada y si hay una nueva se lanza un new downloadNewVersion
			CheckVersion cv = new CheckVersion();
			cv.execute();
			break;
		case R.id.atras:
			//Se carga el fragmento de Main
			FragmentManager fragmentManager = getActivity()
	                .getSupportFragmentManager();
	        fragmentManager.beginTransaction()
	                .replace(R.id.containerWelcome, new MainFragment())
	                .commit();
			break;
		case R.id.guardar:
			//Cerramos el fragment y volvemos a cargar el MainFragment
			FragmentManager fragmentManager2 = getActivity()
	                .getSupportFragmentManager();
	        fragmentManager2.beginTransaction()
	                .replace(R.id.containerWelcome, new MainFragment())
	                .commit();
						
			// Se guarda la tarifa obtenida del spinner en las preferencias de
			// Android con el nombre
			// "rate".
			int tarifa = spinnerTarifas.getSelectedItemPosition() + 1;
			PreferencesUtils.savePreferences(getActivity(),
					"NumierPreferences", "rate", Integer.toString(tarifa));
			
			// Se guarda el operador obtenido del spinner en las preferencias de
			// Android con el nombre
			// "operator".
			String operator = (String) spinnerEmployees.getSelectedItem();
			PreferencesUtils.savePreferences(getActivity(),
					"NumierPreferences", "operator", operator);
			
			// Guardamos el nombre del terminal en las preferencias.
			PreferencesUtils.savePreferences(getActivity(),
					"NumierPreferences", "terminal", inputTerminalPreferences
							.getText().toString());			
			break;
		}
	}
	
	//Marca como completado el proceso de Preferences.
	public void setCorrecto(){
		todoCorrecto = true;
	}
	//Marca como no completado el proceso de Preferences.
	public void setIncorrecto(){
		todoCorrecto = false;
	}
	
	public class CheckVersion extends AsyncTask<Void, Void, Boolean> {
		
		ProgressDialog progress;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(getActivity());
			progress.setTitle("Cargando ...");
			progress.setMessage("Comprobando última versión ...");
			progress.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {	
			
			String serial = PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "serialTPV");
			String httpsUrl = "https://www.vendor.example/clientes/v1.3/nsync/checkVersionPDA.php";

			String response = NumierApi
					.getNewVersion(httpsUrl, getActivity(), serial);			
			
			if(response.equals("OK")){				
				return true;				
			}else{				
				return false;
			}					
		}
		
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progress.dismiss();
			
			if(result){
				downloadNewVersion dnv = new downloadNewVersion();
				dnv.execute("https://www.vendor.example/pda.apk");
			}else{
				Toast.makeText(getActivity(), "No hay ninguna versión para actualizar",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	
	public class downloadNewVersion extends AsyncTask<String, String, Boolean>{
	   ProgressDialog progress;
	   String path;

	   @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        path = new File(getActivity().getFilesDir(), "pda.apk").getPath();
	        progress = new ProgressDialog(getActivity());
			progress.setTitle("Cargando ...");
			progress.setMessage("Descargando última versión ...");
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setProgress(0);
	        progress.show();
	    }
	   
	   @Override
	    protected Boolean doInBackground(String... sUrl) {
	        try {
	        	Log.d("url", sUrl[0]);
	            URL url = new URL(sUrl[0]);
	            URLConnection connection = url.openConnection();
	            connection.connect();
	            // this will be useful so that you can show a typical 0-100%
	            // progress bar
	            int fileLength = connection.getContentLength();

	            progress.setMax(fileLength);

	            // download the file
	            InputStream input = new BufferedInputStream(url.openStream());
	            OutputStream output = new FileOutputStream(path);

	            byte data[] = new byte[1024];
	            long total = 0;
	            int count;
	            while ((count = input.read(data)) != -1) {
	                total += count;
	                progress.setProgress((int)total);
	                output.write(data, 0, count);
	            }

	            // Close streams
	            output.flush();
	            output.close();
	            input.close();
	            // El instalador de paquetes necesita poder leer el fichero
	            new File(path).setReadable(true, false);
	        } catch (Exception e) {
	        	progress.cancel();
	        	return false;
	        }
	        return true;
	    }
	 
	   
	    @Override
	    protected void onPostExecute(Boolean status) {	    	
			progress.cancel();
			if(status){
				Intent i = new Intent();
				i.setAction(android.content.Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
				getActivity().startActivity(i);
			}else{
				Toast.makeText(getActivity(), "No se ha podido actualizar", Toast.LENGTH_LONG).show();
			}
		}
	}
}
