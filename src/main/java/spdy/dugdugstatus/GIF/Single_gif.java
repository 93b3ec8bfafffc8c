/*
 * Shows one GIF passed in through the launching Intent, lets the user save it to external storage
 * and share the latest saved file, and lists other GIFs in a horizontal strip below it. onCreate
 * reads the intent extras into fields and builds the views, then posts the single-gif request; the
 * list request goes out only after that request answers, and its items fill the list field that
 * the inner adapter reads directly. Tapping a strip item replaces imageurl, id and the counters,
 * so later downloads and count requests use the picked GIF. A "count" preference numbers each
 * saved file, and the share button rebuilds the path from the current count.
 */
package spdy.dugdugstatus.GIF;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import spdy.dugdugstatus.R;
import spdy.dugdugstatus.dp.Model.Model;

/**
 * Also serves as the click listener for back, download, header, button panel and image; onClick
 * has a branch only for back and downloadvideo.
 */
public class Single_gif extends AppCompatActivity implements View.OnClickListener  {
    private RelativeLayout hader;
    private TextView share,like,download;
    InterstitialAd iad;
    /**
     * Filled by cat_gif_List; the adapter reads this field directly, so it and the activity see
     * the same items.
     */
    private ArrayList<Model> list;
    private RecyclerView newListrecyclerview;
    private ImageView back,downloadvideo;
    private ImageView  likebutton;
    private GifImageView image;
    private CardView butoonpanel;
    /**
     * cid picks the category for the list request; id names the GIF for the single and
     * download-count requests and changes when a strip item is tapped.
     */
    String cid,id;
    Acknowlegement_adapter acknowlegement_adapter;
    /**
     * Id of the current PRDownloader job; it is set back to 0 after a cancel or error and replaced
     * by each new download.
     */
    int downloadId = 0;
    AdView adView;
    String android_id;
    String imageurl,title,likevalue,downloadvalue;
    /**
     * Set to true by the first completed download and not reset here, so sharing stays enabled for
     * the rest of this screen's life.
     */
    Boolean downloadsucess= false;
    RequestQueue requestQueue;
    /**
     * One request object, used for the banner and for every interstitial load.
     */
    AdRequest adRequest = new AdRequest.Builder()
            .build();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_gif);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Window window = this.getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds
        // itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from Lollipop (API 21) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        iad = new InterstitialAd(this);
        // set the ad unit ID
        iad.setAdUnitId(getString(R.string.ad_unit_id));
        // Loaded now so an ad can be ready when the first download completes; the completion
        // handler shows it and loads the next one.
        iad.loadAd(adRequest);
        list = new ArrayList<>();//recycler view list of modals
        list = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);
         // Extras put by the launching Intent; a missing key gives null.
         cid=getIntent().getStringExtra("cid");
         id=getIntent().getStringExtra("id");
        imageurl=getIntent().getStringExtra("image");
        title=getIntent().getStringExtra("name");
        likevalue = getIntent().getStringExtra("like");
        downloadvalue=getIntent().getStringExtra("download");

        // initView must run before the request, because the response callbacks use the recycler
        // and TextViews that it looks up.
        initView();
        cat_dwonload_like(); //api calling of dwonload and likeup

    }

    /**
     * Binds views and listeners, shows the starting counters and loads the GIF.
     */
    private void initView() {
        image=findViewById(R.id.image);
        like=findViewById(R.id.like);
        like.setText(likevalue);
        download=findViewById(R.id.download);
        download.setText(downloadvalue);
        Log.e("imageurl", "" + imageurl);
         RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.progress_animation);
        requestOptions.error(R.drawable.makeup);
        // With disk caching off, Glide fetches the GIF over the network each time; the placeholder
        // shows while it loads and the error drawable shows if loading fails.
        Glide.with(this).setDefaultRequestOptions(requestOptions)
                .load(imageurl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(image);

        share=findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() { //share the last downloaded gif
            @Override
            public void onClick(View v) {
                // Shares the file named by the current count. Because the download handler raises
                // the count before saving, this is the file from the last download: a count of 4
                // points to 4big_buck_bunny.gif.
                if (downloadsucess){
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Single_gif.this);
                    int count=preferences.getInt("count",0);
                    String dirpath= Environment.getExternalStorageDirectory().toString();

                    // Matches the download path: external storage, then the app name twice as
                    // nested folders, then the count followed by big_buck_bunny.gif.
                    Uri path = Uri.fromFile(new File(dirpath+"/"+getString(R.string.app_name)+"/"+getString(R.string.app_name),count + "big_buck_bunny.gif"));
                    // The GIF goes to another app as a stream Uri under the image/gif type.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/gif");
                    share.putExtra(Intent.EXTRA_STREAM, path);
                    startActivity(share);
                }
                else {
                    Toast.makeText(Single_gif.this, "Download first!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        newListrecyclerview = findViewById(R.id.newListrecyclerview);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        downloadvideo=findViewById(R.id.downloadvideo);
        downloadvideo.setOnClickListener(this);
        hader = findViewById(R.id.hader);
        hader.setOnClickListener(this);
        butoonpanel=findViewById(R.id.butoonpanel);
        butoonpanel.setOnClickListener(this);

        likebutton=findViewById(R.id.likebutton);

        // Same view as above, looked up again to attach the click listener.
        image=findViewById(R.id.image);
        image.setOnClickListener(this);

    }





    /**
     * Posts cat_id=cid and page=1, appends one Model per entry of the Items array to list, then
     * attaches a new adapter. A non-cancelable dialog blocks the screen until the answer or the
     * error arrives.
     */
    private void cat_gif_List() { //list api
        final ProgressDialog mDiaalog = new ProgressDialog(Single_gif.this);

        mDiaalog.setMessage("Please Wait.......");
        mDiaalog.setCancelable(false);
        mDiaalog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://status-api.example/app/apihit.php?all_gif",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mDiaalog.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);

                            Log.d("iiiiiiiresult", ""+ response);
                            // If Items is missing, getJSONArray throws and control goes to the
                            // catch, leaving the strip without an adapter.
                            JSONArray jsonArray=jsonObject.getJSONArray("Items");


                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonobjectnew = jsonArray.getJSONObject(i);
                                Model listmodel = new Model();
                                // Every key is read with getString, so one missing field in any
                                // item ends the loop in the catch; the items added before it stay
                                // in list, but no adapter is attached.
                                listmodel.setNum(jsonobjectnew.getString("num"));
                                listmodel.setId(jsonobjectnew.getString("id"));
                                listmodel.setCat_id(jsonobjectnew.getString("cat_id"));
                                listmodel.setImage(jsonobjectnew.getString("image"));
                                listmodel.setThumb(jsonobjectnew.getString("thumb"));
                                listmodel.setItem_date(jsonobjectnew.getString("item_date"));
                                listmodel.setItem_tags(jsonobjectnew.getString("item_tags"));
                                listmodel.setTotal_views(jsonobjectnew.getString("total_views"));
                                listmodel.setTotal_rate(jsonobjectnew.getString("total_rate"));
                                listmodel.setTotal_download(jsonobjectnew.getString("total_download"));
                                listmodel.setCid(jsonobjectnew.getString("cid"));
                                listmodel.setCategory_name(jsonobjectnew.getString("category_name"));
                                listmodel.setCategory_image_thumb(jsonobjectnew.getString("category_image_thumb"));
                                listmodel.setCategory_image(jsonobjectnew.getString("category_image"));




                                list.add(listmodel);

                            }

                            newListrecyclerview.setHasFixedSize(true);
                            // Horizontal strip, not reversed.
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(Single_gif.this, LinearLayoutManager.HORIZONTAL, false);
                            newListrecyclerview.setLayoutManager(mLayoutManager);
                            acknowlegement_adapter = new Acknowlegement_adapter(Single_gif.this, list);
                            newListrecyclerview.setNestedScrollingEnabled(false);
                            newListrecyclerview.setItemAnimator(new DefaultItemAnimator());
                            newListrecyclerview.setAdapter(acknowlegement_adapter);
                            acknowlegement_adapter.notifyDataSetChanged();



                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mDiaalog.dismiss();
                        error.printStackTrace();
                    }
                }) {
            // Volley calls this when it builds the POST body, so cid is read at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();

                parameters.put("cat_id", cid);
                parameters.put("page", "1");

                return parameters;
            }

        };

        // Tagged with the activity so that cancelAll(this) in onDestroy matches it.
        requestQueue.add(stringRequest.setTag(this));
    }


