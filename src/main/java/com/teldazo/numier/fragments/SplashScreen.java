package com.teldazo.numier.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldazo.numier.R;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.controllers.NumierApi;
import com.teldazo.numier.utils.DialogUtils;
import com.teldazo.numier.utils.NetworkUtils;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Splashscreen donde se realiza la descarga de datos por parte del servidor
 * (comprobacion conexion a internet, comprobacion conexion al server, descarga
 * de los datos). En caso afirmativo pasa al contenido de la aplicacion, si no
 * muestra un mensaje informativo.
 */
public class SplashScreen extends Fragment {

	/**
	 * Static so the download task and other classes can reach the activity and the dialog.
	 */
	public static FragmentActivity context;
	public static ProgressDialog progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_splash_screen, container,
				false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		progress = new ProgressDialog(getActivity());
		progress.setTitle("Cargando ...");
		progress.setMessage("Descargando datos del sistema Numier TPV. \n"
				+ "Este proceso puede tardar unos minutos. Espere por favor.");
		// The dialog cannot be dismissed by the user; only onPostExecute closes it.
		progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setProgress(0);
		progress.show();

		context = getActivity();

		new DownloadData().execute();
	}

	/**
	 * Clase AsyncTask que realiza la descarga de los datos del sistema desde
	 * el servidor y los guarda en la base de datos. Si el proceso finaliza
	 * correctamente retorna el valor 0, en otro caso retorna numeros
	 * diferentes para mostrar un mensaje informativo acorde.
	 * 
	 */
	private class DownloadData extends AsyncTask<Void, Void, Integer> {

		int[] stateWifi;
		String resp;

		@Override
		protected Integer doInBackground(Void... params) {

			// Codes: 0 downloaded, 1 no network, 2 server unreachable, 3 timeout, 4 failed or
			// incomplete download.
			Integer resultado = null;

			String url = NetworkUtils.getUrl(context)
					+ "/controllers/init.htm";

			// Index 0 must be 0 to go on. Index 1 is passed to the network dialog for code 1.
			stateWifi = NetworkUtils.networkAvailable(context, false);

			// comprobamos si hay conexion a internet
			if (stateWifi[0] == 0) {

				// comprobamos si hay conexion con el servidor
				if (NetworkUtils.isURLReachable(url, context)) {
					try {

						// Same database name and version as the selling fragments; keep them in
						// step.
						Database db = new Database(context,
								"NUMIER", null, Database.versionDB);
						// Borro los datos de la base de datos antes de
						// descargar los nuevos
						db.getWritableDatabase().execSQL("DELETE FROM EMPLOYEE");
						// These tables are emptied before the new data is fetched. On codes 3 and
						// 4 they hold only what findAll wrote before failing.
						db.getWritableDatabase().execSQL("DELETE FROM PRODUCTSUBPRODUCT");
						db.getWritableDatabase().execSQL("DELETE FROM PRODUCT");
						db.getWritableDatabase().execSQL("DELETE FROM SUBPRODUCT");
						db.getWritableDatabase().execSQL("DELETE FROM CATEGORY");
						db.getWritableDatabase().execSQL("DELETE FROM MENU");
						db.getWritableDatabase().execSQL("DELETE FROM MENU_DET");
						db.getWritableDatabase().execSQL("DELETE FROM MODIFIER");

						resp = NumierApi.findAll(db, url, context);

						db.close();

						Log.d("resp", resp);

						// A reply shorter than five characters makes substring throw, and the
						// generic catch turns that into code 4.
						if (resp.substring(0, 5).equals("FAILS")) {
							resultado = 4;
						} else {
							resultado = 0;
						}

					} catch (ConnectTimeoutException c) {
						// This catch must come before the Exception one, since
						// ConnectTimeoutException is a subclass of it.
						Log.d("entra", "entra");
						c.printStackTrace();
						resultado = 3;

					} catch (Exception e) {
						e.printStackTrace();
						resultado = 4;
					}
				} else
					resultado = 2;
			} else
				resultado = 1;

			return resultado;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// After a rotation the restored splash runs its own download and shows its result.
			if (!isAdded()) {
				return;
			}

			// The dialog is closed first so it does not stay over the next screen.
			progress.cancel();

			switch (result) {

			// Descarga correcta
			case 0:

				// Only a successful download opens MainFragment. Every other code shows a dialog
				// and returns to WelcomeFragment.
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.containerWelcome, new MainFragment())
						.commitAllowingStateLoss();
				break;
			// Si no hay conexion a internet
			case 1:

				DialogUtils.launchNetworkDialog(getActivity(), stateWifi[1]);

				// Cargamos el fragment de bienvenida
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.containerWelcome, new WelcomeFragment())
						.commitAllowingStateLoss();
				break;

			// Error en la conexion con el servidor
			case 2:

				DialogUtils.launchServerDialog(getActivity());

				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.containerWelcome, new WelcomeFragment())
						.commitAllowingStateLoss();
				break;
			case 3:

				DialogUtils.launchTimeDialog(getActivity());

				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.containerWelcome, new WelcomeFragment())
						.commitAllowingStateLoss();
				break;
			case 4:

				DialogUtils
						.launchCustomDialog(
								getActivity(),
								"Descarga incompleta. Es posible que aun se este creando "
										+ "el archivo de datos. Prueba en unos instantes");

				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.containerWelcome, new WelcomeFragment())
						.commitAllowingStateLoss();
				break;
			}

		}
	}
}
