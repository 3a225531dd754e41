package com.teldazo.numier.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldazo.numier.R;
import com.teldazo.numier.activities.Cash;
import com.teldazo.numier.activities.Menu;
import com.teldazo.numier.activities.Seling;
import com.teldazo.numier.adapters.AdaptadorFiltro;
import com.teldazo.numier.adapters.AdapterCategoryGridCash;
import com.teldazo.numier.adapters.AdapterListTicketFragment;
import com.teldazo.numier.adapters.AdapterProductGridCash;
import com.teldazo.numier.bd.CategoryCrud;
import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.ProductCrud;
import com.teldazo.numier.bd.SelingSubproductCrud;
import com.teldazo.numier.controllers.HeaderManagement;
import com.teldazo.numier.dialogs.DialogGetBill;
import com.teldazo.numier.dialogs.DialogKeyboardDiscount;
import com.teldazo.numier.dialogs.DialogKeyboardDouble;
import com.teldazo.numier.dialogs.DialogSummary;
import com.teldazo.numier.dialogs.DialogWrittableBill;
import com.teldazo.numier.models.Category;
import com.teldazo.numier.models.Detalle;
import com.teldazo.numier.models.Header;
import com.teldazo.numier.models.Product;
import com.teldazo.numier.models.RespPDA;
import com.teldazo.numier.utils.ConversionUtils;
import com.teldazo.numier.utils.DialogUtils;
import com.teldazo.numier.utils.IntakeUtils;
import com.teldazo.numier.utils.NetworkUtils;
import com.teldazo.numier.utils.PreferencesUtils;

import java.util.Collections;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Till screen: categories, their products, a search by name and the till buttons (save, retrieve,
 * printer message, tables, discount). The header being built is static so Seling, Menu and the
 * dialogs reach it; getHeader() returns the same object.
 */
