package com.teldazo.numier.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.teldazo.numier.R;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.controllers.HeaderManagement;
import com.teldazo.numier.fragments.CashFragment;
import com.teldazo.numier.fragments.ElegirMesa2;
import com.teldazo.numier.fragments.TicketFragment;
import com.teldazo.numier.models.Header;
import com.teldazo.numier.utils.DialogUtils;
import com.teldazo.numier.utils.NetworkUtils;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The till: CashFragment (categories, products and till buttons) on top and TicketFragment (the
 * lines of the account) below. Opened from ElegirMesa2 with "idHeader" and "nameBill", it
 * retrieves that account from the server.
 */
public class Cash extends SherlockFragmentActivity {

	private CashFragment cashFragment;
	private TicketFragment ticketFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash);

		// CashFragment creates the header in its constructor, so it exists before
		// TicketFragment.onCreateView reads its lines. Recreated (a rotation), they replace the
		// fragments restored from the saved state.
		cashFragment = new CashFragment();
		ticketFragment = new TicketFragment();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.containerCash, cashFragment)
				.replace(R.id.containerTicket, ticketFragment)
				.commit();

		// Mesa elegida en ElegirMesa2
		if (getIntent().hasExtra("idHeader")) {
			new GetAccount(getIntent().getIntExtra("idHeader", 0), getIntent().getStringExtra("nameBill"), 0).execute();
		}
	}

	public CashFragment getCashFragment() {
		return cashFragment;
	}

	public TicketFragment getTicketFragment() {
		return ticketFragment;
	}

	/**
	 * Retrieves one account with the URL DialogGetBill.GetAccount builds (Id and forceAccount).
	 * Codes: 0 retrieved, 1 no network, 2 server not reachable, 3 timeout, 4 other server answer,
	 * 5 locked by another user (offers to unlock it with forceAccount 1).
	 */
	private class GetAccount extends AsyncTask<Void, Void, Integer> {

		private int idHeader;
		private String nameBill;
		private int forceAccount;
		private int[] stateWifi;
		private Header headerReceibed;
		private ProgressDialog progress;
		private String url = NetworkUtils.getUrl(Cash.this) + "/controllers/getAccount.htm?Id=";

		private GetAccount(int idHeader, String nameBill, int forceAccount) {
			this.idHeader = idHeader;
			this.nameBill = nameBill;
			this.forceAccount = forceAccount;
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(Cash.this, "Espere", "Recuperando los datos de la cuenta");
		}

		@Override
		protected Integer doInBackground(Void... params) {

			stateWifi = NetworkUtils.networkAvailable(Cash.this, true);
			if (stateWifi[0] != 0) {
				return 1;
			}
			if (!NetworkUtils.isURLReachable(url, Cash.this)) {
				return 2;
			}
			try {
				Database db = new Database(Cash.this, "NUMIER", null, Database.versionDB);
				headerReceibed = HeaderManagement.getAccount(url + idHeader + "&forceAccount=" + forceAccount, db, Cash.this);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				return 3;
			}
			if (headerReceibed.getBillName().equals("ok")) {
				return 0;
			}
			if (headerReceibed.getBillName().equals("0")) {
				return 5;
			}
			return 4;
		}

		@Override
		protected void onPostExecute(Integer result) {

			progress.dismiss();

			switch (result) {

			case 0:
				// The answer carries lines, number, rate and printers; id, name and diners come from the list.
				headerReceibed.setIdHeader(idHeader);
				headerReceibed.setBillName(nameBill);
				for (Header listed : ElegirMesa2.listHeader) {
					if (listed.getIdHeader() == idHeader) {
						headerReceibed.setDiners(listed.getDiners());
					}
				}
				cashFragment.setHeaderRefreshAll(headerReceibed);
				break;

			case 1:
				DialogUtils.launchNetworkDialog(Cash.this, stateWifi[1]);
				break;

			case 2:
				DialogUtils.launchServerDialog(Cash.this);
				break;

			case 3:
				DialogUtils.launchTimeDialog(Cash.this);
				break;

			case 5:
				new AlertDialog.Builder(Cash.this).setTitle("Atención")
				.setMessage("Esta cuenta está bloqueda por otro usuario, ¿Estás seguro de que deseas desbloquearla?")
				.setPositiveButton("Si", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						new GetAccount(idHeader, nameBill, 1).execute();
					}
				})
				.setNegativeButton("No", null)
				.show();
				break;

			default:
				DialogUtils.launchCustomDialog(Cash.this, "No se ha podido recuperar la cuenta: " + headerReceibed.getBillName());
				break;
			}
		}
	}

}
