/*
 * Shows memes in a vertical list that grows page by page as the user scrolls down, and opens
 * Single_Meme for a tapped one. onCreateView makes an empty list, binds it, requests the first
 * page and attaches a scroll listener. When the user scrolls down to the end and loading is true,
 * the listener clears loading and requests the next page. Each page is a POST whose "page" form
 * field comes from the page field. A response with an "Items" array appends its entries, sets
 * loading again and advances page. The adapter reads the fragment's list field, so appended
 * entries appear after notifyDataSetChanged.
 */
package spdy.dugdugstatus.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spdy.dugdugstatus.Meme.Single_Meme;
import spdy.dugdugstatus.Model.Model;
import spdy.dugdugstatus.R;

public class  MemesFagment extends Fragment {

    Acknowlegement_adapter acknowlegement_adapter;
    /**
     * Filled from the layout manager on each downward scroll and read only inside the scroll
     * listener.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private RecyclerView newListrecyclerview;
    /**
     * Kept as a field so the scroll listener can query positions without casting the
     * RecyclerView's layout manager.
     */
    LinearLayoutManager layoutManager;
    private ArrayList<Model> list;
    /**
     * Acts as a gate. It is true when no page request is in flight. It is cleared before a fetch
     * and set again when the request ends, well or not.
     */
    private boolean loading = true;
    private RequestQueue requestQueue;
    /**
     * The page number the next request sends, starting at 1; it only grows, and only after a
     * response whose "Items" array was found.
     */
    int page=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volley delivers the listeners on the main thread, so they can change loading, page and
        // the list without locking.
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
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        // The list is new for each view, but page belongs to the fragment and is not reset, so a
        // re-created view goes on from the current page number.
        list = new ArrayList<>();
        initView(view);
        // First page request; this call leaves loading as it is.
        cat_status_menu();
        newListrecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy is positive only when the user scrolls toward later items; upward scrolls and
                // passes with dy of 0 are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    Log.v("...", "Last Item Wow !");
                    Log.e("visibleitemcount",""+visibleItemCount);
                    Log.e("totalItemCount",""+totalItemCount);
                    Log.e("pastVisiblesItems",""+pastVisiblesItems);
                    if (loading) {
                        Log.v(".s.s.s", "Last Item Wow !");
                        // True once the last visible row reaches the end. With 10 items, first
                        // visible 6 and 4 children on screen, 6 + 4 = 10 >= 10 and a page is
                        // fetched; with first visible 5 the sum is 9 and nothing happens.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Clearing the flag before the request stops more scroll events from
                            // queueing duplicate pages. A failed request sets it again, so a later
                            // scroll asks for the same page again.
                            loading = false;
                            cat_status_menu();
                            // Do pagination.. i.e. fetch new data
                        }
                    }
                }
            }

        });
        return view;
    }
    private void initView(View view) {
        newListrecyclerview = view.findViewById(R.id.newListrecyclerview);
        // Tells RecyclerView its own size does not depend on the adapter's contents, so item
        // changes skip re-measuring the list itself.
        newListrecyclerview.setHasFixedSize(true);
        // Vertical and not reversed; the end-of-list check in the scroll listener relies on this
        // order.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        newListrecyclerview.setLayoutManager(layoutManager);
        acknowlegement_adapter = new Acknowlegement_adapter(getActivity(), list);
        newListrecyclerview.setNestedScrollingEnabled(false);
        newListrecyclerview.setItemAnimator(new DefaultItemAnimator());
        newListrecyclerview.setAdapter(acknowlegement_adapter);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        // Loads the fall-down layout animation, refreshes the adapter, then schedules the
        // animation so it plays on the next layout of all children.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    private void cat_status_menu() {
        // Not cancelable and shown for every page, including pages fetched while scrolling, until
        // a listener dismisses it.
        final ProgressDialog mDiaalog = new ProgressDialog(getActivity());
        mDiaalog.setMessage("Please Wait.......");
        mDiaalog.setCancelable(false);
        mDiaalog.show();
        // POST to a fixed URL; the page number travels in the form body built by getParams, not in
        // the query string.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://status-api.example/dugdug/apihit.php?all_memes",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mDiaalog.dismiss();
                        JSONArray jsonArray_topic = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonArray_topic = jsonObject.getJSONArray("Items");
                            // Reached only after "Items" is found; the catch and the error
                            // listener set it as well, so every finished request reopens the gate.
                            loading = true;
                            Log.e("pagenumber",""+page);
                            // The first call sends page=1 and moves page to 2; the next scroll
                            // fetch then sends page=2.
                            page=page+1;
                            for (int i = 0; i < jsonArray_topic.length(); i++) {
                                JSONObject jsonObject_new = jsonArray_topic.getJSONObject(i);
                                Model model = new Model();
                                // Each item needs id, image, thumb, total_views, total_rate and
                                // total_download; cat_id is not set here.
                                model.setId(jsonObject_new.getString("id"));
                                model.setCategory_image(jsonObject_new.getString("image"));
                                model.setCategory_image_thumb(jsonObject_new.getString("thumb"));
                                model.setTotal_views(jsonObject_new.getString("total_views"));
                                model.setTotal_rate(jsonObject_new.getString("total_rate"));
                                model.setTotal_download(jsonObject_new.getString("total_download"));
                                list.add(model);
                            }
                            // Items are only appended, never replaced, so earlier pages stay above
                            // the new ones.
                            acknowlegement_adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A missing "Items" leaves page unchanged. A failure inside the loop
                            // happens after the increment, so the next fetch asks for the
                            // following page, and the items read before the failure stay.
                            e.printStackTrace();
                            loading = true;
                            acknowlegement_adapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mDiaalog.dismiss();
                        error.printStackTrace();
                        loading = true;
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", String.valueOf(page));
                return params;
            }

        };
        // The tag is what cancelAll(this) in onDestroy matches.
        requestQueue.add(postRequest.setTag(this));
    }

    /**
     * List adapter for meme cards. Like the grid adapters, it binds and counts from the fragment's
     * list field. The constructor casts the given list to ArrayList and only stores it.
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
            view = LayoutInflater.from(MemesFagment.this.getContext()).inflate(R.layout.cardview_listings_memes, parent, false);
            return new Acknowlegement_adapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Acknowlegement_adapter.MyViewHolder holder, final int position) {

            // The like label is filled from total_views and the download label from
            // total_download.
            holder.like.setText(list.get(position).getTotal_views());
            holder.download.setText(list.get(position).getTotal_download());
            // Loads the full image rather than the thumb, with only spaces encoded: "my meme.jpg"
            // becomes "my%20meme.jpg".
            String backgroundimage=list.get(position).getCategory_image().replaceAll(" ","%20");

            Picasso.with(mContext).load(backgroundimage).into(holder.image);


            // The listener keeps the position from bind time. Pages are only appended, so an
            // earlier position still points at the same entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single_Meme receives cid, id, image, view, like and download extras, each
                    // read from the entry at that position.
                    Intent intent=new Intent(mContext, Single_Meme.class);
                    intent.putExtra("cid", list.get(position).getCat_id());
                    intent.putExtra("id",list.get(position).getId());
                    intent.putExtra("image",list.get(position).getCategory_image());
                    intent.putExtra("view",list.get(position).getTotal_views());
                    intent.putExtra("like",list.get(position).getTotal_views());
                    intent.putExtra("download",list.get(position).getTotal_download());

                    startActivity(intent);
                }
            });
        }

        @Override
        public void onViewDetachedFromWindow(MyViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops a running animation before the holder is reused for another item.
            holder.itemView.clearAnimation();
        }
        @Override
        public int getItemCount() {
            // Counts the fragment's list, which grows by one page per successful response.
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView download;
            private TextView like;
            private ImageView image;

            MyViewHolder(View itemView) {
                super(itemView);
                download = itemView.findViewById(R.id.download);
                like = itemView.findViewById(R.id.like);
                image = itemView.findViewById(R.id.image);
            }
        }

    }
}
