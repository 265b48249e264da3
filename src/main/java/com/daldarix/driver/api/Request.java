/*
 * Sends every API call over HttpURLConnection and turns each reply or failure into a JsonResult.
 * get and post join BASE_URL and the path, encode the map through buildQuery, then run
 * prepareRequest, handleResponse and finishRequest in that order; handleResponse passes 200 bodies
 * to getResult for Gson parsing. The latest open connection sits in a static field shared by all
 * callers. Calls block until the reply arrives, so Android requires them off the main thread.
 */
package com.daldarix.driver.api;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.daldarix.driver.util.AppUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class Request {
	/**
	 * Read from the JVM system property api.base.url, with the default used when it is unset.
	 */
	public static final String BASE_URL = System.getProperty("api.base.url", "http://api.example");

	private static final int TIME_OUT_CONNECT_SECONDS = 5;
	
	/**
	 * Shared by all requests, so with overlapping calls it holds whichever connection was prepared
	 * last and is cleared by whichever finishes first.
	 */
	private static HttpURLConnection lastHttpURLConnection = null;

	public static HttpURLConnection getLastHttpURLConnection() {
		return lastHttpURLConnection;
	}

	
	public static JsonResult get(String path) {
		HashMap<String, String> map = new HashMap<String, String>();
		return get(path, map);
	}
	
	public static JsonResult get(String path, Map<String, String> map) {
		HttpURLConnection httpURLConnection = null;
		JsonResult result = new JsonResult();
		String query = buildQuery(map);
		StringBuilder builder = new StringBuilder(BASE_URL + path);
		// A path without '?' gets '?' plus the query, one with a query already gets '&'; an empty
		// map still adds the separator, e.g. "/v1/setting-read/index?".
		if (builder.toString().indexOf('?') == -1) {
			builder.append("?").append(query);
		} else {
			builder.append('&').append(query);
		}
		try {
			URL url = new URL(builder.toString());
	        Log.i("GET", url.toString());
			httpURLConnection = (HttpURLConnection) url.openConnection();
			prepareRequest(httpURLConnection);
			
			result = handleResponse(httpURLConnection);
			finishRequest(httpURLConnection);
		} catch (Exception e) {
			e.printStackTrace();
			
			if (e instanceof ConnectException
					|| e instanceof SocketTimeoutException
					|| e instanceof ConnectTimeoutException
					|| e instanceof UnknownHostException) {
				result.code = -1;
				result.msg = "无可用网络连接，请检查网络设置!";
			} else {
				result.code = -1;
				result.msg = e.getLocalizedMessage();
			}
		} finally {
	        // finishRequest already ran on success; repeating it here releases the connection when
	        // an exception skipped that call.
	        if (httpURLConnection != null) {
	            finishRequest(httpURLConnection);
	        }
		}
		
		return result;
	}
	
	
	public static JsonResult post(String path) {
		HashMap<String, String> map = new HashMap<String, String>();
		return post(path, map);
	}
	
	public static JsonResult post(String path, Map<String, String> map) {
		HttpURLConnection httpURLConnection = null;
		JsonResult result = new JsonResult();
		StringBuilder builder = new StringBuilder(BASE_URL + path);
		String body = buildQuery(map);
		
        try {
    		URL url = new URL(builder.toString());
            Log.i("POST url", url.toString());
            Log.i("POST Body", body);
			httpURLConnection = (HttpURLConnection) url.openConnection();
            // Must come before prepareRequest, which reads the method to decide setDoOutput.
            httpURLConnection.setRequestMethod("POST");

            prepareRequest(httpURLConnection);
            
            // Opening the output stream connects, so POST connection failures land in the catch
            // below and get the network message.
            OutputStream out = httpURLConnection.getOutputStream();
            out.write(body.getBytes());
            
            result = handleResponse(httpURLConnection);
            finishRequest(httpURLConnection);
        } catch (Exception e) {
        	e.printStackTrace();
        	
			if (e instanceof ConnectException
					|| e instanceof SocketTimeoutException
					|| e instanceof ConnectTimeoutException
					|| e instanceof UnknownHostException) {
				result.code = -1;
				result.msg = "无可用网络连接，请检查网络设置!";
			} else {
				result.code = -1;
				result.msg = e.getMessage();
			}
        } finally {
            if (httpURLConnection != null) {
            	finishRequest(httpURLConnection);
            }
        }
        
        return result;
	}

	private static JsonResult handleResponse(HttpURLConnection httpURLConnection) {
		JsonResult result = new JsonResult();
		
        try {

            int code = httpURLConnection.getResponseCode();
            
            if (code == HttpURLConnection.HTTP_OK) {
            	InputStreamReader reader = new InputStreamReader(httpURLConnection.getInputStream());
            	result = getResult(reader);
            } else {
                // A non-200 status becomes the result code with the status line as message, e.g.
                // code 404 and msg "404 Not Found".
                result.code = httpURLConnection.getResponseCode();
                result.msg = result.code + " " + httpURLConnection.getResponseMessage();
            }
        } catch (Exception e) {
        	e.printStackTrace();
            result.code = -1;
            result.msg = e.getMessage();
        }
        
		return result;
	}

	private static JsonResult getResult(InputStreamReader reader) throws IOException {
		JsonResult result;
		String json = "";
		try {
			BufferedReader br = new BufferedReader(reader);
			String line;
			while ((line = br.readLine()) != null) {
				json += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		Gson gson = new Gson();
        Log.i("json", "" + json);
        Log.i("json length", "" + json.length());
		try {
			result = gson.fromJson(json, JsonResult.class);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		// An empty body makes Gson return null and malformed JSON throws; both end up as API_ERROR
		// with msg "API ERROR".
		if (result == null) {
			result =new JsonResult();
			result.code = JsonResult.API_ERROR;
			result.msg = "API ERROR";
		}
		
		// Code 4001 broadcasts a TO_LOGIN intent through the application context before the result
		// is returned to the caller.
		if (result != null && result.code == JsonResult.ERROR_UNLOGINED) {
			Intent intent=new Intent();
	        intent.setAction("TO_LOGIN");
	        AppUtil.getContext().sendBroadcast(intent);
		}
		return result;
	}

	private static void prepareRequest(HttpURLConnection httpURLConnection) {
        // Only POST enables a request body; get never sets the method, so it stays at the default
        // GET with no body.
        httpURLConnection.setDoOutput("POST".equals(httpURLConnection.getRequestMethod()));
        httpURLConnection.setDoInput(true);
        httpURLConnection.setConnectTimeout(1000 * TIME_OUT_CONNECT_SECONDS);
        setRequestHeaders(httpURLConnection);
    	
        lastHttpURLConnection = httpURLConnection;

	}

	private static void finishRequest(HttpURLConnection httpURLConnection) {
		httpURLConnection.disconnect();
		lastHttpURLConnection = null;
	}


	private static void setRequestHeaders(HttpURLConnection httpURLConnection) {
		// Every request carries the app version and the current session id as headers.
		httpURLConnection.setRequestProperty("X-App-Version", AppUtil.getVersionName());
		httpURLConnection.setRequestProperty("X-Session-Id", AppUtil.getSessionId());
	}

	
	private static String buildQuery(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
        Log.i("buildQuery", map.toString());

		try {
			for(Map.Entry<String, String> item:map.entrySet()) {
				// Null values are skipped, values are UTF-8 URL-encoded and keys are appended as
				// given; e.g. order_id=7 and end_addr="A B" become "order_id=7&end_addr=A+B", in
				// HashMap iteration order.
				if (item.getValue() != null) {
					sb.append(item.getKey()).
						append('=').
						append(URLEncoder.encode(item.getValue(), "UTF-8")).
						append('&'); 
				}
			}
			// Drops the trailing '&'; an empty map yields "".
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length()-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
