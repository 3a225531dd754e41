/*
 * Talks to the order server for a handheld device: it lists open accounts, loads one account with
 * its lines, sends an edited account back, and posts a raw JSON message. Each public method reads
 * the device serial and the operator suffix from the "NumierPreferences" store and wraps one
 * UtilsConnections.request call in a FutureTask. A one-thread executor runs the task, and the
 * caller blocks on get(). getAccount turns the server's JSON rows into Header and Detalle objects,
 * resolving product, subproduct and modifier ids through the local Database. setAccount serializes
 * a Header the other way. Results come back as RespPDA objects or as a Header whose bill name
 * carries the status.
 */
package com.teldazo.numier.controllers;

import android.app.Activity;
import android.util.Log;

import com.teldazo.numier.bd.Database;
import com.teldazo.numier.bd.ModifierCrud;
import com.teldazo.numier.bd.ProductCrud;
import com.teldazo.numier.bd.SubproductCrud;
import com.teldazo.numier.models.Detalle;
import com.teldazo.numier.models.Header;
import com.teldazo.numier.models.Modifier;
import com.teldazo.numier.models.Product;
import com.teldazo.numier.models.RespPDA;
import com.teldazo.numier.models.Subproduct;
import com.teldazo.numier.utils.ConversionUtils;
import com.teldazo.numier.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state, so calls from different screens share
 * nothing except the preferences they read.
 */
public class HeaderManagement {

	/**
	 * Positions of the fields inside each account row array that getAccountList reads.
	 */
	public static final int __BILL_ID = 0;
	public static final int __BILL_NUMBER = 1;
	public static final int __BILL_NAME = 2;
	public static final int __BILL_DINNER = 3;
	public static final int __BILL_AMOUNT = 4;
	public static final int __BILL_PRINTED = 5;
	public static final int __BILL_LOCKED = 6;
	/**
	 * getAccountList reads index 7 for every row, even when its option is not 2. A row shorter
	 * than eight entries therefore throws and ends the parse.
	 */
	public static final int __BILL_PRINTERS = 7;

	/**
	 * These are positions in each "details" row that getAccount reads. setAccount writes its rows
	 * in a different order of thirteen entries, so these indices do not describe the outgoing
	 * format.
	 */
	public static final int __DETAIL_PRODUCT_ID = 0;
	public static final int __DETAIL_PRICE = 1;
	public static final int __DETAIL_QUANTITY = 2;
	public static final int __DETAIL_AMOUNT = 3;
	public static final int __DETAIL_RATE = 4;
	public static final int __DETAIL_SUBPRODUCTS = 5;
	public static final int __DETAIL_OPTION = 6;
	public static final int __DETAIL_MODIFIERS = 7;
	public static final int __DETAIL_NUM_ORDEN = 8;
	public static final int __DETAIL_EXTRAS = 9;
	public static final int __DETAIL_OPCIONAL = 10;

