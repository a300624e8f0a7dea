package edu.valdezo.ssec.librealearth;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs to url[0], parses the JSON product array and groups the products by category. Returns null
 * on network errors, on a 502 response and on JSON parse errors.
 */
public class RetrieveProductsTask extends AsyncTask<String, Void, ArrayList<Category>> {

	private static final String TAG = "LRE.RPT";
	
	@Override
	protected ArrayList<Category> doInBackground(String... url) {

		// Only the first argument is used.
		if (Constants.DEBUG) Log.e(TAG, "About to fetch product list, URL " + url[0]);

		InputStream is = null;
		// result is used later, so declare here
		String result = null;
		
		// do task in background
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url[0]);
			
			HttpResponse response = httpclient.execute(httppost);

			// Only 502 counts as a failure. Any other status falls through, and its body is
			// parsed.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_BAD_GATEWAY) {
				// TODO return an error to the caller
				return null;
			}
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
            if (Constants.DEBUG) Log.e(TAG, "UnknownHostException");
			// TODO return an error to the caller
			return null;
		} catch (UnsupportedEncodingException e1) {
            if (Constants.DEBUG) Log.e(TAG, "UnsupportedEncodingException");
			e1.printStackTrace();
			// TODO return an error to the caller
			return null;
		} catch (ClientProtocolException e) {
            if (Constants.DEBUG) Log.e(TAG, "ClientProtocolException");
			e.printStackTrace();
			// TODO return an error to the caller
			return null;
		} catch (IOException e) {
            if (Constants.DEBUG) Log.e(TAG, "IOException");
			e.printStackTrace();
			// TODO return an error to the caller
			return null;
		} 
		
        if (Constants.DEBUG) Log.e(TAG, "About to read product list from input stream...");
        
		// convert response to string
		try
		{
			// The body is JSON, so it is decoded as UTF-8, through an 8-character buffer.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				// Lines are rejoined with "\n" so the JSON text stays whole.
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
		} catch(Exception e)
		{
			// TODO set to error
            if (Constants.DEBUG) Log.e(TAG, "Error converting result " + e.toString());
			// a read that breaks off is a network error: release the connection, return null
			try { is.close(); } catch (IOException ce) { }
			return null;
		}

        // now we need to look at the JSON and convert to ArrayList<Category>
        ArrayList<Category> categories = new ArrayList<Category>();
        HashSet<String> catNames = new HashSet<String>();
        ArrayList<String> prodNames = new ArrayList<String>();
		
		try {
			// parse the product list
			JSONArray productJSON = new JSONArray(result);
			if (Constants.DEBUG) Log.d(TAG, "Size of products array: " + productJSON.length());

			for(int i = 0; i < productJSON.length(); ++i) {
				// iterate products
				JSONObject object = productJSON.getJSONObject(i);
				// TODO validate product structure per docs
				String prodName = (String) object.get("name");
				String prodId = (String) object.get("id");
				String description = (String) object.get("description");
				
                // a product that has a notifyvalues array is not notifiable
                String notifiable = "True";
                // getJSONArray throws when the key is missing or is not an array. Only a real
                // array marks the product as not notifiable.
                try {
                	object.getJSONArray("notifyvalues");
                	notifiable = "False";
                } catch (JSONException je) {
                }
                
			    // now look for product in array<string>, if present skip
				if (prodNames.contains(prodName)) {
					// The first entry with a given name wins. Later entries with the same name are
					// dropped, along with their id and categories.
					if (Constants.DEBUG) Log.d(TAG, "Skipping product we've seen already: " + prodName);
					continue;
				} 

                // not present, add to list and put in normal processing...
				prodNames.add(prodName);

                Product product = new Product(prodId, prodName, description);
                // Notifiable is stored as the string "True" or "False", not as a boolean.
                if (notifiable.equals("True")) {
                	if (Constants.DEBUG) Log.d(TAG, prodName + " IS notifiable");
                }
				// set it
                product.setNotifiable(notifiable);
				
				// need to update size of product array list per category
				JSONArray catJSON = object.getJSONArray("categories");
				// A missing "categories" key makes getJSONArray throw. The whole list then fails
				// and null is returned.
				if (catJSON != null) {
					for(int j = 0; j < catJSON.length(); ++j) {
						// iterate categories
						String catName = (String) catJSON.get(j);
	                	// catNames mirrors the names in categories, and categories keep first-seen
	                	// order.
	                	if (catNames.contains(catName)) {
	                		// collect that category from our list and add product
	                		for (Category category : categories) {
	                			if (category.getName().equals(catName)) {
		            				// The same Product instance is shared by every category it
		            				// lists.
		            				category.getProducts().add(product);	                	
	                			}
	            			}
	                	} else {
	        				Category newCategory = new Category(catName);
		                	// include product in list
		                	newCategory.getProducts().add(product);	                	
		                	catNames.add(catName);
		                	categories.add(newCategory);
	                	}
					}
				}
			}
			// finally, sort
			for (Category category : categories) {
				// Only the products within each category are sorted, using Product's natural
				// order. The categories themselves stay in first-seen order.
				Collections.sort(category.getProducts());			
			}
		} catch (JSONException e) { 
			e.printStackTrace();
            if (Constants.DEBUG) Log.e(TAG, "Error parsing data " + e.toString());
            // A missing name, id, description or categories anywhere discards every category
            // parsed so far.
            categories = null;
		}
		return categories;
	}

	/**
	 * Only logs. The result is not passed on from here.
	 */
	@Override
	protected void onPostExecute(ArrayList<Category> categories) {
		// called on the UI thread when the background work is done
		if (Constants.DEBUG) Log.d(TAG, "onPostExecute in...");
	}

	@Override
	protected void onPreExecute() {
		if (Constants.DEBUG) Log.d(TAG, "onPreExecute in...");
		super.onPreExecute();
	}


}
