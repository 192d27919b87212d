/*
 * Asks a tunnel server for a URL assignment with one GET and parses the JSON reply into
 * AssignedUrlInfo, returning null on any I/O failure.
 */
package com.evvevia.localtunnel;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvevia.localtunnel.data.AssignedUrlInfo;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebService {
  public AssignedUrlInfo getAssignedUrl(String assignedDomain, String tunnelServer) {
    // assignedDomain must not be null. An empty name becomes "?new", so the request goes to server
    // + "/?new" instead of server + "/name".
    if(assignedDomain.length() == 0) {
      assignedDomain = "?new";
    }
    String path = tunnelServer + '/' + assignedDomain;
    
    // Maps snake_case JSON keys to AssignedUrlInfo's camelCase fields.
    final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    final HttpClient httpclient = new DefaultHttpClient();
    try {
      HttpGet httpGet = new HttpGet(path);
      httpGet.addHeader("Accept", "application/json");
      final ResponseHandler<String> responseHandler = new BasicResponseHandler();
      // BasicResponseHandler throws on status 300 and up, so those replies also return null.
      final String response = httpclient.execute(httpGet, responseHandler);
      return gson.fromJson( response, AssignedUrlInfo.class );
    } catch (final IOException e) {
      return null;
    } finally {
      // Runs on every path and releases the client's connections.
      httpclient.getConnectionManager().shutdown();
    }
  }
}
