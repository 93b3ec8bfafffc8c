/*
 * Shows a two-column grid of GIF categories loaded from a remote endpoint, and opens Gif_Actvity
 * for the category the user taps. onCreate builds a Volley queue. onCreateView makes an empty
 * list, binds it to the grid adapter and starts one GET, whose handler fills that same list and
 * rebinds the grid. The adapter reads the fragment's list field directly, so that list is the one
 * store shared by the fetch and the grid. The request is tagged with the fragment, and that tag is
 * how onDestroy finds and cancels it.
 */
package spdy.dugdugstatus.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spdy.dugdugstatus.GIF.Gif_Actvity;
import spdy.dugdugstatus.Model.Model;
import spdy.dugdugstatus.R;

public class GIFFragment extends Fragment {
    Acknowlegement_adapter acknowlegement_adapter;
    private RecyclerView newListrecyclerview;
    private ArrayList<Model> list;
    /**
     * Created in onCreate and used by the fetch; onDestroy cancels and stops it, so nothing should
     * be queued after that.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volley delivers both listeners on the main thread, so the handlers below can touch views
        // and the list directly.
        requestQueue = Volley.newRequestQueue(getActivity());
    }

    /**
     * Drops the answers still due, so that none reaches a fragment that is gone, and ends the
     * queue's threads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        requestQueue.cancelAll(this);
        requestQueue.stop();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calls, container, false);
        // A fresh list each time the view is created, so a re-created view starts empty instead of
        // appending the categories a second time.
        list = new ArrayList<>();
        // The adapter has to exist before the fetch starts, because the parse-error path calls
        // notifyDataSetChanged on it.
        initView(view);
        cat_gif_menu();
        return view;
    }
    private void initView(View view) {
        newListrecyclerview = view.findViewById(R.id.newListrecyclerview);
        // Two columns; the grid stays empty until the response arrives.
        newListrecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        acknowlegement_adapter = new Acknowlegement_adapter(getActivity(), list);
        newListrecyclerview.setAdapter(acknowlegement_adapter);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    private void cat_gif_menu() {

        final ProgressDialog mDiaalog = new ProgressDialog(getActivity());
        mDiaalog.setMessage("Please Wait.......");
        // Not cancelable, so it covers the screen until one of the two listeners dismisses it,
        // which each does as its first step.
        mDiaalog.setCancelable(false);
        mDiaalog.show();
        // GET with no body; the whole category set comes back in one response.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://status-api.example/dugdug/apihit.php?cat_gif_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mDiaalog.dismiss();
                JSONArray jsonArray_topic = null;
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // Expects an object whose "Items" key holds an array; a missing key or a
                    // non-array throws JSONException and goes to the catch.
                    jsonArray_topic = jsonObject1.getJSONArray("Items");
                    for (int i = 0; i < jsonArray_topic.length(); i++) {
                        JSONObject jsonObject = jsonArray_topic.getJSONObject(i);
                        // Each entry needs cid, category_image, category_image_thumb and
                        // category_name; one missing key ends the loop, and entries added before
                        // it stay in the list.
                        Model category = new Model();
                        category.setCat_id(jsonObject.getString("cid"));
                        category.setCategory_image(jsonObject.getString("category_image"));
                        category.setCategory_image_thumb(jsonObject.getString("category_image_thumb"));
                        category.setCategory_name(jsonObject.getString("category_name"));
                        list.add(category);
                    }
                    // Sets a new layout manager and a new adapter over the same list, so every
                    // cell is rebound and the scroll position starts at the top.
                    newListrecyclerview.setHasFixedSize(true);
                    newListrecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    acknowlegement_adapter = new Acknowlegement_adapter(getActivity(), list);
                    newListrecyclerview.setNestedScrollingEnabled(false);
                    newListrecyclerview.setAdapter(acknowlegement_adapter);
                    acknowlegement_adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shows whatever entries were added before parsing failed; with none, the grid
                    // stays empty.
                    acknowlegement_adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDiaalog.dismiss();
                // On a network or HTTP error the list is left as it was and nothing is retried.
                error.printStackTrace();

            }
        }) {
        };
        // setTag returns the request itself, so tagging and queueing happen in one step;
        // cancelAll(this) matches on this tag.
        requestQueue.add(stringRequest.setTag(this));
    }
    /**
     * Grid adapter for category cells. Its count and bound data come from the fragment's list
     * field. The list passed in is only cast and stored, and a List that is not an ArrayList
     * throws ClassCastException here.
     */
    private class Acknowlegement_adapter extends RecyclerView.Adapter<Acknowlegement_adapter.MyViewHolder> {

        Context mContext;
        ArrayList<Model> recycleviewModels;
        public Acknowlegement_adapter(Context mContext, List<Model> recycleviewModels) {
            this.recycleviewModels = (ArrayList<Model>) recycleviewModels;
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public Acknowlegement_adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(GIFFragment.this.getContext()).inflate(R.layout.cardview_listings, parent, false);
            return new Acknowlegement_adapter.MyViewHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull Acknowlegement_adapter.MyViewHolder holder, final int position) {

            holder.tvLink.setText(list.get(position).getCategory_name());
            // Only spaces are encoded: "funny cats.png" becomes "funny%20cats.png", and all other
            // characters pass unchanged.
            String backgroundimage=list.get(position).getCategory_image_thumb().replaceAll(" ","%20");

            Picasso.with(mContext).load(backgroundimage).into(holder.image);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gif_Actvity receives only the category id, under the "cid" key.
                    Intent intent=new Intent(mContext, Gif_Actvity.class);
                    intent.putExtra("cid", list.get(position).getCat_id());
                    startActivity(intent);
                }
            });

        }

        @Override
        public void onViewDetachedFromWindow(MyViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any animation on a cell leaving the screen, so it does not carry over when the
            // holder is reused.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemCount() {
            // Counts the fragment's list, the same object the response handler appends to.
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tvLink;
            private ImageView image;

            MyViewHolder(View itemView) {
                super(itemView);
                tvLink = itemView.findViewById(R.id.Brandname);
                image = itemView.findViewById(R.id.image);
            }
        }
    }
}
