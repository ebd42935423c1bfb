package com.garlalix.patoopapp.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the IP lookup response as text. Any failure is logged and returns an empty string, so
 * callers never see the IOException.
 */
public class GetIPRequest {
    public static String getMethod() throws IOException {

        String response = "";
        BufferedReader reader = null;
        try {
            // Create a url object
            URL url = new URL("http://ip-api.com/json");
            // Create a urlconnection object
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Set the request method. GET OR POST.
            urlConnection.setRequestMethod("GET");
            // wait 5 sec to connect
            urlConnection.setConnectTimeout(5000);
            // wait 5 sec for read the response
            urlConnection.setReadTimeout(5000);
            // get the response code
            // read the InputStream only when the response code is ok
            int statusCode = urlConnection.getResponseCode();
            InputStream inputStream;
            // Only 200 and 201 read the normal body. Every other status reads the error body, so
            // its text is returned as if it were a result.
            if (statusCode == 200 || statusCode == 201) {
                // get inputStream
                inputStream = urlConnection.getInputStream();
            } else {
                // get error inputStream
                inputStream = urlConnection.getErrorStream();
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // create a StringBuilder
            StringBuilder result = new StringBuilder();
            // attention in this while i don't verify if reader == null;
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so each line gets "\n" back. A non-empty response
                // therefore always ends with a newline.
                result.append(line).append("\n");
            }
            response = result.toString();

        } catch (Exception e) {
            // Because this is swallowed, callers cannot tell a failed request from an empty body.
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
