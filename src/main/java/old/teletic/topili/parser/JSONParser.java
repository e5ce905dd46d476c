/*
 * Fetches the body of an HTTP response as text with the Apache HTTP client, using two GET variants
 * and one form POST. The GET methods share the static fields is and json across all instances, so
 * a result stays in json until the next GET call resets it to "-10". getstringOFromUrl returns
 * that stored value without making any request. The POST variant keeps its own local stream and
 * returns "Down" on failure. Every request runs on the calling thread and blocks until the
 * response is read.
 */
package old.teletic.topili.parser;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class JSONParser {
	
	/**
	 * Static, so every instance and call shares it; each GET method stores the response stream
	 * here before reading it.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	/**
	 * Sentinel result: both GET methods set it back to "-10" before each request, so it is what
	 * they return when no body could be read.
	 */
	static String json = "-10";

	//var execute connection 
	public String getJSONFromUrl(String url){
		
		// Reset first so that a failed read returns "-10" and not the body left by an earlier
		// call.
		json = "-10";
		try {
			// percent-encode "é"
			url = url.replace("é", "%E9");
			// convert from HTTP spaced to hex
			url = url.replace(" ", "%20");
			
	        HttpGet httpGet = new HttpGet(url);
	        BasicHttpParams httpParameters = new BasicHttpParams();
	        // 600000 ms, which is ten minutes, is used for both the connect timeout and the socket
	        // read timeout.
	        int timeoutConnection = 600000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        int timeoutSocket = 600000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters); 
	       
	        Log.e("http status","starting execution");
	        BasicHttpResponse httpResponse = (BasicHttpResponse) httpClient.execute(httpGet);
	        Log.e("http status","Ending execution");
                
	        is = httpResponse.getEntity().getContent();
			
		} catch (UnsupportedEncodingException e) {
			Log.e("http status","UnsupportedEncodingException");
			e.printStackTrace();
			} 
		catch (ClientProtocolException e) {
			Log.e("http status","ClientProtocolException");
			e.printStackTrace();
			} 
		catch (IOException e) {
			Log.e("http status","IOException");
			e.printStackTrace();
			}
		
		try {
			// Reads the body line by line; readLine drops the line terminators and each line gets
			// "\n" back, so a body with no final newline gains one.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
			    sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();
		} catch (Exception e) {
		   Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		
		Log.e("---jsonjsonjson", json);	
		return json;

	}
	
//	var execute connection and RETURN STRING 
			public String getStringFromUrl2(String url){
			
				json = "-10";
				BufferedReader reader;
				StringBuilder sb;
				try {
					HttpGet httpGet = new HttpGet(url);
					BasicHttpParams httpParameters = new BasicHttpParams();
					// These are 30-second timeouts, against ten minutes in getJSONFromUrl, and
					// this variant does not replace "é" or spaces in the URL.
					int timeoutConnection = 30000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					int timeoutSocket = 30000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters); 
					Log.e("http status","starting execution");
					BasicHttpResponse httpResponse = (BasicHttpResponse) httpClient.execute(httpGet);
					Log.e("http status","Ending execution");
					is = httpResponse.getEntity().getContent();	

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					reader = new BufferedReader(new InputStreamReader(is,"UTF8"));
					sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					json = sb.toString();
				} catch (Exception e) {
					Log.e("Buffer Error", "Error converting result " + e.toString());
				}
				return json;
			}
			
	//get string
	public String getstringOFromUrl(String url){
			
	// Makes no request: it returns whatever the last GET call on any instance left in the static
	// json, or "-10".
	return json;

	}
	//*********************************************SET FORM
	
	public String getstringOFromUrl2(String URL, String id, String packet){
		// Posts id and packet as an urlencoded form and returns the body with "\n" after each
		// line, or "Down" when the request or the read fails.
		String responseBody="";
		BufferedReader reader=null;
		
		// Create a new HttpClient and Post Header
		DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams()); 
		
		HttpPost httppost = new HttpPost(URL);

		// Add your data
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		// id is URL-encoded here and then encoded again by UrlEncodedFormEntity, so "a b" becomes
		// "a+b" and is sent as "a%2Bb"; String.valueOf turns a null id or packet into the text
		// "null".
		params.add(new BasicNameValuePair("id_TPE", URLEncoder.encode(String.valueOf(id))));
		params.add(new BasicNameValuePair("Telcollect_Packet",String.valueOf(packet)));
		
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httppost.setHeader("Content-type", "application/x-www-form-urlencoded");					
		
		InputStream is = null;
		try {
			HttpResponse response = httpclient.execute(httppost);
			is = response.getEntity().getContent();

			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			responseBody = sb.toString();

		} catch (ClientProtocolException e) {
			// Any failure, whether at connect, execute or read, becomes the text "Down" instead of
			// an exception.
			responseBody="Down";
		} catch (Exception ex) {
			responseBody="Down";
		} finally {
			// Closing is best-effort: a close error is ignored, so the body already read is still
			// returned.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception squish) {
			}
		}

	return responseBody;
	}

}
