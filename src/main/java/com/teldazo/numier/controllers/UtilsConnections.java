package com.teldazo.numier.controllers;

import android.util.Log;

import com.teldazo.numier.fragments.CashFragment;
import com.teldazo.numier.fragments.ElegirMesa2;
import com.teldazo.numier.utils.PreferencesUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class UtilsConnections {

	public static final int __GET = 1;
	public static final int __POST = 2;
	public static final int __PUT = 3;
	public static final int __DELETE = 4;

	/**
	 * Returns the response body, an empty string when execution fails or the answer has no content
	 * (e.g. 204), or null for an unknown request type. ConnectTimeoutException is an IOException,
	 * so timeouts end in the catch blocks below and also give an empty string.
	 */
	public static String request(final int tipoPeticion, final String url, final String json, final String key, final String operario, boolean start, boolean lite, final int timeoutSocket) throws ConnectTimeoutException{

		String workerFilter = "S";

		// With start true the filter stays "S" and operario is always sent. Otherwise the
		// preference is read through whichever of the two screens is available.
		if(!start){
			if(ElegirMesa2.getElegirMesa2()==null){
				workerFilter = PreferencesUtils.getValueOfPreferences(CashFragment.getActivityCash(),"NumierPreferences", "workerFilter");
			}else{
				workerFilter = PreferencesUtils.getValueOfPreferences(ElegirMesa2.getElegirMesa2(),"NumierPreferences", "workerFilter");
			}
		}

		String newUrl;

		// Only "S" adds the operator, e.g. base "?key=K&operario=O", joined with "&" to a url that
		// already holds a query string (getAccount's "?Id=").
		String separator = url.contains("?") ? "&" : "?";
		if (workerFilter.equals("S")) {
			newUrl = url + separator + "key=" + key + "&operario=" + operario;
		} else {
			newUrl = url + separator + "key=" + key;
		}

		// Appended with "&" because "?" is always present by this point.
		if(lite){
			newUrl = newUrl + "&lite=1";
		}

		// the query string carries the key, so only the base url is logged
		Log.d("URL", url);

		String ret = "";
		boolean isPost = false;

		HttpParams httpParameters = new BasicHttpParams();
		// The connect timeout is fixed at 5 s; the read timeout comes from the caller.
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);


		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpUriRequest httpUriRequest = null;

		// Built on every call but used only for POST.
		HttpPost httpPost = new HttpPost(newUrl);

		switch (tipoPeticion) {
			case __GET:
				httpUriRequest = new HttpGet(newUrl);
				break;
			case __POST:
				isPost = true;

				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				// The JSON goes as the url-encoded value of a form field named "string", not as a
				// raw body.
				nameValuePairs.add(new BasicNameValuePair("string", json));

				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				break;
			case __PUT:
				// PUT sends the JSON as a raw UTF-8 body.
				httpUriRequest = new HttpPut(newUrl);
				((HttpPut) httpUriRequest).setEntity(StringJson2StringEntity(json));
				break;
			case __DELETE:
				httpUriRequest = new HttpDelete(newUrl);
				break;
			default:
				// Unknown types return null before any request is made.
				return null;
		}

		if (isPost) {
			// The body is the url-encoded form built above, so it is labelled as a form.
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			try {
				HttpEntity entity = client.execute(httpPost).getEntity();
				ret = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			httpUriRequest.setHeader("Content-Type", "application/json");
			try {
				HttpEntity entity = client.execute(httpUriRequest).getEntity();
				ret = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	private static StringEntity StringJson2StringEntity(String json) {

		// Stays null if UTF-8 is not supported.
		StringEntity stringEntity = null;

		try {
			stringEntity = new StringEntity(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return stringEntity;

	}

	/**
	 * Makes a synchronous JSON POST and returns the response body,
	 * or an empty string on failure.
	 */
	public static String requestPOST(String url, String data){

		String respStr = "";

		try {

			HttpClient httpClient = new DefaultHttpClient();

			HttpPost post = new HttpPost(url);
			post.setHeader("content-type", "application/json");

			StringEntity entity = new StringEntity(data,"UTF-8");
			entity.setContentEncoding (new BasicHeader("UTF-8", "application/json"));
			post.setEntity(entity);

			HttpResponse resp = httpClient.execute(post);
			respStr = EntityUtils.toString(resp.getEntity(), "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return respStr;
	}
}
