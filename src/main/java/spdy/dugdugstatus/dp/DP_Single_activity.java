/*
 * Shows one display picture passed in through intent extras, saves it to external storage, shares
 * the saved copy, and lists more pictures in a horizontal strip. On start it posts the picture id
 * to the single-picture endpoint. Only after that answer parses as JSON does it fetch the category
 * list, which fills the shared list that the inner adapter reads. Tapping a strip item replaces
 * the main image, imageurl and id, so the next download and download report act on that picture.
 * The download button bumps a stored counter that names the file, and the share button rebuilds
 * the same name from that counter once a download has completed.
 */
package spdy.dugdugstatus.dp;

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

import spdy.dugdugstatus.R;
import spdy.dugdugstatus.dp.Model.Model;

/**
 * Acts as the click listener for the download button and the header; onClick only has a branch for
 * the download button, so header taps do nothing.
 */
public class DP_Single_activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView downloadvideo;
    /**
     * Items from the category response; cat_dp_List appends to it, and the adapter reads it
     * directly by position.
     */
    private ArrayList<Model> list;
    private RecyclerView newListrecyclerview;
    Acknowlegement_adapter acknowlegement_adapter;
    private ImageView back;
    private ImageView image;
    /**
     * imageurl and id start from the intent extras and are replaced when a thumbnail is tapped;
     * the download uses imageurl, and both the single-picture and download-report requests post
     * id.
     */
    String imageurl,title,likevalue,downloadvalue,id;
    /**
     * Category id from the intent, posted as cat_id when fetching the strip of other pictures.
     */
    String cid;
    private TextView download;
    private TextView like;
    private RelativeLayout hader;
    private TextView share;
    private ImageView likebutton;

    /**
     * Id of the PRDownloader task last started; 0 means none is tracked, and it is set back to 0
     * on cancel or error.
     */
    int downloadId = 0;
    /**
     * Becomes true after any completed download and is never reset; the share button refuses to
     * act until then.
     */
    Boolean downloadsucess = false;

    String android_id;

    AdView adView;
    InterstitialAd iad;
    /**
     * One request object is reused for the banner and for every interstitial load.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * A single queue serves all three endpoints; each request is tagged with this activity so
     * onDestroy can cancel them together.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp__single_activity);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default bar
        // colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(DP_Single_activity.this, R.color.colorPrimary));
        }
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);


        // Loaded now so it can be shown right after a download completes; a new one is requested
        // after each showing.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_unit_id));
        iad.loadAd(adRequest);

        list = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);

        // getStringExtra returns null for any extra the caller did not put.
        cid = getIntent().getStringExtra("cid");
        id = getIntent().getStringExtra("id");
        imageurl = getIntent().getStringExtra("image");
        title = getIntent().getStringExtra("name");
        likevalue = getIntent().getStringExtra("like");
        downloadvalue = getIntent().getStringExtra("download");


        // initView must run before the request: it binds the views that the response callbacks and
        // the adapter write to.
        initView();
        cat_dwonload_like();
    }
 /**
  * Binds the main views, fills them from the extras, and wires the back, download, header and
  * share clicks.
  */
 private void initView(){
        image = findViewById(R.id.image);
        like = findViewById(R.id.like);
     like = findViewById(R.id.like);
     like.setText(likevalue);
     download = findViewById(R.id.download);
     download.setText(downloadvalue);

     // Picasso loads asynchronously, so the main image stays empty until the picture arrives.
     Picasso.with(DP_Single_activity.this).load(imageurl).into(image);
     newListrecyclerview = findViewById(R.id.newListrecyclerview);
     back = findViewById(R.id.back);
     back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
           onBackPressed();
         }
     });



     downloadvideo = findViewById(R.id.downloadvideo);
     downloadvideo.setOnClickListener(this);


     hader =  findViewById(R.id.hader);
     hader.setOnClickListener(this);
     share = findViewById(R.id.share);
     share.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // Rebuilds the file name from the stored counter that named the last download, so the
             // newest saved file is shared. Example: after two successful downloads count is 2,
             // and the Uri points at 2big_buck_bunny.jpg.
             if(downloadsucess){
                 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DP_Single_activity.this);
                 int count = prefs.getInt("count", 0);
                 String path = Environment.getExternalStorageDirectory().toString();
                 // The directory and name must match the ones built in onClick, or the Uri points
                 // at a file that was never written.
                 Uri uri = Uri.fromFile(new File(path + "/" + getString(R.string.app_name) + "/" + getString(R.string.app_name),
                         count + "big_buck_bunny.jpg"));
                 Intent mShareIntent = new Intent(Intent.ACTION_SEND);
                 mShareIntent.setType("image/*");
                 mShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                 startActivity(mShareIntent);
             }else{
                 Toast.makeText(DP_Single_activity.this, "Download first!", Toast.LENGTH_SHORT).show();
             }

         }
     });

 }
    /**
     * Fetches page 1 of the pictures in category cid and sets up the horizontal strip. It is
     * called only from the success path of cat_dwonload_like, so it runs once per screen.
     */
    private void cat_dp_List() {
        // Not cancelable, so it blocks the screen until the success or error callback dismisses
        // it.
        final ProgressDialog mDiaalog = new ProgressDialog(DP_Single_activity.this);
        mDiaalog.setMessage("Please Wait.......");
        mDiaalog.setCancelable(false);
        mDiaalog.show();

        String volleyurl="http://status-api.example/dugdug/apihit.php?all_dp";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, volleyurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mDiaalog.dismiss();
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            Log.d("iiiiiiiresult",""+response);
                            // Each item must carry all fourteen keys read below. getString throws
                            // JSONException on a missing key, which ends the loop, keeps the items
                            // read so far in list, and skips the adapter setup below, leaving the
                            // strip empty.
                            JSONArray Jarray = obj.getJSONArray("Items");
                            for (int i = 0; i < Jarray.length(); i++) {

                                JSONObject records = Jarray.getJSONObject(i);
                                Model model = new Model();
                                model.setNum(records.getString("num"));
                                model.setId(records.getString("id"));
                                model.setCat_id(records.getString("cat_id"));
                                model.setImage(records.getString("image"));
                                model.setThumb(records.getString("thumb"));
                                model.setItem_date(records.getString("item_date"));
                                model.setItem_tags(records.getString("item_tags"));
                                model.setTotal_views(records.getString("total_views"));
                                model.setTotal_rate(records.getString("total_rate"));
                                model.setTotal_download(records.getString("total_download"));
                                model.setCid(records.getString("cid"));
                                model.setCategory_name(records.getString("category_name"));
                                model.setCategory_image_thumb(records.getString("category_image_thumb"));
                                model.setCategory_image(records.getString("category_image"));
                                // Items are appended and list is never cleared.
                                list.add(model);
                            }
                            newListrecyclerview.setHasFixedSize(true);

                            // Horizontal and not reversed, so the first item from the response
                            // sits at the start of the strip.
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(DP_Single_activity.this, LinearLayoutManager.HORIZONTAL, false);
                            newListrecyclerview.setLayoutManager(mLayoutManager);
                            acknowlegement_adapter = new Acknowlegement_adapter(DP_Single_activity.this, list);
                            // Turned off so horizontal drags on the strip are not passed as nested
                            // scrolls to an enclosing scrolling parent.
                            newListrecyclerview.setNestedScrollingEnabled(false);
                            newListrecyclerview.setItemAnimator(new DefaultItemAnimator());
                            newListrecyclerview.setAdapter(acknowlegement_adapter);
                            acknowlegement_adapter.notifyDataSetChanged();

                        } catch (JSONException errror) {

                            errror.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();
                // For a POST, Volley sends these pairs as form fields in the body.
                params.put("cat_id", cid);
                params.put("page", "1");

                return params;
            }


        };

        // The tag lets onDestroy's cancelAll drop this request if the screen closes before the
        // answer arrives.
        requestQueue.add(stringRequest.setTag(this));
    }
    /**
     * Turns each item into a thumbnail with two counts; a tap promotes that item to the main
     * picture.
     */
    private class Acknowlegement_adapter extends RecyclerView.Adapter<Acknowlegement_adapter.MyViewHolder> {

        ArrayList<Model> recycleviewModels;
        Context mContext;

        /**
         * The cast requires an ArrayList. The activity passes its own list field, and the bind and
         * count methods read that field directly rather than recycleviewModels.
         */
        public Acknowlegement_adapter(Context mcontext, List<Model> models) {

            recycleviewModels = (ArrayList) models;
            mContext = mcontext;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView download;
            private TextView like;
            private ImageView image;


            MyViewHolder(@NonNull View itemView) {
                super(itemView);

                image = itemView.findViewById(R.id.image);
                download = itemView.findViewById(R.id.download);
                like = itemView.findViewById(R.id.like);
            }


        }


        @NonNull
        @Override
        public Acknowlegement_adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Passing the parent with false gives the row its layout params without attaching it;
            // RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cardview_listingssinle_dp, viewGroup, false);
            return new Acknowlegement_adapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final Acknowlegement_adapter.MyViewHolder viewholder, final int i) {

            // The row shows total_views in its like text, while a tap puts total_rate into the
            // main like text.
            viewholder.download.setText(list.get(i).getTotal_download());
            viewholder.like.setText(list.get(i).getTotal_views());
            final String thumburl= list.get(i).getThumb();
            // Only spaces are escaped. Example: a thumb path my pic.jpg becomes my%20pic.jpg;
            // other characters pass through unchanged.
            final String url=thumburl.replaceAll(" ", "%20");
            Picasso.with(mContext).load(url).into(viewholder.image);


            // Tapping a thumbnail shows its full picture as the main image and the download target
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position i is captured at bind time, which holds because list is filled once
                    // and not reordered. The placeholder shows until the full picture arrives.
                    Picasso.with(DP_Single_activity.this).load(list.get(i).getImage().replaceAll(" ", "%20")).placeholder(R.drawable.progress_animation).into(image);
                    DP_Single_activity.this.imageurl = list.get(i).getImage().replaceAll(" ", "%20");
                    // The next download report and download both act on this item: id is posted as
                    // dp_download_id and imageurl is fetched.
                    id = list.get(i).getId();
                    like.setText(list.get(i).getTotal_rate());
                    download.setText(list.get(i).getTotal_download());
                }
            });
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull Acknowlegement_adapter.MyViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Clears any running animation so a recycled row does not carry it into its next
            // binding.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemCount() {
            // Counts the activity's list, which is the same list the bind method indexes.
            return list.size();
        }
    }
    /**
     * Reports a download of the picture named by id. The download button calls it before the file
     * transfer starts and independently of it. The answer is logged and parsed, but nothing on
     * screen changes from it.
     */
    private  void cat_dwonload_count(){
        final ProgressDialog mDiaalog = new ProgressDialog(DP_Single_activity.this);
        mDiaalog.setMessage("Please Wait.......");
        mDiaalog.setCancelable(false);
        mDiaalog.show();

        String volleyurl="http://status-api.example/dugdug/apihit.php?dp_download";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, volleyurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mDiaalog.dismiss();
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            Log.d("iiiiiiiresult",""+response);

                            // A body without an IMAGES array throws JSONException, which is only
                            // printed.
                            JSONArray Jarray = obj.getJSONArray("IMAGES");
                            for (int i = 0; i < Jarray.length(); i++) {
                                JSONObject records = Jarray.getJSONObject(i);
                                String totalDownload = records.getString("total_download");
                                if(totalDownload.equals("1")){


                                }

                            }

                        } catch (JSONException errror) {

                            errror.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();
                // id is the intent extra until a thumbnail is tapped, then that item's id.
                params.put("dp_download_id", id);
                return params;
            }


        };

        requestQueue.add(stringRequest.setTag(this));
    }

    /**
     * Posts the current id to the single-picture endpoint under the key cat_id. The answer is only
     * checked to parse as JSON, and only a parsable answer triggers cat_dp_List, so a network
     * error or non-JSON body leaves the strip empty.
     */
    private  void cat_dwonload_like(){
        final ProgressDialog mDiaalog = new ProgressDialog(DP_Single_activity.this);
        mDiaalog.setMessage("Please Wait.......");
        mDiaalog.setCancelable(false);
        mDiaalog.show();

        String volleyurl="http://status-api.example/dugdug/apihit.php?single_dp";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, volleyurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mDiaalog.dismiss();
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            Log.d("iiiiiiiresult",""+response);

                            // Chained here so the list request starts only after this one answers;
                            // this dialog is dismissed just before the next one is shown.
                            cat_dp_List();

                        } catch (JSONException errror) {

                            errror.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("cat_id", id);
                return params;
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
        super.onDestroy();
        requestQueue.cancelAll(this);
        requestQueue.stop();
    }

    @Override
    public void onClick(View v) {
        // Header clicks also reach this method but match no branch.
        if(v.getId() == R.id.downloadvideo){
            // Sent before the running-download check below, so every tap reports a download,
            // including a tap that only pauses one.
            cat_dwonload_count();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DP_Single_activity.this);
            int count = prefs.getInt("count", 0);
            SharedPreferences.Editor editor = prefs.edit();
            // Each tap gets a fresh file name instead of overwriting. Example: a stored count of 4
            // becomes 5, and the file is 5big_buck_bunny.jpg.
            count++;
            editor.putInt("count", count);
            // commit writes synchronously, so the new value is stored before the download starts.
            editor.commit();



            String path = Environment.getExternalStorageDirectory().toString();
            File myDirectory = new File(path + "/" + getString(R.string.app_name) +"/"+getString(R.string.app_name));
            // Creates both nested levels when missing; the result is ignored because an existing
            // directory is fine.
            myDirectory.mkdirs();
            // Must name the same file given to PRDownloader below, since the media scan after
            // completion uses this path.
            final File saved = new File(myDirectory, count + "big_buck_bunny.jpg");

            final Dialog dialog = new Dialog(DP_Single_activity.this, R.style.AlertDialogCustom);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.info_dialog);
            dialog.setTitle("Info");
            // Not cancelable, so only the complete or error callback closes it.
            dialog.setCancelable(false);
            final CircleProgressbar progressBar = dialog.findViewById(R.id.progress_bar);
            dialog.show();




            // A tap while the tracked download is running pauses it and returns before any new
            // download starts.
            if (Status.RUNNING == PRDownloader.getStatus(downloadId)) {
                PRDownloader.pause(downloadId);
                return;
            }
            // Fetches imageurl, which a thumbnail tap may have replaced, into the directory
            // created above under the numbered name.
            downloadId = PRDownloader.download(imageurl, path + "/" + getString(R.string.app_name) + "/" + getString(R.string.app_name)
                    , count+"big_buck_bunny.jpg" )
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
                            downloadId = 0;
                            progressBar.setProgress(0);
                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {

                            // Multiplying before dividing keeps the whole-percent result exact in
                            // long arithmetic. Example: 512 of 2048 bytes gives 51200 / 2048 = 25.
                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;

                            progressBar.setProgress((int) progressPercent);
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            dialog.dismiss();
                            // Enables the share button, which then shares the file named by the
                            // current counter.
                            downloadsucess = true;
                            Toast.makeText(DP_Single_activity.this, "Downloding Complete", Toast.LENGTH_SHORT).show();
                            // Registers the new file with the media store so gallery apps list it.
                            MediaScannerConnection.scanFile(DP_Single_activity.this,
                                    new String[]{saved.getPath()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String s, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + s + ":");
                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });

                            // Shows the interstitial loaded earlier, then requests the next one
                            // for a later download.
                            iad.show();
                            iad.loadAd(adRequest);

                        }


                        @Override
                        public void onError(com.downloader.Error error) {
                            dialog.dismiss();
                            Toast.makeText(DP_Single_activity.this, "Downloding error", Toast.LENGTH_SHORT).show();
                            // Stops tracking the failed task and gives the counter back, so share
                            // again points at the previous download's file. Example: 5 drops back
                            // to 4.
                            downloadId=0;
                            editor.putInt("count", prefs.getInt("count", 0) - 1).commit();
                        }

                    });
        }

    }
}
