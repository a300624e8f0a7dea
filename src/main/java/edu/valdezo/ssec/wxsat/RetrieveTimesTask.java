/*
 * Posts to the given URL on a background thread, reads the reply as JSON and keeps up to 24 times
 * from the end of the first object's "times" array, newest first. On the UI thread a non-empty
 * list goes to MainActivity.refreshImageTimes. Network and read failures return null, a parse
 * failure returns the times gathered so far, and in both cases the activity keeps its previous
 * times.
 */
package edu.valdezo.ssec.wxsat;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveTimesTask extends AsyncTask<String, Void, List<String>> {

  private static final String TAG = "WX.RTT";
  private static final int NUM_IMAGES = 24;

  private MainActivity ma = null;


  public RetrieveTimesTask(MainActivity ma) {
    this.ma = ma;

  }

  @Override
  protected List<String> doInBackground(String... url) {
    if (MainActivity.DEBUG) Log.e(TAG, "About to fetch times list, URL " + url[0]);
    List<String> timeList = null;

    InputStream inStream = null;

    try {
      HttpClient httpClient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(url[0]);
      // Sends a POST with no body to url[0]; any further arguments are ignored.
      HttpResponse httpResponse = httpClient.execute(httpPost);

      HttpEntity httpEntity = httpResponse.getEntity();

      inStream = httpEntity.getContent();

    } catch (UnknownHostException uhe) {
      uhe.printStackTrace();
      return null;
    }
    catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
      return null;
    }
    catch (ClientProtocolException e2) {
      e2.printStackTrace();
      return null;
    }
    catch (IOException e3) {
      e3.printStackTrace();
      return null;
    }

    String result = null;
    try {
      // Decodes as ISO-8859-1 with an 8-character buffer and joins the lines again with "\n".
      BufferedReader reader = new BufferedReader(
              new InputStreamReader(inStream, "iso-8859-1"), 8);
      StringBuilder sb = new StringBuilder();

      String line = null;
      while ((line = reader.readLine()) != null) {
        sb.append(line + "\n");
      }
      inStream.close();
      result = sb.toString();
    } catch (Exception e) {
      if (MainActivity.DEBUG) Log.e(TAG, "Error converting result " + e.toString());
      // a read that breaks off is a network error: release the connection, return null
      try { inStream.close(); } catch (IOException ce) { }
      return null;
    }

    timeList = new ArrayList<String>();
    try {
      JSONArray jsonArray = new JSONArray(result);
      String time = "";
      // Only the first object in the top-level array is read.
      JSONObject imgInfo = jsonArray.getJSONObject(0);
      JSONArray timesJSON = imgInfo.getJSONArray("times");
      if (MainActivity.DEBUG) Log.d(TAG, "Size of image time array: " + timesJSON.length());

      // Reading starts at the last index: with 30 times it takes indices 29 down to 6, which is 24
      // entries, and with 10 it takes all 10 in reverse.
      int cnt=timesJSON.length()-1;
      for (int i=0; i<NUM_IMAGES &&
              i<timesJSON.length(); i++) {
        time = (String) timesJSON.get(cnt);
        if (MainActivity.DEBUG) Log.d(TAG, "Time at index " + cnt + ": " + time);
        cnt--;

        timeList.add(time);
      }
    }
    catch (JSONException je) {
      // Entries added before the failure stay in timeList and are still returned.
      je.printStackTrace();
      if (MainActivity.DEBUG) Log.e(TAG, "Error parsing data " + je.toString());
    }

    return timeList;
  }


  @Override
  protected void onPostExecute(List<String> result) {
    if (MainActivity.DEBUG) Log.d(TAG, "onPostExecute in...");
    // A null or empty result leaves the activity unchanged.
    if (result != null && result.size() > 0) {
      ma.refreshImageTimes(result);
    }
  }

  @Override
  protected void onPreExecute() {
    if (MainActivity.DEBUG) Log.d(TAG, "onPreExecute in...");
    super.onPreExecute();
  }
}