/**
 * Posts gif_download_id=id with the same dialog and tag handling as the other requests. Since id
 * is read when the body is built, tapping a strip item changes which GIF is reported.
 */
private void cat_dwonload_count() { //call only for downloads api
    final ProgressDialog mDiaalog = new ProgressDialog(Single_gif.this);

    mDiaalog.setMessage("Please Wait.......");
    mDiaalog.setCancelable(false);
    mDiaalog.show();
    StringRequest stringRequest = new StringRequest(Request.Method.POST,
            "http://status-api.example/app/apihit.php?gif_download",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mDiaalog.dismiss();
                    try {
                        JSONObject jsonObject=new JSONObject(response);

                        Log.d("iiiiiiiresult", ""+ response);
                        JSONArray jsonArray=jsonObject.getJSONArray("IMAGES");


                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonobjectnew = jsonArray.getJSONObject(i);
                            String totalDownload=jsonobjectnew.getString("total_download");

                            if(totalDownload.equals("1") )
                            {
                            }
                            else
                            {
                            }

                        }



                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }

            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mDiaalog.dismiss();
                    error.printStackTrace();
                }
            }) {
        @Override
        protected Map<String, String> getParams() {
            Map<String, String> parameters = new HashMap<String, String>();

            parameters.put("gif_download_id", id);


            return parameters;
        }

    };

    requestQueue.add(stringRequest.setTag(this));
}


    /**
     * Posts to the single-gif endpoint. The reply must parse as a JSON object before cat_gif_List
     * runs, so a failed or malformed reply also leaves the strip empty.
     */
    private void cat_dwonload_like() { //single gif api, then loads the gif list
        final ProgressDialog mDiaalog = new ProgressDialog(Single_gif.this);

        mDiaalog.setMessage("Please Wait.......");
        mDiaalog.setCancelable(false);
        mDiaalog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://status-api.example/app/apihit.php?single_gif",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mDiaalog.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);

                            Log.d("iiiiiiiresult", ""+ response);
                            // Runs after this request's dialog has been dismissed, so the two
                            // blocking dialogs are not shown together.
                            cat_gif_List();



                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mDiaalog.dismiss();
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();

                // The GIF's id is sent under the key cat_id.
                parameters.put("cat_id", id);

                return parameters;
            }

        };

        requestQueue.add(stringRequest.setTag(this));
    }

    /**
     * Drops the answers still due, so that none reaches a screen that is gone, and ends the
     * queue's threads.
     */
    @Override
    protected void onDestroy() {
        // Relies on every request in this class being tagged with this activity.
        super.onDestroy();
        requestQueue.cancelAll(this);
        requestQueue.stop();
    }

    /**
     * Handles back and the download button; the other views that use this listener match neither
     * check.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.back) {
            onBackPressed();
        }
        if (v.getId() == R.id.downloadvideo) {
            // Sent at the start of every download tap, before the running-download check below.
            cat_dwonload_count();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Single_gif.this);
            int count = preferences.getInt("count", 0);
            SharedPreferences.Editor editor= preferences.edit();
            // Pre-increment: a stored count of 3 becomes 4, and 4 is both saved and used in the
            // file name 4big_buck_bunny.gif.
            editor.putInt("count", ++count);
            editor.commit();
            String dirpath = Environment.getExternalStorageDirectory().toString();
            // The same folder the share button builds; mkdirs creates both nested folders if they
            // are absent.
            File myDirectory = new File(dirpath + "/" + getString(R.string.app_name) + "/" + getString(R.string.app_name));
            myDirectory.mkdirs();
            final File saved = new File(myDirectory, count + "big_buck_bunny.gif");

            // Non-cancelable progress dialog; the completion and error handlers dismiss it.
            final Dialog dialog = new Dialog(this,R.style.AlertDialogCustom);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.info_dialog);
            dialog.setTitle("Info");
            dialog.setCancelable(false);
            final CircleProgressbar progressBar = dialog.findViewById(R.id.progress_bar);
            dialog.show();

            // A tap while this job is running only pauses it and returns; the count request, the
            // count increment and the dialog above have already run for that tap.
            if (Status.RUNNING == PRDownloader.getStatus(downloadId)) {
                PRDownloader.pause(downloadId);
                return;
            }

            // PRDownloader takes the folder and the file name separately; together they give the
            // same path as saved, which the media scan uses.
            downloadId = PRDownloader.download(imageurl, dirpath + "/" + getString(R.string.app_name) + "/" + getString(R.string.app_name), count+"big_buck_bunny.gif")
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                            progressBar.setEnabled(true);
                            progressBar.bringToFront();

                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {


                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // Reset so that the next tap starts a new job instead of checking the
                            // cancelled one.
                            downloadId = 0;
                            progressBar.setProgress(0.0F);

                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // The multiply comes before the divide: 512000 of 2048000 bytes gives
                            // 51200000 / 2048000 = 25, while dividing first would give 0.
                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                            progressBar.setProgress((int) progressPercent);

                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            dialog.dismiss();
                            // From now on the share button is enabled.
                            downloadsucess= true;
                            Toast.makeText(Single_gif.this, "Downloding Complete", Toast.LENGTH_SHORT).show();
                            // Registers the new file with the media store so gallery apps can list
                            // it; the callback only logs the path and Uri.
                            MediaScannerConnection.scanFile(Single_gif.this,
                                    new String[]{saved.getPath()},
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });

                            // Shows the interstitial that was loaded earlier, then starts loading
                            // another one for the next download.
                            iad.show(); //add show after downloads
                            iad.loadAd(adRequest);

                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            dialog.dismiss();
                            Toast.makeText(Single_gif.this, "Downloding error", Toast.LENGTH_SHORT).show();
                            downloadId = 0;
                            // Lowers the stored count by one so the next download reuses this
                            // number: 4 drops back to 3, and the next tap raises it to 4 again.
                            editor.putInt("count", preferences.getInt("count", 0) - 1).commit();
                        }
                    });

        }

    }



    /**
     * Adapter for the horizontal strip. It reads the activity's list field rather than
     * recycleviewModels, and its item click writes the activity's imageurl, id and counter views.
     */
    private class Acknowlegement_adapter extends RecyclerView.Adapter<Acknowlegement_adapter.MyViewHolder> {
        ArrayList<Model> recycleviewModels;
        Context mContext;

        public Acknowlegement_adapter(Context context, List<Model> models) {
            // The cast requires an ArrayList; the caller in this class passes list.
            this.recycleviewModels = (ArrayList<Model>) models;
            this.mContext = context;
        }
        @NonNull
        @Override
        public Acknowlegement_adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cardview_listingssinle_dp, viewGroup, false);
            return new Acknowlegement_adapter.MyViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int pos) {
           // The counters show total_download and total_rate as the server sent them.
           myViewHolder.download.setText(list.get(pos).getTotal_download());
          myViewHolder.like.setText(list.get(pos).getTotal_rate());
            String thumburl=list.get(pos).getThumb();
            // Only spaces are encoded, as %20; every other character passes to Picasso unchanged.
            String url = thumburl.replaceAll(" ", "%20");


            Picasso.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.progress_animation)
                    .into(myViewHolder.image);



            // pos is captured at bind time and used to read the tapped item from list.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the screen to the tapped GIF; later downloads, count requests and
                    // the GIF shown use these values.
                    imageurl = list.get(pos).getImage().replaceAll(" ", "%20");
                    id = list.get(pos).getId();

                   like.setText(list.get(pos).getTotal_rate());

                    download.setText(list.get(pos).getTotal_download());


                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.progress_animation);
                    requestOptions.error(R.drawable.makeup);
                    // Same Glide setup as initView, but with the adapter's stored context.
                    Glide.with(mContext).setDefaultRequestOptions(requestOptions)
                            .load(imageurl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .into(image);
                }
            });

        }
        @Override
        public int getItemCount() {
            // Counts the activity's list, the same one that onBindViewHolder reads.
            return list.size();
        }
        @Override
        public void onViewDetachedFromWindow(MyViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any animation still running on a view that leaves the window, so it does not
            // carry over when the holder is reused.
            holder.itemView.clearAnimation();
        }
        /**
         * Holds one card's thumbnail and two counters, looked up once per inflated view.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView download,like;

            MyViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                download = itemView.findViewById(R.id.download);
                like= itemView.findViewById(R.id.like);
            }

        }
    }


}
