/*
 * Shows a vertical, endlessly scrolling list of GIF thumbnails for the category id passed in the
 * starting intent's "cid" extra. Each page is fetched by a POST request on a Volley queue, and the
 * "Items" array in the response becomes Model objects appended to one shared list, which the inner
 * adapter reads when it binds cards. A scroll listener asks for the next page when the end of the
 * list comes into view. The loading flag and page counter tie the listener and the response
 * callbacks together. Tapping a card opens Single_gif with that item's details.
 */
package spdy.dugdugstatus.GIF;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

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

public class Gif_Actvity extends AppCompatActivity {
    private RelativeLayout header;
    /**
     * Grows only by appending in the response handler; the adapter holds this same object, so new
     * rows appear after a data change notification.
     */
    private ArrayList<Model> list;
    private  ImageView back;
    private TextView tetheadername;
    private RecyclerView newListrecyclerview;
    Acknowlegement_adapter acknowlegement_adapter;
    LinearLayoutManager layoutManager;
    /**
     * True while a new page may be requested; starts true so the first scroll to the end can
     * trigger a load.
     */
    private boolean loading = true;
    /**
     * page is the next page number sent to the server; it starts at 1 and rises by one after each
     * response that parses as a JSON object.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount , page = 1;

    String cid;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif__actvity);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }

        // Read once here and sent as the "cat_id" form field of every page request.
        cid = getIntent().getStringExtra("cid");
        // One queue for the activity's lifetime; onDestroy cancels its pending requests and stops
        // it.
        requestQueue = Volley.newRequestQueue(this);
        initView();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,

                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Loads page 1 straight away, before any scrolling, so the list is not empty on first
        // show.
        cat_gif_List();
        newListrecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                //check for scroll down
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    Log.v("...", "Last Item Wow !");
                    Log.e("visibleitemcount", "" + visibleItemCount);
                    Log.e("totalItemCount", "" + totalItemCount);
                    Log.e("pastVisiblesItems", "" + pastVisiblesItems);
                    if (loading) {
                        Log.v(".s.s.s", "Last Item Wow !");

                        // reached the end of the list: load the next page
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so further scroll events cannot start a
                            // second load of the same page. It is set back to true once the request
                            // ends, well or not.
                            loading = false;
                            cat_gif_List();

                        }
                    }

                }
            }
        });
    }
    private void initView() {
        list = new ArrayList<>();
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tetheadername = findViewById(R.id.tetheadername);
        header = findViewById(R.id.header);
        newListrecyclerview = findViewById(R.id.newListrecyclerview);
        newListrecyclerview = findViewById(R.id.newListrecyclerview);
        newListrecyclerview.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        newListrecyclerview.setLayoutManager(layoutManager);
        acknowlegement_adapter = new Acknowlegement_adapter(this, list);
        newListrecyclerview.setNestedScrollingEnabled(false);
        newListrecyclerview.setItemAnimator(new DefaultItemAnimator());
        newListrecyclerview.setAdapter(acknowlegement_adapter);
    }

    /**
     * Sends one page request with a blocking, non-cancelable progress dialog and appends the
     * parsed items when the answer arrives. Each outcome dismisses the dialog and sets loading
     * back to true; only a response that parses as a JSON object advances page, so after a network
     * error the next scroll to the end asks for the same page again.
     */
    private void cat_gif_List() {
        ProgressDialog mDiaalog = new ProgressDialog(this);
        mDiaalog.setMessage("Please Wait.......");
        mDiaalog.setCancelable(false);
        mDiaalog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/dugdug/apihit.php?all_gif",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mDiaalog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.d("iiiiiiiresult", "" + response);
                            loading = true;
                            Log.e("pagenumber", "" + page);
                            // Advanced before "Items" is read, so a JSON object without that key
                            // still moves on to the next page.
                            page++;
                            JSONArray itemss = obj.getJSONArray("Items");
                            // Each entry must hold all fourteen keys; getString throws on a
                            // missing one, which jumps to the catch block, and entries already
                            // added from this page stay in the list.
                            for (int i = 0; i < itemss.length(); i++) {
                                JSONObject items = itemss.getJSONObject(i);
                                Model model = new Model();
                                model.setNum(items.getString("num"));
                                model.setId(items.getString("id"));
                                model.setCat_id(items.getString("cat_id"));
                                model.setImage(items.getString("image"));
                                model.setThumb(items.getString("thumb"));
                                model.setItem_date(items.getString("item_date"));
                                model.setItem_tags(items.getString("item_tags"));
                                model.setTotal_views(items.getString("total_views"));
                                model.setTotal_rate(items.getString("total_rate"));
                                model.setTotal_download(items.getString("total_download"));
                                model.setCid(items.getString("cid"));
                                model.setCategory_name(items.getString("category_name"));
                                model.setCategory_image_thumb(items.getString("category_image_thumb"));
                                model.setCategory_image(items.getString("category_image"));
                                list.add(model);
                            }
                            // The adapter reads the same list object, so this redraw shows the
                            // appended rows.
                            acknowlegement_adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading = true;
                            // Rows added before the parse failure are still shown.
                            acknowlegement_adapter.notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDiaalog.dismiss();
                error.printStackTrace();
                loading = true;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cat_id", cid);
                params.put("page", String.valueOf(page));
                return params;
            }
        };
        // Tagging with the activity lets cancelAll(this) in onDestroy find this request.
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

    /**
     * Binds cards from the activity's list; because only appending changes that list, a position
     * passed to binding keeps pointing at the same item.
     */
    private class Acknowlegement_adapter extends RecyclerView.Adapter<Acknowlegement_adapter.MyViewHolder> {
        Context mContext;
        ArrayList<Model> recycleviewModels;

        public Acknowlegement_adapter(Context mContext, List<Model> recycleviewModels) {
            // The cast succeeds here because the activity passes its own ArrayList.
            this.recycleviewModels = (ArrayList<Model>) recycleviewModels;
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the parent passed in, without attaching, so the layout params of the
            // card apply inside the RecyclerView.
            LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
            View mainGroup = mInflater.inflate(R.layout.cardview_listings_gif, parent, false);
            MyViewHolder holder = new MyViewHolder(mainGroup);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            holder.download.setText(list.get(position).getTotal_download());
            holder.like.setText(list.get(position).getTotal_views());
            String getImageUrl = list.get(position).getThumb();
            // Spaces in the thumbnail address are replaced with %20 before Picasso loads it; other
            // characters are passed through unchanged.
            getImageUrl = getImageUrl.replaceAll(" ", "%20");
            Picasso.with(mContext).load(getImageUrl).into(holder.image);
            // The listener captures this bind's position, which stays valid since items are never
            // removed or reordered.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Single_gif.class);
                    intent.putExtra("cid", list.get(position).getCat_id());
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("image", list.get(position).getImage());
                    intent.putExtra("view", list.get(position).getTotal_views());
                    // "like" carries the total views value, the same as "view".
                    intent.putExtra("like", list.get(position).getTotal_views());
                    intent.putExtra("download", list.get(position).getTotal_download());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until the first page arrives, so the list starts empty.
            return list.size();
        }

        @Override
        public void onViewDetachedFromWindow(MyViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any animation still running on a card that scrolls off, so it does not carry
            // on when the view is reused for another item.
            holder.itemView.clearAnimation();
        }

        /**
         * Looks up the GIF image view and the two counters once per inflated card, so binding does
         * not search the view tree again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private GifImageView image;
            private TextView download, like;

            MyViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                download = itemView.findViewById(R.id.download);
                like = itemView.findViewById(R.id.like);

            }
        }

    }
}
