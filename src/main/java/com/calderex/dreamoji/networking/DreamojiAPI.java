/*
 * Fetches the app's JSON content through Volley and downloads SVG files one after another into app
 * storage. Each fetch method builds a GET request to one fixed endpoint, turns the JSON reply into
 * its model class with the shared Gson, and reports through an APICallback. All requests go
 * through addRequestToQueue onto one queue owned by the instance. SVG downloads keep state between
 * calls: the URL list and callback set by downloadSVGs are consumed head first by downloadNext and
 * this class's own Volley listeners. Static timestamps, shared by every instance, decide whether a
 * fetch is due.
 */
package com.calderex.dreamoji.networking;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calderex.dreamoji.apimodel.AppSettingsApiResponse;
import com.calderex.dreamoji.apimodel.DMApiResponse;
import com.calderex.dreamoji.apimodel.StickersApiResponse;
import com.calderex.dreamoji.apimodel.TrailmojiCategoriesApiResponse;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.calderex.dreamoji.utility.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class DreamojiAPI implements Response.Listener<byte[]>, Response.ErrorListener {

    private static final String TAG = DreamojiAPI.class.getSimpleName();

    /**
     * Refetch threshold in whole minutes, compared with a strict greater-than by the shouldFetch
     * methods.
     */
    static final int UPDATE_DELTA_IN_MINUTES = 5;
    public Gson gson;
    private Context context;
    RequestQueue queue;

    /**
     * Last fetch times in epoch milliseconds, static and so shared by all instances for the life
     * of the process; -1 means never set or cleared and makes the matching shouldFetch return
     * true.
     */
    static long dmTimestamp = -1;
    static long stickersTimestamp = -1;
    static long appSettingsTimestamp = -1;

    static final String LAST_DM_UPDATE_TS = "LAST_DM_UPDATE_TS";
    static final String LAST_STICKERS_UPDATE_TS = "LAST_STICKERS_UPDATE_TS";
    static final String LAST_APPSETTINGS_UPDATE_TS = "LAST_APPSETTINGS_UPDATE_TS";


    /**
     * Read once when the class loads; setting the dreamoji.api.url system property before then
     * overrides the default host, and the endpoint constants below are fixed from it at that
     * point.
     */
    static final String BASE_URL = System.getProperty("dreamoji.api.url", "https://cdn.sticker-host.example");
    public static final String STICKERS_ENDPOINT = BASE_URL + "/api/stickers";
    public static final String TRAILMOJI_CATEGORIES_ENDPOINT = BASE_URL + "/api/trailmoji-main-categories";
    public static final String DREAMOJIME_ENDPOINT = BASE_URL + "/api/dreamojime-v2";
    public static final String APP_SETTINGS = BASE_URL + "/api/applicationSettings";


    /**
     * Pending SVG URLs; index 0 is the one in flight, and it is removed once its response has been
     * handled.
     */
    private ArrayList<String> svgUrls = null;
    /**
     * Set per batch by downloadSVGs and invoked when the list runs empty or on an error response.
     */
    private APICallback svgDownloadCallback = null;

    public interface APICallback {


        void onSuccess(Object response);

        void onFailure();
    }


    /**
     * Builds the request queue and Gson; the instance owns its queue, so cancelAll affects only
     * requests added through this object.
     */
    public DreamojiAPI(Context context) {

        this.context = context;
        queue = Volley.newRequestQueue(context);

        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024); // 1MB cap

// Set up the network to use HttpURLConnection as the HTTP client.
        BasicNetwork network = new BasicNetwork(new HurlStack());

// Instantiate the RequestQueue with the cache and network. The started queue above is stopped
// first, or its dispatcher threads would run on unused.
        queue.stop();
        queue = new RequestQueue(cache, network);

        // Without start no dispatcher threads run and added requests never leave the queue.
        queue.start();

        gson = new GsonBuilder().create();

    }


    public void fetchStickers(final APICallback callback) {


        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, STICKERS_ENDPOINT, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "Response: " + response);
                        // Volley has already parsed the body into a JSONObject; it is turned back
                        // into text so Gson can map it onto the model class. Volley delivers this
                        // listener on the main thread by default.
                        StickersApiResponse stickersResponse = gson.fromJson(response.toString(), StickersApiResponse.class);
                        callback.onSuccess(stickersResponse);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any VolleyError, including a timeout after the retry, ends in onFailure
                        // with no error detail passed on.
                        callback.onFailure();
                    }
                });

        // 60 s first timeout, one retry, backoff 1.0: Volley adds timeout times multiplier before
        // retrying, so the retry waits 60000 + 60000 × 1.0 = 120000 ms.
        jsObjRequest.setRetryPolicy(new

                DefaultRetryPolicy(60 * 1000, 1, 1.0f));

        // Keeps this reply out of the 1 MB disk cache, so every call goes to the network.
        jsObjRequest.setShouldCache(false);

        addRequestToQueue(jsObjRequest);


    }

    public void fetchTrailmojiCategories(final APICallback callback) {


        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, TRAILMOJI_CATEGORIES_ENDPOINT, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "Response: " + response);
                        // Same parsing path as fetchStickers, mapped onto the categories model.
                        TrailmojiCategoriesApiResponse categoriesResponse = gson.fromJson(response.toString(), TrailmojiCategoriesApiResponse.class);
                        callback.onSuccess(categoriesResponse);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                });

        // Same timeout, retry and no-cache settings as fetchStickers.
        jsObjRequest.setRetryPolicy(new

                DefaultRetryPolicy(60 * 1000, 1, 1.0f));

        jsObjRequest.setShouldCache(false);

        addRequestToQueue(jsObjRequest);


    }


    public void fetchDreamojiMe(final APICallback callback) {


        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, DREAMOJIME_ENDPOINT, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "Response: " + response);
                        // Same parsing path, mapped onto the DM model.
                        DMApiResponse dmResponse = gson.fromJson(response.toString(), DMApiResponse.class);
                        callback.onSuccess(dmResponse);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                });

        jsObjRequest.setRetryPolicy(new

                DefaultRetryPolicy(60 * 1000, 1, 1.0f));

        jsObjRequest.setShouldCache(false);

        addRequestToQueue(jsObjRequest);


    }

    public void fetchAppSettings(final APICallback callback) {


        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, APP_SETTINGS, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "Response: " + response);
                        // Same parsing path, mapped onto the settings model.
                        AppSettingsApiResponse settingsResponse = gson.fromJson(response.toString(), AppSettingsApiResponse.class);
                        callback.onSuccess(settingsResponse);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                });

        jsObjRequest.setRetryPolicy(new

                DefaultRetryPolicy(60 * 1000, 1, 1.0f));

        jsObjRequest.setShouldCache(false);

        addRequestToQueue(jsObjRequest);

    }


    /**
     * Single entry point to the queue; returns the request Volley accepted so a caller can keep
     * it, for example to cancel it.
     */
    public <T> Request<T> addRequestToQueue(Request<T> req) {

        return queue.add(req);
    }


    /**
     * Starts a sequential batch. The list is kept by reference and has items removed as downloads
     * finish, so the caller's list shrinks too. Starting another batch before this one ends
     * replaces the list and callback that the pending response will read.
     */
    public void downloadSVGs(ArrayList<String> urls, APICallback callback) {

        svgUrls = urls;
        svgDownloadCallback = callback;

        downloadNext();

    }

    private void downloadNext() {

        // A null or empty list finishes the batch with onSuccess(null); this includes a batch
        // started with no URLs at all.
        if(svgUrls == null || svgUrls.size() == 0) {
            svgDownloadCallback.onSuccess(null);
            return;
        }

        String url = svgUrls.get(0);

        // This object is both the success and the error listener, so the bytes arrive in
        // onResponse and failures in onErrorResponse below.
        addRequestToQueue(new InputStreamVolleyRequest(Request.Method.GET, url,
                this, this, null));

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        Log.e(TAG, "Unable to download SVG - " + error.getMessage());

        // The head URL is not removed here, so the batch stops at the first failed request.
        svgDownloadCallback.onFailure();
    }

    @Override
    public void onResponse(byte[] response) {

        try {
            Log.d(TAG, "Successfully downloaded SVG file! ");

            if(response != null) {


                // Uses the head URL, which is still the one just requested because removal only
                // happens after this response is handled.
                String fileName = Utils.urlToFileName(svgUrls.get(0));

                Log.d(TAG, "Save file: " + fileName);

                BufferedOutputStream fileOutputStream = null;
                try {
                    //covert response to input stream
                    InputStream responseStream = new ByteArrayInputStream(response);
                    // App-specific external documents folder; FileOutputStream without append
                    // replaces any existing file of that name.
                    File path = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

                    File file = new File(path, fileName);

                    //Define OutputStream
                    fileOutputStream = new BufferedOutputStream(new FileOutputStream(file));


                    // Copies in 1 KB chunks: a 2500-byte reply is read as 1024, 1024 and 452
                    // bytes, then read returns -1.
                    byte data[] = new byte[1024];

                    int count;

                    while ((count = responseStream.read(data)) != -1)
                        fileOutputStream.write(data, 0, count);

                    //flushing output
                    fileOutputStream.flush();

                    //closing fileOutputStream
                    fileOutputStream.close();

                    //closing InputStream
                    responseStream.close();

                    // Marked downloaded only after a complete write and close; dropping the head
                    // and requesting the next URL then chains the batch through successive
                    // responses.
                    RealmDataStore.shared.markSvgAsDownloaded(svgUrls.get(0));
                    svgUrls.remove(0);
                    downloadNext();

                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write still closes the file before the batch goes on.
                    if (fileOutputStream != null) try { fileOutputStream.close(); } catch (IOException ignored) { }
                    // A write failure skips this URL without marking it, and the batch goes on.
                    svgUrls.remove(0);
                    downloadNext();
                }

            }else{
                // A null body is skipped the same way, unmarked.
                svgUrls.remove(0);
                downloadNext();
            }


        } catch (Exception e) {
            Log.e(TAG, "UNABLE TO DOWNLOAD FILE");
            e.printStackTrace();
        }
    }


    public void cancelAll() {
        // Volley delivers nothing for cancelled requests, so an interrupted SVG batch calls
        // neither onSuccess nor onFailure.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true; // cancel every request
            }
        });
    }



    public static void setDMLastUpdatedTs(Activity activity) {
        // Records the current time as the last DM fetch.
        dmTimestamp = new Date().getTime();
    }

    public static boolean shouldFetchDM(Activity activity) {

        if (dmTimestamp == -1)
            return true;
        else {
            long currentTs = new Date().getTime();

            // Elapsed whole minutes by integer division, then strictly more than 5: 5 min 59 s
            // gives 359000 / 60000 = 5, false; 6 min gives 6, true. Math.abs makes a clock moved
            // backwards count as elapsed time too.
            if((Math.abs(currentTs - dmTimestamp)/(1000*60)) > UPDATE_DELTA_IN_MINUTES)
                return true;
            else
                return false;
        }

    }

    public static void clearDMLastUpdateTs(Activity activity) {
        // Back to -1, so the next shouldFetchDM returns true.
        dmTimestamp = -1;
    }


    public static void setStickersLastUpdatedTs(Activity activity) {

        stickersTimestamp = new Date().getTime();
    }

    public static boolean shouldFetchStickers(Activity activity) {

        if (stickersTimestamp == -1)
            return true;
        else {
            long currentTs = new Date().getTime();

            // Same rule as shouldFetchDM, applied to the stickers timestamp.
            if((Math.abs(currentTs - stickersTimestamp)/(1000*60)) > UPDATE_DELTA_IN_MINUTES)
                return true;
            else
                return false;
        }

    }

    public static void clearStickersLastUpdateTs(Activity activity) {
        // Back to -1, so the next shouldFetchStickers returns true.
        stickersTimestamp = -1;
    }



    public static void setAppSettingsLastUpdatedTs(Activity activity) {

        appSettingsTimestamp = new Date().getTime();
    }

    public static boolean shouldFetchAppSettings(Activity activity) {

        if (appSettingsTimestamp == -1)
            return true;
        else {
            long currentTs = new Date().getTime();

            // Same rule as shouldFetchDM, applied to the app settings timestamp.
            if((Math.abs(currentTs - appSettingsTimestamp)/(1000*60)) > UPDATE_DELTA_IN_MINUTES)
                return true;
            else
                return false;
        }

    }

    public static void clearAppSettingsLastUpdateTs(Activity activity) {
        // Back to -1, so the next shouldFetchAppSettings returns true.
        appSettingsTimestamp = -1;
    }



}
