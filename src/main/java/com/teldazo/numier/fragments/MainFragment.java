package com.teldazo.numier.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldazo.numier.R;
import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.activities.ElegirMesa;
import com.teldazo.numier.bd.ConnectionsCrud;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.EmployeeCrud;
import com.teldazo.numier.bd.SelingSubproductCrud;
import com.teldazo.numier.utils.PreferencesUtils;

/**
 * Pantalla inicial de la aplicación. Permite acceder a la caja,
 * a las preferencias y salir.
 */
public class MainFragment extends Fragment implements View.OnClickListener{
	private Button botonCaja;
	// Boton para configurar el programa
	private Button botonConfig;
	// Boton para salir de la aplicación
	private Button botonSalir;
	// TextView para mostrar la tarifa actual
	private TextView rate;
	
	private TextView versionPDA, versionServer;
	
	private Database db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.fragment_main,
		        container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		//Asignamos a los botones del layout, los botones que tenemos definidos arriba.
		botonCaja = (Button) view.findViewById(R.id.caja);
		botonConfig = (Button) view.findViewById(R.id.conf);
		botonSalir = (Button) view.findViewById(R.id.exit);
		
		//TextView para indicar la tarifa actual
		rate = (TextView) view.findViewById(R.id.rateMainFragment);		
		
		//TextView para indicar la version de Server y PDA
		versionPDA = (TextView) view.findViewById(R.id.tvVersionPDACifra);
		versionServer = (TextView) view.findViewById(R.id.tvVersionServerCifra);
		
		//Añadimos los botones de la clase como listeners para obtener las pulsaciones.
		botonCaja.setOnClickListener(this);
		botonConfig.setOnClickListener(this);
		botonSalir.setOnClickListener(this);
		
		db = new Database(getActivity(), "NUMIER", null, Database.versionDB);
		
		
		// Obtenemos la conexion seleccionada.
		String connection = PreferencesUtils.getValueOfPreferences(
				getActivity(), "NumierPreferences", "connection");
		if (!connection.equals("")) {
			Database db = new Database(getActivity(), "NUMIER", null, Database.versionDB);
			ConnectionsCrud cc = new ConnectionsCrud(db);
			String connectionName = cc.getNameConnection(connection);
			connection = connectionName + " - ";
		}

		rate.setText(connection + "Tarifa "
				+ PreferencesUtils.getValueOfPreferences(getActivity(),
						"NumierPreferences", "rate"));
		
		// Obtenemos y mostramos la version del Controlador.
		versionServer.setText(PreferencesUtils.getValueOfPreferences(
				getActivity(), "NumierPreferences", "versionControlador"));
	}

	@Override
	//Cuando se pulsa uno de los botones.
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.caja:
			//Comprobamos la preferencia de elegir mesa.
			String elegirMesa = PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "elegirMesa");
			//Borramos todos los registros de la tabla seling_subproducts.
			SelingSubproductCrud sp = new SelingSubproductCrud(db);
			sp.deleteAll();
			
			if(elegirMesa.equals("S")){
				// Y se cargar la Activity ElegirMesa
				Intent mesasp = new Intent(getActivity(), ElegirMesa.class);
				startActivity(mesasp);
				//Cerramos esta Activity para no poder volver atrás.
				getActivity().finish();
			}else{
				// Conseguimos el ID del operario a partir del Spinner. Ej "Nombre - 98" -->  Pasamos a obtener el "98"
				String operator = PreferencesUtils.getValueOfPreferences(
						getActivity(), "NumierPreferences", "operator");
				// Sin operario (datos de ejemplo) se entra sin contraseña.
				if (!operator.equals("")) {
					operator = operator.substring(
							operator.lastIndexOf("-")
									+ 2,
							operator.length());
				}
				
				Database db = new Database(getActivity(), "NUMIER", null, Database.versionDB);
				EmployeeCrud ec = new EmployeeCrud(db);
				String[] datos = ec.getPwd(operator);

				if (datos[1] == null) {
					// Y se cargar la Activity Cash
					Intent cash = new Intent(getActivity(), Cash.class);
					startActivity(cash);
					//Cerramos esta Activity para no poder volver atrás.
					getActivity().finish();
				}else if(datos[1].equals("") || datos[1].equals(null)){
					// Y se cargar la Activity Cash
					Intent cash = new Intent(getActivity(), Cash.class);
					startActivity(cash);
					//Cerramos esta Activity para no poder volver atrás.
					getActivity().finish();
				} else { // Si tiene contraseña
					View dialogoSimple = getActivity().getLayoutInflater().inflate(
							R.layout.dial_password_true, null);// Asignamos el
																// layout creado
																// a la variable
																// de tipo View
					final EditText escribePassAqui = (EditText) dialogoSimple
							.findViewById(R.id.etPassword);

					// Creamos el cuadro de dialogo y le pasamos el contexto a su
					// constructor.
					AlertDialog.Builder constructorDialogo = new AlertDialog.Builder(
							getActivity());
					// Titulo que aparecerá en el AlertDialog
					constructorDialogo.setTitle("Introduzca Contraseña de "
							+ datos[0]);
					// Le pasamos el layout que previamente hemos obtenido
					constructorDialogo.setView(dialogoSimple);
					// Es para que no me lo cierre al pulsar fuera del AlertDialog
					constructorDialogo.setCancelable(false)
							// El boton de confirmacion del dialogo
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											if (escribePassAqui.getText()
													.toString() != null) {
												if (!escribePassAqui.getText()
														.toString()
														.equalsIgnoreCase("")) {
													// Guardamos el texto que
													// haya escrito.
													String contrasenyaEscrita = escribePassAqui
															.getText().toString();
													if (EmployeeCrud.checkPwd(
															contrasenyaEscrita, datos[1])) {
														Intent cash = new Intent(
																getActivity(),
																Cash.class);
														startActivity(cash);
														getActivity().finish();
													} else {
														Toast.makeText(
																getActivity(),
																"Contraseña Incorrecta",
																Toast.LENGTH_LONG)
																.show();
													}
												}
											}
										}
									})// El boton de cancelar del dialogo
							.setNegativeButton("Cancelar",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogo, int id) {
											// Cancelamos el dialogo.
											dialogo.cancel();
										}
									});
					AlertDialog dialogo = constructorDialogo.create();
					dialogo.show();
				}				
			}
			break;
		case R.id.conf:
			//Se carga el fragmento de Preferencias
			FragmentManager fragmentManager = getActivity()
	                .getSupportFragmentManager();
	        fragmentManager.beginTransaction()
	                .replace(R.id.containerWelcome, new PreferencesFragment())
	                .commit();
			break;
		case R.id.exit:
			// Mostramos un diálogo al salir de la activity.
			DialogFragment dialogFragment = new Dialogo();
			dialogFragment.show(getActivity().getSupportFragmentManager(), "dialogo");
			break;
		}		
	}
	
	//Definimos la clase Dialogo, al pulsar en el botón salir.
	public static class Dialogo extends DialogFragment {
	    //Función para inicializar el diálogo.
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setMessage("¿Estas seguro que desea salir?")
	        	//Título del diálogo
	        	.setTitle("Confirmación")
	        	//Si, quiero salir de la aplicación cerramos la activity.
	               .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                       getActivity().finish();
	                       dialog.cancel();
	                   }
	               })
	               //No quiero salir de la aplicación.
	               .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                       dialog.cancel();
	                   }
	               });
	        return builder.create(); 
	    }
	}
	
}
