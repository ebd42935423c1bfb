package com.garlalix.patoopapp.core;

import android.content.Context;
import android.util.Log;

import com.garlalix.patoopapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET helpers. Each call waits on the network until the body is read or a timeout fires.
 */
public class GetRequest {

    /**
     * sWebPage is appended to the server_url string resource as it is, so it must carry its own
     * leading slash and query. Returns the body text, or "" on any failure.
     */
    public static String getMethod(String sWebPage, Context context) throws IOException {
        String response = "";
        BufferedReader reader = null;

        try {
            //create a url object
            URL url = new URL(context.getString(R.string.server_url) + sWebPage);
            //create a HttpURLConnection
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // use GET
            connection.setRequestMethod("GET");


            connection.setAllowUserInteraction(false);
            //Indicates if the current HttpURLConnection should follow redirects
            connection.setInstanceFollowRedirects(true);
            // 50000 ms is 50 s to connect and another 50 s to read, so a stalled server can hold
            // the caller for about 100 s.
            connection.setConnectTimeout(50000); //set the timeout

            connection.setReadTimeout(50000); //set the read timeout


            // get the response code
            // read the InputStream only when the response code is ok
            int statusCode = connection.getResponseCode();
            InputStream inputStream;

            // 200 and 201 read the normal body. Any other status reads the error body, and that
            // text comes back as the response.
            if (statusCode == 200 || statusCode == 201) {
                // get inputStream
                inputStream = connection.getInputStream();
            } else {
                // get error inputStream
                inputStream = connection.getErrorStream();
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // create a StringBuilder
            StringBuilder result = new StringBuilder();
            // attention in this while i don't verify if reader == null;
            String line;
            while ((line = reader.readLine()) != null) {
                // Adds back the line break that readLine removed, so a multi-line body keeps its
                // lines.
                result.append(line).append("\n");
            }
            response = result.toString();
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        } finally {
            // reader is still null when the failure happened before a stream was opened. This
            // check stops close from throwing in that case.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e("Exception", "" + e);
                }
            }
        }
        return response;
    }

    /**
     * GET request to the given full url
     *
     * @param sUrl full request url
     * @return response body, or an empty string on failure
     */
    public static String getGeneralMethods(String sUrl) {
        String response = "";
        BufferedReader reader = null;

        try {
            //create a url object
            URL url = new URL(sUrl);
            //create a HttpURLConnection
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // use GET
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-type", "application/json");
            // Asks any cache on the way not to serve a stored copy.
            connection.setRequestProperty("Cache-Control", "no-cache");
            // 5 s each here, a tenth of getMethod's timeouts, so this waits at most about 10 s.
            connection.setConnectTimeout(5000); //set the timeout
            connection.setReadTimeout(5000); //set the read timeout

            // get the response code
            // read the InputStream only when the response code is ok
            int statusCode = connection.getResponseCode();
            InputStream inputStream;
            if (statusCode == 200 || statusCode == 201) {
                // get inputStream
                inputStream = connection.getInputStream();
            } else {
                // get error inputStream
                inputStream = connection.getErrorStream();
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // create a StringBuilder
            StringBuilder result = new StringBuilder();
            // attention in this while i don't verify if reader == null;
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            response = result.toString();
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                Log.e("Exception", "" + e);
            }
        }
        return response;
    }
}
