/*
 * Finds a server on the device's local network and lets the user pick it. The main constructor
 * takes the device address and probes hosts 2 to 254 of the same first three octets on port 81. It
 * advances the assistant's progress once per probe and stops at the first host that answers. Any
 * hit is stored in the fragment arguments. `onCreateDialog` reads that array into a list, where a
 * tap sends the address to the assistant subfragment and closes the dialog.
 */
package com.teldazo.numier.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.teldazo.numier.R;
import com.teldazo.numier.fragments.AssistantNewConfiguration;
import com.teldazo.numier.utils.NetworkUtils;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi") public class DialogoSearchIPs extends DialogFragment {
	public Context context;
	/**
	 * This list is static, so it is shared by all instances, but each search constructor replaces
	 * it with a fresh list.
	 */
	static List<String> direccionesIPS;
	Button cancelar;
	ListView lvIps;
	String[] ipeses;

	public DialogoSearchIPs(Context contexto) {

		super();
		direccionesIPS = new LinkedList<String>();
		context = contexto;
		String ip = NetworkUtils.getIPAddress(true);
		Log.d("IPPPPP", ip);
		//filtramos IPs de red para discriminar el número de peticiones ping
		String[] ips = ip.split("\\.");
		for (int i = 2; i < 255; i++) {
			AssistantNewConfiguration.UrlAssistantSubfragment.incrementProgress(); 
			Log.d("ip", ips[0] + "." + ips[1] + "." + ips[2] + "." + i + ":81");
			boolean result = NetworkUtils.ping("http://" + ips[0] + "."
					+ ips[1] + "." + ips[2] + "." + i + ":81");
			if (result) {
				direccionesIPS.add(ips[0] + "." + ips[1] + "." + ips[2] + "."
						+ i + ":81");
				// The loop stops at the first answering host, so the list holds at most one
				// address.
				break;
			}
		}

		// The list is copied into an array because the adapter and the `Bundle` both take a
		// `String[]`.
		ipeses = new String[direccionesIPS.size()];
		for (int i = 0; i < ipeses.length; i++) {
			ipeses[i] = direccionesIPS.get(i);
		}
		// Kept in the arguments, so the dialog made again after a restart lists the same servers.
		Bundle args = new Bundle();
		args.putStringArray("ipeses", ipeses);
		setArguments(args);
	}

	/**
	 * This constructor performs no search, so the list comes only from arguments already set on
	 * the fragment.
	 */
	public DialogoSearchIPs() {
		super();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The array is read from the arguments rather than the field, so the same list is used
		// however the instance was created.
		ipeses = getArguments().getStringArray("ipeses");
		final Dialog dialog = new Dialog(getActivity());
		dialog.setTitle("Elija Servidor");
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View v = inflater.inflate(R.layout.dialogo_ips, null);
		lvIps = (ListView) v.findViewById(R.id.lvIps);
		cancelar = (Button) v.findViewById(R.id.btnCancelIps);
		ArrayAdapter<String> adaptador = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, ipeses);

		lvIps.setAdapter(adaptador);
		lvIps.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				// `position` indexes `ipeses` directly, because the adapter shows that same array
				// in the same order.
				AssistantNewConfiguration.UrlAssistantSubfragment.writeSelectedIP(ipeses[position]);
				dialog.dismiss();
			}
		});

		cancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.setContentView(v);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.show();
		return dialog;
	}
}
