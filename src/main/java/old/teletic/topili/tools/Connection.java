/*
 * Entry point for HTTP calls. Every sendToServer overload funnels into the seven-argument version,
 * which checks connectivity with ConnectionDetector and then hands the request to HTTP_process,
 * either as the params map or as a JSON string body. When offline, the POST path returns a map
 * with MSG set to NO_INTERNET and an empty STATUS, while the GET path returns an empty map.
 * getBitmapFromURL instead downloads and decodes an image directly with HttpURLConnection.
 */
package old.teletic.topili.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import old.teletic.topili.ConnectionDetector;

@SuppressWarnings("unchecked")

public class Connection {


	
	//send post
			@SuppressWarnings("rawtypes")
			public Map<String, String> sendToServer(
													Context context,

													String url, 
													Map params) {

				 // params only: no header, the map is not sent as JSON, and the method becomes
				 // POST through the overload below.
				 return this.sendToServer(context, url, params, null, false, null);
			}

			
			//send post
			public Map<String, String> sendToServer(
													Context context,

													String url, 
													Map header, 
													Map params) {

				 // This overload takes header before params; it passes them on in the params,
				 // header order the shared overloads expect.
				 return this.sendToServer(context, url, params, header, false, null);
			}
	//send post
		public Map<String, String> sendToServer(
												Context context,
												
												String url, 
												Map params, 
												Map header, 
												boolean isjsonString,
												String stringAsJson) {

			 // Fixes the method to "POST".
			 return this.sendToServer(context, url, params, header, isjsonString, "POST", stringAsJson);
		}

		public Map<String, String> sendToServer(
												Context context,
												
												String url, 
												Map params, 
												Map header, 
												boolean isjsonString) {

			 return this.sendToServer(context, url, params, header, isjsonString, "POST", null);
		}


		/**
		 * When isjsonString is false, stringAsJson is ignored and params go as a map. When it is
		 * true, the body is stringAsJson if it is given, or otherwise params serialized by Gson,
		 * so a map {a="1"} becomes {"a":"1"}.
		 */
		public Map<String, String> sendToServer(
												Context context,
												
												String url, 
												Map params, 
												Map header, 
												boolean isjsonString,
												String method,
												String stringAsJson
												) {

		Map<String, String> httpRespons = new HashMap<>();

		ConnectionDetector connexionDetector = new ConnectionDetector(
				context);
		// No request is attempted without a connection.
		if (connexionDetector.isConnectingToInternet(context)) {

			Log.d("uri", " ############## uri ############# " + url);
			HTTP_process httpProcess = new HTTP_process();
			if(!isjsonString)
				httpRespons = httpProcess.sendPost(url, params, header, method);
			else
				if (stringAsJson==null) {
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(params, Map.class);
					httpRespons = httpProcess.sendPost(url, json, header, method);
				}
				else
					httpRespons = httpProcess.sendPost(url, stringAsJson, header, method);
			Log.d("response: ", httpRespons.toString());
		} else {
			Log.d("Connexion", "impossible to internet");
			// An offline marker callers can test for; STATUS is empty text here rather than an
			// HTTP code.
			httpRespons.put("MSG", "NO_INTERNET");
			httpRespons.put("STATUS", "");
		}
		return httpRespons;
	}

	
	
	
	
	//send get
	/**
	 * 
	 * @param context
	 * @param uri
	 * @param parametres
	 * @param header
	 * @return Map is empty in case there is no connection
	 */
	public Map<String, String> sendGetRequest(Context context,
			String uri, Map parametres, Map header) {
		// Delegates with a timeout of 0, passed unchanged to HTTP_process.sendGetURL.
		return this.sendGetRequest(context, uri, parametres, header, 0);
	}

	public Map<String, String> sendGetRequest(
			Context context, 
			String uri,
			Map parametres, 
			Map header, 
			int timeout
			) {
		Map<String, String> httpRespons = new HashMap<>();
		ConnectionDetector connexionDetector=new ConnectionDetector(context);
		// When offline, no request is made and the returned map stays empty, as the javadoc above
		// states.
		if(connexionDetector.isConnectingToInternet(context)){
			
			HTTP_process httpProcess= new HTTP_process();
			httpRespons = httpProcess.sendGetURL(uri, parametres, header, timeout);

		}
		return httpRespons;
	}

	
	/**
	 * Returns the decoded image or null on any IOException; BitmapFactory.decodeStream also
	 * returns null when the bytes are not an image. header must not be null, since its entries are
	 * iterated and each one becomes a request property.
	 */
	public Bitmap getBitmapFromURL(
			String src,
			Map<String, String> header
			) {
	    HttpURLConnection connection = null;
	    try {	    	
	        Log.d("bitmap" , "111");
	        URL url = new URL(src);
	        connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        for (Map.Entry<String, String> entry : header.entrySet()) {
	        	connection.setRequestProperty(entry.getKey(), entry.getValue());
	        }
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Log.d("bitmap" , "222");
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        Log.d("bitmap" , "333");
	        input.close();
	        return myBitmap;
	    } catch (IOException e) {
	    	Log.d("bitmap" , "5555");
	        e.printStackTrace();
	        return null;
	    } finally {
	        // Disconnecting in finally releases the connection on success and on failure alike.
	        if (connection != null) connection.disconnect();
	    }
	}
	

	
}