public class CashFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static Header header;
	// The Cash activity
	public static Activity context;
	// Course label ("", "1º", "2º", "3º") given to new lines
	public static Button buttonMenus;
	public static TextView numDinners;

	private GridView gridCategories;
	private GridView gridProducts;
	private ListView listSearch;
	private EditText search;
	private Button discount, save, getBill, message, tables;
	private Database db;
	private List<Category> categories;
	private List<Product> products;
	private List<Product> results;
	private int porcentajeDescuento;
	private int[] stateWifi;
	// Line that the ticket added or merged last
	private Detalle lastDetalle;

	public CashFragment() {
		// The header exists before TicketFragment.onCreateView reads its lines.
		header = new Header();
	}

	public static Activity getActivityCash() {
		return context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_cash, container, false);

		db = new Database(getActivity(), "NUMIER", null, Database.versionDB);
		header.setRate(prefRate());

		gridCategories = (GridView) v.findViewById(R.id.gridCategories);
		gridProducts = (GridView) v.findViewById(R.id.gridProducts);
		listSearch = (ListView) v.findViewById(R.id.listSearch);
		search = (EditText) v.findViewById(R.id.editSearch);
		buttonMenus = (Button) v.findViewById(R.id.buttonMenus);
		numDinners = (TextView) v.findViewById(R.id.numDinners);
		discount = (Button) v.findViewById(R.id.buttonDiscount);
		save = (Button) v.findViewById(R.id.buttonSave);
		getBill = (Button) v.findViewById(R.id.buttonGetBill);
		message = (Button) v.findViewById(R.id.buttonMessage);
		tables = (Button) v.findViewById(R.id.buttonTables);

		gridCategories.setOnItemClickListener(this);
		gridProducts.setOnItemClickListener(this);
		listSearch.setOnItemClickListener(this);
		buttonMenus.setOnClickListener(this);
		numDinners.setOnClickListener(this);
		discount.setOnClickListener(this);
		save.setOnClickListener(this);
		getBill.setOnClickListener(this);
		message.setOnClickListener(this);
		tables.setOnClickListener(this);

		// With text the matches replace the products grid.
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					listSearch.setVisibility(View.GONE);
					gridProducts.setVisibility(View.VISIBLE);
				} else {
					results = new ProductCrud(db).findByName(s.toString());
					listSearch.setAdapter(new AdaptadorFiltro(getActivity(), R.layout.layout_item_filtro, results));
					listSearch.setVisibility(View.VISIBLE);
					gridProducts.setVisibility(View.GONE);
				}
			}
		});

		categories = new CategoryCrud(db).getAll();
		gridCategories.setAdapter(new AdapterCategoryGridCash(getActivity(), categories));

		// Se muestran los productos de la primera categoria
		if (!categories.isEmpty()) {
			showProducts(categories.get(0));
		}

		return v;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.buttonMenus:
			// "" -> "1º" -> "2º" -> "3º" -> ""
			String label = buttonMenus.getText().toString();
			buttonMenus.setText(label.equals("") ? "1º" : label.equals("1º") ? "2º" : label.equals("2º") ? "3º" : "");
			break;

		case R.id.numDinners:
			askDinners();
			break;

		case R.id.buttonDiscount:
			new DialogKeyboardDiscount(header.getAmount()).show(getActivity().getSupportFragmentManager(), "dialogDiscount");
			break;

		case R.id.buttonSave:
			new DialogWrittableBill(header.getNumBill()).show(getActivity().getSupportFragmentManager(), "dialogWrittableBill");
			break;

		case R.id.buttonGetBill:
			new GetAccountList(1).execute();
			break;

		case R.id.buttonMessage:
			new GetAccountList(2).execute();
			break;

		case R.id.buttonTables:
			new GetAccountList(4).execute();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (parent.getId()) {

		case R.id.gridCategories:
			showProducts(categories.get(position));
			break;

		case R.id.gridProducts:
			sellProduct(products.get(position));
			break;

		case R.id.listSearch:
			sellProduct(results.get(position));
			break;

		default:
			break;
		}
	}

	private void showProducts(Category category) {
		products = new ProductCrud(db).findByCategory(category.getId());
		gridProducts.setAdapter(new AdapterProductGridCash(getActivity(), products));
	}

	/**
	 * A menu opens Menu, a product with subproducts opens Seling, any other product adds a line at
	 * the header's rate (asking afterwards its price or weight when the product says so).
	 */
	private void sellProduct(Product product) {

		if (product.getIs_menu() == 1) {

			Intent intent = new Intent(getActivity(), Menu.class);
			intent.putExtra("idProduct", product.getId());
			// haveRate: the ticket has a rate; "rate": that rate, at which the menu line is priced
			intent.putExtra("haveRate", header.getRate() > 0);
			intent.putExtra("rate", String.valueOf(header.getRate()));
			startActivity(intent);

		} else if (product.getSubproducts() == 1) {

			// Seling works on the product's rows copied into SELING_SUBPRODUCT
			new SelingSubproductCrud(db).loadSeling(product.getId());

			Intent intent = new Intent(getActivity(), Seling.class);
			intent.putExtra("idProduct", product.getId());
			intent.putExtra("haveRate", header.getRate() > 0);
			startActivity(intent);

		} else {

			IntakeUtils.generateIntake(getActivity(), product, 1, buttonMenus.getText().toString(), header.getRate(), true);

			List<Detalle> details = ((Cash) getActivity()).getTicketFragment().getDetails();
			if (product.getAsk_price() == 1) {
				new DialogKeyboardDouble("Introduzca el precio", false, details, details.indexOf(lastDetalle)).show(getActivity().getSupportFragmentManager(), "dialog");
			} else if (product.getAsk_weight() == 1) {
				new DialogKeyboardDouble("Introduzca el peso", true, details, details.indexOf(lastDetalle)).show(getActivity().getSupportFragmentManager(), "dialog");
			}
		}
	}

	public Header getHeader() {
		return header;
	}

	/**
	 * Puts a header (retrieved or new) in the till: the ticket shows its lines and its total.
	 */
	public void setHeaderRefreshAll(Header headerNew) {

		header = headerNew;
		// The accounts of the list come without rate
		if (header.getRate() == 0) {
			header.setRate(prefRate());
		}

		TicketFragment ticket = ((Cash) getActivity()).getTicketFragment();
		ticket.setDetails(header.getDetails());
		ticket.setAdapterList(new AdapterListTicketFragment(getActivity(), header.getDetails()));
		ticket.setListAdapter(ticket.getAdapterList());
		ticket.setDescuentosACero();

		setDetailsToHeader(header.getDetails(), null);
	}

	/**
	 * Keeps the lines in the header, its amount (sum of the line amounts, discount lines with their
	 * negative amount) and its diners (units of the dinnerProduct setting), and shows the total.
	 */
	public void setDetailsToHeader(List<Detalle> details, Detalle detalle) {

		header.setDetails(details);
		if (detalle != null) {
			lastDetalle = detalle;
		}

		double amount = 0;
		for (Detalle d : details) {
			amount += d.getAmount();
		}
		header.setAmount(amount);

		String dinnerProduct = PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "dinnerProduct");
		if (!dinnerProduct.equals("")) {
			int dinners = 0;
			for (Detalle d : details) {
				if (dinnerProduct.equals(d.getIdProduct())) {
					dinners += (int) d.getQuantity();
				}
			}
			if (dinners > 0) {
				header.setDiners(dinners);
			}
		}
		numDinners.setText(Integer.toString(header.getDiners()));

		((Cash) getActivity()).getTicketFragment().setAmountWithDiscount(amount);
	}

	// 1 and 5 save the account
	public void launchSaveBill(int function) {
		new SendAccount(function, null, 0).execute();
	}

	public void lauchSendMessage(String json) {
		new SendAccount(0, json, 0).execute();
	}

	public void setPorcentajeDescuento(int porcentaje) {
		porcentajeDescuento = porcentaje;
	}

	/**
	 * An account already saved on the server is voided there; any other only empties the ticket.
	 */
	public void cancelAccount() {
		if (header.getIdHeader() != 0) {
			new SendAccount(3, null, 0).execute();
		} else {
			setHeaderRefreshAll(new Header());
		}
	}

	/**
	 * Asks the amount handed over (empty: the exact total) and charges the account.
	 */
	public void cashAccount() {

		setDetailsToHeader(header.getDetails(), null);

		final EditText input = numberInput(true);
		new AlertDialog.Builder(getActivity()).setTitle("Importe entregado")
		.setMessage("Total: " + ConversionUtils.getFormatPrice(header.getAmount(), false))
		.setView(input)
		.setPositiveButton("Cobrar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				String text = input.getText().toString().replace(",", ".");
				double handed = text.equals("") ? header.getAmount() : Double.parseDouble(text);
				new SendAccount(2, null, handed).execute();
			}
		})
		.setNegativeButton("Cancelar", null)
		.show();
	}

	private void askDinners() {

		final EditText input = numberInput(false);
		new AlertDialog.Builder(getActivity()).setTitle("Número de comensales")
		.setView(input)
		.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (input.getText().length() > 0) {
					header.setDiners(Integer.parseInt(input.getText().toString()));
					numDinners.setText(Integer.toString(header.getDiners()));
				}
			}
		})
		.setNegativeButton("Cancelar", null)
		.show();
	}

	// Numeric field of the plain keyboards
	private EditText numberInput(boolean decimal) {
		EditText input = new EditText(getActivity());
		input.setInputType(decimal ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
		return input;
	}

	// Rate of the preferences, 1 when unset
	private int prefRate() {
		String rate = PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "rate");
		return Integer.parseInt(rate.equals("") ? "1" : rate);
	}

	// 0 server reachable, 1 no network, 2 server not reachable (as DialogGetBill's tasks)
	private int checkServer(String url) {
		stateWifi = NetworkUtils.networkAvailable(context, true);
		if (stateWifi[0] != 0) {
			return 1;
		}
		return NetworkUtils.isURLReachable(url, context) ? 0 : 2;
	}

	private void launchErrorDialog(int cod) {
		switch (cod) {
		case 1:
			DialogUtils.launchNetworkDialog(getActivity(), stateWifi[1]);
			break;
		case 2:
			DialogUtils.launchServerDialog(getActivity());
			break;
		case 3:
			DialogUtils.launchTimeDialog(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * Open accounts shown in DialogGetBill with the same option: 1 retrieve, 2 printer message,
	 * 4 save onto a table. Codes: 0 listed, 1 no network, 2 server not reachable, 3 timeout,
	 * 4 server error.
	 */
	private class GetAccountList extends AsyncTask<Void, Void, Integer> {

		private int option;
		private RespPDA resp;
		private ProgressDialog progress;

		private GetAccountList(int option) {
			this.option = option;
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(getActivity(), "Espere", "Recuperando cuentas");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String url = NetworkUtils.getUrl(context);
			int cod = checkServer(url + "/controllers/getAccountList.htm");
			if (cod != 0) {
				return cod;
			}
			try {
				resp = HeaderManagement.getAccountList(url, context, option);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				return 3;
			}
			return resp.getStatus() == 1 ? 0 : 4;
		}

		@Override
		protected void onPostExecute(Integer cod) {
			progress.dismiss();
			if (cod == 0) {
				new DialogGetBill(resp.getList(), option, getActivity()).show(getActivity().getSupportFragmentManager(), "dialogGetBill");
			} else if (cod == 4) {
				DialogUtils.launchCustomDialog(getActivity(), resp.getStatusText());
			} else {
				launchErrorDialog(cod);
			}
		}
	}

	/**
	 * Sends the header with setAccount (function 1 and 5 save, 2 charge, 3 void) or, when json is
	 * given, a printer message with sendMessage. Codes: 0 answered, 1 no network, 2 server not
	 * reachable, 3 timeout. Status 1 shows the server's text in a toast and, for an account, starts
	 * a new empty ticket; any other status shows it in a dialog.
	 */
	private class SendAccount extends AsyncTask<Void, Void, Integer> {

		private int function;
		private String json;
		private double total;
		private double handed;
		private RespPDA resp;
		private ProgressDialog progress;

		private SendAccount(int function, String json, double handed) {
			this.function = function;
			this.json = json;
			this.handed = handed;
			this.total = header.getAmount();
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(getActivity(), "Espere", "Enviando al servidor");

			// Operator id (from "name - id"; none with the demo data) and terminal that send the account
			String operator = PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "operator");
			header.setIdEmployee(operator.equals("") ? "" : operator.substring(operator.lastIndexOf("-") + 2));
			header.setPdaName(PreferencesUtils.getValueOfPreferences(getActivity(), "NumierPreferences", "terminal"));
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String url = NetworkUtils.getUrl(context) + (json == null ? "/controllers/setAccount.htm" : "/controllers/sendMessage.htm");
			int cod = checkServer(url);
			if (cod != 0) {
				return cod;
			}
			try {
				if (json == null) {
					resp = HeaderManagement.setAccount(url, header, function, context);
					// setAccount reverses the lines when option2 is 0: back to the ticket's order
					if (header.getOption2() == 0) {
						Collections.reverse(header.getDetails());
					}
				} else {
					resp = HeaderManagement.sendMessage(url, json, context);
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				return 3;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer cod) {

			progress.dismiss();

			if (cod != 0) {
				launchErrorDialog(cod);
			} else if (resp.getStatus() != 1) {
				DialogUtils.launchCustomDialog(getActivity(), resp.getStatusText());
			} else {
				Toast.makeText(getActivity(), resp.getStatusText(), Toast.LENGTH_LONG).show();

				if (json == null) {
					if (function == 2) {
						new DialogSummary(total, handed).show(getActivity().getSupportFragmentManager(), "dialogSummary");
					}
					// The table list stays open after its tap
					if (function == 5) {
						DialogFragment tablesList = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("dialogGetBill");
						if (tablesList != null) {
							tablesList.dismiss();
						}
					}
					setHeaderRefreshAll(new Header());
				}
			}
		}
	}

}