	// USE: Get the list of the tables to the pda
	public static RespPDA getAccountList(final String url, final Activity context, final int option) throws ConnectTimeoutException{

		// The serial is passed to request as the "key" query parameter on every call in this
		// class.
		final String key = PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "serial");
		// Keeps what follows the last "-" plus one more character, so "Ana-Belén - 3" gives "3".
		// Without a dash, lastIndexOf returns -1 and only the first character is dropped.
		final String operator = PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "operator").substring(
				PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "operator").lastIndexOf("-")+2, 
				PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "operator").length()
				);

		// The work runs on a pool thread, but futureResult.get() below blocks the calling thread
		// until it ends. A caller can wait up to the 5 s connect timeout plus the 10 s socket
		// timeout that request sets.
		FutureTask<RespPDA> futureResult = new FutureTask<RespPDA>(
				new Callable<RespPDA>() {

					@Override
					public RespPDA call() throws Exception {

						// A start flag of false makes request read the "workerFilter" preference
						// to decide whether the operator goes in the query string. A lite flag of
						// false adds nothing.
						final String respStr = UtilsConnections.request(UtilsConnections.__GET, url+"/controllers/getAccountList.htm", null, key, operator, false, false, 10000);
						Log.d("respStr", respStr);

						// The list stays null unless the body parses as JSON with an "accounts"
						// array. An empty or non-JSON body therefore yields a RespPDA with a null
						// list.
						List<Header> accountList = null;

						try {
							JSONObject responseJSON = new JSONObject(respStr);
							JSONArray accounts = responseJSON.getJSONArray("accounts");
							accountList = new ArrayList<Header>();

							for (int i = 0; i < accounts.length(); i++) {

								JSONArray jsonSubArray = accounts.getJSONArray(i);
								//Transformamos el array de impresoras
								JSONArray jsonPrinters = jsonSubArray.getJSONArray(__BILL_PRINTERS);
								String[] printers = null;

								// For any other option, printers stays null and each Header gets
								// no printer array.
								if(option == 2){
									//Solo con la opcion 2 se inicializa el array de impresoras
									printers = new String[jsonPrinters.length()];
									for (int j = 0; j < jsonPrinters.length(); j++) {
										printers[j] = jsonPrinters.getString(j);	
									}									
								}

								// Ids, counts and flags are read with getInt and the amount with
								// getDouble. A non-numeric value throws here, and the rows added
								// so far are kept in the partial list.
								accountList.add(new Header(
										jsonSubArray.getInt(__BILL_ID), //ID_CABECERA
										jsonSubArray.getInt(__BILL_NUMBER), //NUM_FACTURA
										jsonSubArray.getString(__BILL_NAME), //NOM_FACTURA
										jsonSubArray.getInt(__BILL_DINNER), //COMENSALES
										jsonSubArray.getDouble(__BILL_AMOUNT), //IMPORTE
										jsonSubArray.getInt(__BILL_PRINTED), //IMPRESA
										jsonSubArray.getInt(__BILL_LOCKED), //BLOQUEADO
										0,0,0,0,0,
										printers
										));
							}

						} catch (Exception e) {

							// Code 0 carries the raw body as the message, so the caller can show
							// what the server sent. The list may be null or partly filled.
							return new RespPDA(0, accountList, respStr);
						}

						// Code 1 means every row was parsed, and an empty "accounts" array gives
						// an empty list.
						return new RespPDA(1, accountList, "");
					}
				});

		// A fresh single-thread pool is made for each call. Shutting it down in finally lets its
		// thread end after the one task.
		ExecutorService executor = Executors.newFixedThreadPool(1);
		executor.execute(futureResult);

		// If get() is interrupted or the task throws, this empty RespPDA is returned rather than
		// null.
		RespPDA respuesta = new RespPDA();

		try {
			respuesta = futureResult.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} finally {
			executor.shutdown();
		}

		return respuesta;

	}

	// USE: Get the account with the details
	public static Header getAccount(final String url, final Database db, final Activity context) throws ConnectTimeoutException{

		// The bill name doubles as the result code: "ok" on success, "99" no details or details
		// that could not all be read, "98" a
		// detail with a null modifiers field, "97" an empty product id, "96" a product not in the
		// local database, otherwise the server message. Each error code replaces the header with a
		// new one.
		final String key = PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "serial");
		final String operator = PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "operator").substring(
				PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "operator").lastIndexOf("-")+2, 
				PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "operator").length()
				);

		FutureTask<Header> futureResult = new FutureTask<Header>(
				new Callable<Header>() {

					@Override
					public Header call() throws Exception {

						// Unlike getAccountList, the url is used exactly as given, so the caller
						// supplies the full address. request joins its own parameters with "&"
						// when that address already has a query string.
						String respStr = UtilsConnections.request(UtilsConnections.__GET, url, null, key, operator, false, false, 10000);
						Log.d("resp", respStr);

						// This header collects the details while the bill name stays "ok". Each
						// error branch below swaps it for a new Header.
						Header header = new Header();

						try {
							JSONObject responseJSON = new JSONObject(respStr);
							String status = responseJSON.getString("status");

							if (status.equals("ok")) { // todo ok
								header.setBillName("ok");

								JSONArray details = responseJSON.getJSONArray("details");

								// An "ok" status with an empty details array is treated as an
								// error ("99") rather than as an empty account.
								if (details.length() > 0) {
									Log.d("p",String.valueOf(details.length()));

									// llenamos los detalles
									for (int i = 0; i < details.length(); i++) {
										// se hacen los splits de los subproductos
										// y de los modificadores

										JSONArray detail = details.getJSONArray(i);

										// The subproduct field is read without an isNull check, so
										// every row must have it. For example, "3,7" becomes two
										// lookups, findById(3) and findById(7), kept in that
										// order.
										String subProductsId = detail.getString(__DETAIL_SUBPRODUCTS);
										List<Subproduct> subProducts = new ArrayList<Subproduct>();
										String[] ids;

										if (subProductsId.length() > 0) {

											ids = subProductsId.split(",");

											for (int k = 0; k < ids.length; k++) {
												// Whatever findById returns is added as is. An id
												// such as " 7" with a space makes parseInt throw,
												// and the catch then turns the "ok" header into
												// "99".
												Subproduct s = new SubproductCrud(db).findById(Integer.parseInt(ids[k]));
												subProducts.add(s);
											}

										}

										List<Subproduct> subProductsExtras = new ArrayList<Subproduct>();
										// Extras and optional subproducts may be absent or JSON
										// null. Either case leaves an empty list.
										if(!detail.isNull(__DETAIL_EXTRAS)){
											String subProductsIdExtras = detail.getString(__DETAIL_EXTRAS);
											if (subProductsIdExtras.length() > 0) {

												ids = subProductsIdExtras.split(",");

												for (int k = 0; k < ids.length; k++) {
													Subproduct s = new SubproductCrud(db).findById(Integer.parseInt(ids[k]));
													subProductsExtras.add(s);
												}
											}
										}

										List<Subproduct> subProductsOpcionales = new ArrayList<Subproduct>();
										if(!detail.isNull(__DETAIL_OPCIONAL)){
											String subProductsIdOpcionales = detail.getString(__DETAIL_OPCIONAL);
											if (subProductsIdOpcionales.length() > 0) {

												ids = subProductsIdOpcionales.split(",");

												for (int k = 0; k < ids.length; k++) {
													Subproduct s = new SubproductCrud(db).findById(Integer.parseInt(ids[k]));
													subProductsOpcionales.add(s);
												}
											}
										}

										List<Modifier> mods = new ArrayList<Modifier>();

										// The loop continues after this. Later lines are added to
										// the replacement header, whose name stays "98", so the
										// caller sees the code and not "ok".
										if (detail.isNull(__DETAIL_MODIFIERS)) {
											header = new Header();
											header.setBillName("98"); 
											// error en el json que llego
										} else { // hay modificadores, los
											// buscamos en la BD
											String modifiers = detail
													.getString(__DETAIL_MODIFIERS);

											// solo buscamos los modificadores en la BD si hay modificadores
											if (modifiers.length() > 0) {

												String[] modifierIds = modifiers.split(",");
												for (int m = 0; m < modifierIds.length; m++) {
													Modifier mod = new ModifierCrud(db).findById(Integer.parseInt(modifierIds[m]));
													// A modifier not in the local database is left out, not kept as null.
													if (mod != null) {
														mods.add(mod);
													}
												}
											}
										}

										Detalle detalle;

										// el id del producto es vacio
										if (detail.getString(__DETAIL_PRODUCT_ID).equals("")) { 
											header = new Header();
											header.setBillName("97");
											// error servicio
										} else if (detail.getString(__DETAIL_PRODUCT_ID).equals("ZZZZZ")){ // Articulo no definido
											// This id gets a fixed name and no product lookup.
											// Modifiers, extras and optional subproducts are not
											// attached.
											detalle = new Detalle("ZZZZZ", "Artículo no definido", 
													detail.getDouble(__DETAIL_QUANTITY),
													detail.getDouble(__DETAIL_PRICE),
													detail.getDouble(__DETAIL_AMOUNT),
													detail.getString(__DETAIL_RATE),
													detail.getString(__DETAIL_OPTION), 
													i, 1, subProducts, "");

											header.getDetails().add(detalle);
										} else if (detail.getString(__DETAIL_PRODUCT_ID).equals("DDDDD")){ // Descuento
											// For a discount row, the subproduct field holds the
											// percentage. For "10", the single Subproduct is (10,
											// "10", 0), the name becomes "Descuento 10%", and the
											// amount passed is 10.0 from that same field rather
											// than from the amount index.
											subProducts = new ArrayList<Subproduct>();
											// Añadimos un subproducto 
											// A modo de Registro para guardar el % de descuento
											Subproduct newSubproduct = new Subproduct(detail.getInt(__DETAIL_SUBPRODUCTS),detail.getString(__DETAIL_SUBPRODUCTS),0);
											subProducts.add(newSubproduct);

											detalle = new Detalle("DDDDD", "Descuento "+detail.getString(__DETAIL_SUBPRODUCTS)+"%", 
													detail.getDouble(__DETAIL_QUANTITY),
													detail.getDouble(__DETAIL_PRICE),
													detail.getDouble(__DETAIL_SUBPRODUCTS), 
													detail.getString(__DETAIL_RATE),
													detail.getString(__DETAIL_OPTION), 
													i, 1, subProducts, "");

											header.getDetails().add(detalle);
										} else { // el id no es "", tenemos
											// detalles en el pedido

											Product product = new ProductCrud(db)
											.findById(detail
													.getString(__DETAIL_PRODUCT_ID));

											Log.d("ID", detail
													.getString(__DETAIL_PRODUCT_ID));

											if (product == null) {
												header = new Header();
												header.setBillName("96");
												// error no tenemos el producto
												// en la bd local
											}

											// An order number of "2" becomes "2º". Both "0" and a
											// missing or null field give an empty string.
											String numOrden="";
											if(!detail.isNull(__DETAIL_NUM_ORDEN)){
												if(!detail.getString(__DETAIL_NUM_ORDEN).equals("0")){
													numOrden = detail.getString(__DETAIL_NUM_ORDEN)+"º";
												}
											}

											// The loop index i is passed as the line's position.
											// The ordered, extra and optional subproduct lists are
											// attached in separate steps.
											detalle = new Detalle(product.getId(),
													product.getName(),
													detail.getDouble(__DETAIL_QUANTITY),
													detail.getDouble(__DETAIL_PRICE),
													detail.getDouble(__DETAIL_AMOUNT),
													detail.getString(__DETAIL_RATE),
													detail.getString(__DETAIL_OPTION), 
													i, 1, subProducts, numOrden);
											// A fractional quantity is flagged, for example 1.5 %
											// 1 = 0.5. A whole value such as 2.0 gives 0, so the
											// flag stays false.
											if ((detalle.getQuantity()%1)!=0){
												detalle.setDecimalQuantity(true);
											}
											detalle.setListModifier(mods);
											detalle.setListSubProductsExtra(subProductsExtras);
											detalle.setListSubProductsOpcional(subProductsOpcionales);
											header.getDetails().add(detalle);
										}
									}

									// "account" is read as a string and parsed, so a non-numeric
									// value throws and the catch reports "99".
									header.setNumBill(Integer.parseInt(responseJSON.getString("account")));
									header.setRate(responseJSON.getInt("rate"));

									//Transformamos el array de impresoras
									JSONArray jsonPrinters = responseJSON.getJSONArray("printers");
									// The printer array is built for every account loaded with
									// details. This differs from getAccountList, which builds it
									// only for option 2.
									String[] printers = new String[jsonPrinters.length()];
									for (int j = 0; j < jsonPrinters.length(); j++) {
										printers[j] = jsonPrinters.getString(j);	
									}
									header.setPrinters(printers);
									// The database is closed only on this success path. An error
									// code returned earlier leaves it open.
									db.close();
								} else {
									// This replaces any details gathered so far, because there are
									// none on this branch.
									header = new Header();
									header.setBillName("99");
									// account sin details
								}
							} else { // fin status "ok"
								// A non-"ok" status must come with a "message". That text becomes
								// the bill name the caller checks.
								String message = responseJSON.getString("message");

								Log.e("message", message);

								header.setBillName(message);
							}

						} catch (Exception e) {
							// A failure after "ok" (e.g. a non-numeric id) leaves the details
							// partial: "99", not "ok". Before "ok" the header returns as built.
							if (header.getBillName().equals("ok")) {
								// A fresh header is used so the caller cannot mistake partly built
								// details for a complete account.
								header = new Header();
								header.setBillName("99");
							}
						}
						return header;
					}
				});

		ExecutorService executor = Executors.newFixedThreadPool(1);
		executor.execute(futureResult);

		Header respuesta = null;

		try {
			// On interruption or a task failure the error is only printed, and null is returned.
			respuesta = futureResult.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} finally {
			executor.shutdown();
		}

		return respuesta;

	}

	// USE: Send the account with the details
	public static RespPDA setAccount(final String url, final Header header, final int option, final Activity context) throws ConnectTimeoutException{

		final String key = PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "serial");
		final String operator = PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "operator").substring(
				PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "operator").lastIndexOf("-")+2, 
				PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "operator").length()
				);

		FutureTask<RespPDA> futureResult = new FutureTask<RespPDA>(
				new Callable<RespPDA>() {

					@Override
					public RespPDA call() throws Exception {

						//Creamos el json
						JSONObject object = new JSONObject();

						// Header fields go out as top-level keys, with "function" taken from the
						// option argument and not from the header.
						object.put("id", header.getIdHeader());// id cabecera
						object.put("name", header.getBillName());// name
						object.put("number", header.getNumBill());// num bill
						object.put("dinners", header.getDiners());// # dinners
						object.put("id_employee", header.getIdEmployee());// id employee
						object.put("pdaName", header.getPdaName());// pda name
						object.put("function", option); // function
						object.put("option1", header.getOption1());
						object.put("option2", header.getOption2()); // modo de impresion de la factura
						object.put("option3", header.getOption3());
						object.put("tipo_cobro", header.getTipoCobro());

						JSONArray details = new JSONArray();

						// Collections.reverse reorders this list object in place, so the order the
						// server receives depends on option2.
						List<Detalle> listDetail = header.getDetails();

						//Si la factura se imprime primero por cocina, la contamos al reves
						if(header.getOption2()==0){
							Collections.reverse(listDetail);
						}

						// Each line becomes a positional array in this order: product id, price,
						// quantity, amount, rate, subproducts, option, printed, order number,
						// no-print flag, modifiers, extras and optional subproducts.
						for (Detalle detailItem : listDetail) {

							JSONArray detail = new JSONArray();

							detail.put(detailItem.getIdProduct()); // id product
							// Price and amount go through ConversionUtils.getFormatPricePretty,
							// while quantity is sent as the raw double.
							detail.put(ConversionUtils.getFormatPricePretty(detailItem.getPrice())); // price
							detail.put(detailItem.getQuantity()); // quantity
							detail.put(ConversionUtils.getFormatPricePretty(detailItem.getAmount())); // amount
							detail.put(detailItem.getRate()); // rate
							// hacemos el merge de los subproducts;
							StringBuilder subProduct = new StringBuilder("");

							List<Subproduct> listSubProduct;
							// A null list is treated as empty, so the field is sent as "".
							if (detailItem.getListSubProducts() == null) {
								listSubProduct = new ArrayList<Subproduct>();
							} else {
								listSubProduct = detailItem.getListSubProducts();
							}

							// Null entries are skipped. The comma goes before each id only once
							// the builder is non-empty, so ids 3, null and 7 give "3,7" with no
							// stray comma.
							if (listSubProduct.size() != 0) {
								for (int i = 0; i < listSubProduct.size(); i++) {
									if (listSubProduct.get(i) != null) {
										if (subProduct.length() > 0)
											subProduct.append(",");
										subProduct.append(listSubProduct.get(i).getId());
									}
								}
							}
							// The subproducts are sent as one comma-joined string, the same form
							// getAccount splits when reading.
							detail.put(subProduct.toString()); // subproducts
							detail.put(detailItem.getOption()); // option
							detail.put(detailItem.getPrinted()); // printed
							detail.put(detailItem.getNumOrden());
							// no imprimir
							if(detailItem.isNoImprimir()){
								// The flag is sent as 1 or 0 rather than as a JSON boolean.
								detail.put(1);
							}else{
								detail.put(0);
							}

							StringBuilder modifiers = new StringBuilder("");

							List<Modifier> listModifiers;
							if (detailItem.getListModifier() == null) {
								listModifiers = new ArrayList<Modifier>();
							} else {
								listModifiers = detailItem.getListModifier();
							}

							if (listModifiers.size() != 0) {
								for (int i = 0; i < listModifiers.size(); i++) {
									// Here the comma follows every id except the last, so ids 4
									// and 9 give "4,9". Entries are not null-checked as the
									// subproduct lists are.
									modifiers.append(listModifiers.get(i).getId());
									if (i < listModifiers.size() - 1)
										modifiers.append(",");
								}
							}
							detail.put(modifiers.toString()); // modifiers

							// Extras use the same null-skipping join as the ordered subproducts.
							StringBuilder subProductExtras = new StringBuilder("");

							List<Subproduct> listSubProductExtras;
							if (detailItem.getListSubProductsExtra() == null) {
								listSubProductExtras = new ArrayList<Subproduct>();
							} else {
								listSubProductExtras = detailItem.getListSubProductsExtra();
							}

							if (listSubProductExtras.size() != 0) {
								for (int i = 0; i < listSubProductExtras.size(); i++) {
									if (listSubProductExtras.get(i) != null) {
										if (subProductExtras.length() > 0)
											subProductExtras.append(",");
										subProductExtras.append(listSubProductExtras.get(i).getId());
									}
								}
							}
							detail.put(subProductExtras.toString()); 
							
							
							// Optional subproducts use the same join and make up the last element
							// of the row.
							StringBuilder subProductOpcional = new StringBuilder("");

							List<Subproduct> listSubProductOpcional;
							if (detailItem.getListSubProductsOpcional() == null) {
								listSubProductOpcional = new ArrayList<Subproduct>();
							} else {
								listSubProductOpcional = detailItem.getListSubProductsOpcional();
							}

							if (listSubProductOpcional.size() != 0) {
								for (int i = 0; i < listSubProductOpcional.size(); i++) {
									if (listSubProductOpcional.get(i) != null) {
										if (subProductOpcional.length() > 0)
											subProductOpcional.append(",");
										subProductOpcional.append(listSubProductOpcional.get(i).getId());
									}
								}
							}
							detail.put(subProductOpcional.toString()); 
							

							details.put(detail); // details
						}

						// The details key holds an array of arrays, one per line, after any
						// reversal above.
						object.put("details", details);

						Log.d("object", object.toString(1));

						// request sends the JSON text as the form field "string" in a url-encoded
						// POST body.
						String respStr = UtilsConnections.request(UtilsConnections.__POST, url, object.toString(), key, operator, false, false, 10000);
						Log.d ("respuesta" , "resp " + respStr);

						int codeResponse = 0;
						String messageResponse = "";
						try {
							JSONObject respJSON = new JSONObject(respStr);
							// The status arrives as a string and is parsed to an int, so a
							// non-numeric status falls into the catch below.
							codeResponse = Integer.parseInt(respJSON.getString("status"));
							messageResponse = respJSON.getString("statusText");
						} catch (Exception e) {
							// Code 3 stands for any unreadable answer. This includes the empty
							// string request returns when the connection fails, which makes the
							// JSONObject constructor throw, and the raw body is then kept as the
							// message.
							codeResponse = 3;
							messageResponse = respStr;
						}

						// No list is returned, only the status code and its text.
						return new RespPDA(codeResponse, null, messageResponse);

					}
				});

		ExecutorService executor = Executors.newFixedThreadPool(1);
		executor.execute(futureResult);

		RespPDA resp = null;

		try {
			// If the task fails or the wait is interrupted, resp stays null, and callers must
			// allow for that.
			resp = futureResult.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} finally {
			executor.shutdown();
		}

		return resp;

	}

	/**
	 * This posts a JSON string built by the caller, unchanged, as the form field "string". It
	 * reads the response the same way setAccount does.
	 */
	public static RespPDA sendMessage(final String url, final String json, final Activity context) throws ConnectTimeoutException{

		final String key = PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "serial");
		final String operator = PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "operator").substring(
				PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "operator").lastIndexOf("-")+2, 
				PreferencesUtils.getValueOfPreferences(context,"NumierPreferences", "operator").length()
				);

		FutureTask<RespPDA> futureResult = new FutureTask<RespPDA>(
				new Callable<RespPDA>() {

					@Override
					public RespPDA call() throws Exception {

						// The url is used as given, and the key and operator are added by request.
						String respStr = UtilsConnections.request(UtilsConnections.__POST, url, json, key, operator, false, false, 10000);
						Log.d ("resp" , respStr);

						int codeResponse = 0;
						String messageResponse = "";
						try {
							JSONObject respJSON = new JSONObject(respStr);							
							codeResponse = Integer.parseInt(respJSON.getString("status"));
							messageResponse = respJSON.getString("statusText");
						} catch (Exception e) {
							// As in setAccount, a body that is not JSON or has a non-numeric
							// status gives code 3 with the raw text as the message.
							codeResponse = 3;
							messageResponse = respStr;
						}
						return new RespPDA(codeResponse, null, messageResponse);

					}
				});

		ExecutorService executor = Executors.newFixedThreadPool(1);
		executor.execute(futureResult);

		// This stays null when get() is interrupted or the task throws, so callers must handle a
		// null result.
		RespPDA resp = null;

		try {
			resp = futureResult.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} finally {
			executor.shutdown();
		}

		return resp;

	}

}
