package com.Obmerio.route;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JSONParser {

	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";

	public JSONParser() {

	}

	/**
	 * Sends a POST with no body and returns the body text, read as UTF-8, with a newline appended
	 * to each line. The fields are static and shared across calls; each call starts them empty,
	 * so a failure returns "" and never the text from the previous call.
	 */
	public String getJSONFromUrl(String url) {
		is = null;
		json = "";

		try {
			URL obj = new URL(url);
			HttpURLConnection con = (HttpURLConnection) obj.openConnection();

			con.setRequestMethod("POST");

			System.out.println("Response Code: " + con.getResponseCode());

			is=new BufferedInputStream(con.getInputStream());


		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			json = sb.toString();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// return JSON String
		return json;

	}
}
