/*
 * A Fusion Tables client that logs in on a background thread and sends SQL over HTTP with the
 * token it gets back. Login stores a ClientLogin token and sets authorized. Query runs on another
 * thread, polls that flag, calls query and posts the text result back. token and authorized are
 * volatile because the login thread writes them while query threads read them. sendLoginAck and
 * sendResponse post LoginResponse and Response events through the container's registrar, so
 * handlers run there and not on the worker thread.
 */
package com.syriza.library;

import android.util.Log;

import com.quarimex.AlternateJavaBridgelib.components.altbridge.ComponentContainer;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.FTClient;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.ThreadTimer;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.util.ClientLogin;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.util.RequestHandler;
import com.quarimex.AlternateJavaBridgelib.components.events.EventDispatcher;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * This is an extension of the FTClient in the alternate java bridge.
 *
 */
public class MyFTClient extends FTClient {

	 /**
	  * Can be overridden with the system property fusiontables.url.
	  */
	 public static final String REQUEST_URL = System.getProperty("fusiontables.url", "https://www.google.com/fusiontables/api/query");

	  private static final String TAG = "MyFTClient";

	  private volatile String token;
	  private String username;
	  private String password;
	  private volatile boolean authorized;

	  /**
	   * Creates a new FTClient with the given auth token.
	   *
	   * @param container the container this component is located in
	   * @param token the auth token
	   * @deprecated use the non-deprecated constructor with username and password
	   */
	  @Deprecated
	  public MyFTClient(ComponentContainer container, String token) {
	    super(container,token);
	    this.token = token;
	    authorized = true;
	  }

	  /**
	   * Creates a new FTClient with the given user name and password.
	   *
	   * @param container the container this component is located in
	   * @param username the user name
	   * @param password the password
	   */
	  public MyFTClient(ComponentContainer container, String username, String password) {
	    // authorized stays false until Login obtains a token.
	    super(container,password);
	    this.username = username;
	    this.password = password;
	  }

	  @Override
	public void Login() {
	    // If either credential is null, nothing happens and no LoginResponse is sent.
	    if (username != null && password != null) {
	      final MyFTClient client = this;
	      Runnable r = new Runnable() {
	        public void run() {
	          token = ClientLogin.authorize(username, password);
	          // A null or empty token reports failure and leaves authorized unchanged.
	          if (token == null || token.equals("")) {
	            sendLoginAck(client, false);
	          } else {
	            authorized = true;
	            sendLoginAck(client, true);
	          }
	        }
	      };

	      ThreadTimer.runOneTimeThread(r);
	    }
	  }

	  @Override
	public boolean LoggedIn() {
	    return authorized;
	  }

	  @Override
	public String query(String query) {
	    if (authorized) {
	      String url = REQUEST_URL;

	      Map<String, String> map = new HashMap<String, String>();
	      map.put("Authorization", "GoogleLogin auth=" + token);

	      // The lowercased copy is used only to choose the HTTP method, so "SELECT" matches but
	      // leading whitespace does not. For example, "SELECT * FROM t" is sent as a GET of
	      // url?sql=SELECT+*+FROM+t, and any other statement is POSTed as the body.
	      String normalizedQuery = query.toLowerCase();
	      query = "sql=" + URLEncoder.encode(query);
	      if (normalizedQuery.startsWith("select") ||
	          normalizedQuery.startsWith("show") ||
	          normalizedQuery.startsWith("describe")) {
	        return RequestHandler.sendHttpRequest(url + "?" + query, "GET", null, map);
	      } else {
	        return RequestHandler.sendHttpRequest(url, "POST", query, map);
	      }
	    } else {
	      Log.e(TAG, "Attempted query when not authorized.");
	      // Returns a message instead of throwing; Query never reaches this branch because it
	      // checks authorized first.
	      return "Not authorized. Are you sure you logged on?";
	    }
	  }

	  @Override
	  public void Query(final String query)  {
	    final MyFTClient client = this;
	    Runnable r = new Runnable() {
	      public void run() {
	        // Wait briefly for authorization before running the query.
	        int tries = 0;
	        final int maxTries = 10;
	        // Tries up to 10 times, 100 ms apart (about one second). An interrupt is logged and
	        // still counts as a try. If authorization never happens, the failure is only logged
	        // and no Response event is sent.
	        while (tries < maxTries) {
	          if (authorized) {
	            final String result = MyFTClient.this.query(query);
	            sendResponse(client, result);
	            return;
	          } else {
	            tries++;
	            try {
	              Thread.sleep(100);
	            } catch (InterruptedException e) {
	              Log.e(TAG, "Thread interrupted whlie waiting for authorization.");
	            }
	          }
	        }

	        Log.e(TAG, "Client was unable to authorize.");
	      }
	    };
	    ThreadTimer.runOneTimeThread(r);
	  }

	  private void sendLoginAck(final MyFTClient client, final boolean result) {
	    // Posting hands the dispatch to the registrar, so handlers never run on the login thread.
	    container.getRegistrar().post(new Runnable() {
	      public void run() {
	        EventDispatcher.dispatchEvent(client, "LoginResponse", result);
	      }
	    });
	  }

	  private void sendResponse(final MyFTClient client, final String result) {
	    container.getRegistrar().post(new Runnable() {
	      public void run() {
	        EventDispatcher.dispatchEvent(client, "Response", result);
	      }
	    });
	  }

}
