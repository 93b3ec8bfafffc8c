/*
 * Shows an endlessly scrolling list of videos for the category given by the hosting Video
 * activity, fetching each page by Volley POST from the all_videos endpoint. onCreateView builds
 * the RecyclerView, requests page 1 and adds a scroll listener that asks for the next page once
 * the last row comes into view. The loading flag blocks a second scroll-triggered request while
 * one is pending. Parsed items are appended to one list that the inner adapter shares, and tapping
 * a row opens VideoPlayer_Activity with that video's fields as extras.
 */
package spdy.dugdugstatus.video.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spdy.dugdugstatus.R;
import spdy.dugdugstatus.video.Acivity.Video;
import spdy.dugdugstatus.video.Acivity.VideoPlayer_Activity;
import spdy.dugdugstatus.video.Video_model.Video_type_model;

public class Latest extends Fragment {
    /**
     * Gates scroll-triggered loads: cleared just before a next-page request is sent and set again
     * when its answer or error arrives, so scrolling while a page is in flight sends no duplicate.
     */
    private boolean loading = true;

    /**
     * Refreshed from the layout manager on each downward scroll and compared to decide whether the
     * end of the list is in view.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    LinearLayoutManager layoutManager;
    /**
     * Next page to ask for, sent in the POST body; only a response whose body parses as a JSON
     * object increments it, so a failed request leaves the same number for the retry.
     */
    int page = 1;
    String cid;
    Acknowlegement_adapter acknowlegement_adapter;
    private RecyclerView newListrecyclerview;
    /**
     * Single backing list for all pages; the adapter holds this same object, so items appended
     * here appear once notifyDataSetChanged runs.
     */
    private ArrayList<Video_type_model> list;
    private RequestQueue requestQueue;

    public Latest() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One queue per fragment instance, kept outside the view code so requests from every page
        // share it and onDestroy can cancel and stop it.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_latest, container, false);
        list = new ArrayList<>();
        // The cast requires the host to be a Video activity; any other host throws
        // ClassCastException here.
        cid = ((Video) getActivity()).sendData();
        // initView must run first, since the first request's callbacks and the scroll listener
        // both use the adapter and layout manager it creates.
        initView(view);
        cat_video_List();

        newListrecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked; upward scrolls and calls with dy of 0 never
                // load.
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
                        // The end is in view when the first visible position plus the attached row
                        // count reaches the total; for example 5 rows shown from position 15 of 20
                        // gives 20 >= 20, so the next page loads.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                            loading = false;
                            cat_video_List();
                        }
                    }

                }

            }

        });

        return view;
    }

    private void initView(View view) {
        newListrecyclerview = view.findViewById(R.id.newListrecyclerview);
        newListrecyclerview.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        newListrecyclerview.setLayoutManager(layoutManager);
        acknowlegement_adapter = new Acknowlegement_adapter(getActivity(), list);
        newListrecyclerview.setAdapter(acknowlegement_adapter);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    private void cat_video_List() {

        // Each call shows its own non-cancelable dialog; both the success and error listeners
        // dismiss it, so it stays up until Volley answers.
        final ProgressDialog mDiaalog = new ProgressDialog(getActivity());
        mDiaalog.setMessage("Please Wait.......");
        mDiaalog.setCancelable(false);
        mDiaalog.show();

        String url = "http://videos.example/api/apihit.php?all_videos";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        //Disimissing the progress dialog
                        mDiaalog.dismiss();
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(s);
                            Log.d("iiiiiiiresult", "" + s);
                            // Set back as soon as the body parses, before the items are read, so a
                            // later scroll can load again.
                            loading = true;
                            Log.e("pagenumber", "" + page);
                            page++;

                            // Every key read below must be present in each element; a missing one
                            // throws JSONException, ending the loop but keeping the items already
                            // added.
                            JSONArray dataarray = obj.getJSONArray("Items");
                            // num, id, cat_id, video_title, video_thumb_picture, video_url, item_tags, total_views, total_rate, total_download
                            for (int i = 0; i < dataarray.length(); i++) {
                                JSONObject jsonObject = dataarray.getJSONObject(i);
                                Video_type_model dataModel = new Video_type_model();
                                dataModel.setNum(jsonObject.getString("num"));
                                dataModel.setId(jsonObject.getString("id"));
                                dataModel.setCat_id(jsonObject.getString("cat_id"));
                                dataModel.setVideo_title(jsonObject.getString("video_title"));
                                dataModel.setVideo_thumb_picture(jsonObject.getString("video_thumb_picture"));
                                dataModel.setVideo_url(jsonObject.getString("video_url"));
                                dataModel.setItem_tags(jsonObject.getString("item_tags"));
                                dataModel.setTotal_views(jsonObject.getString("total_views"));
                                dataModel.setTotal_rate(jsonObject.getString("total_rate"));
                                dataModel.setTotal_download(jsonObject.getString("total_download"));

                                list.add(dataModel);
                            }
                            acknowlegement_adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading = true;
                            // Redraws whatever rows were appended before the parse failed.
                            acknowlegement_adapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mDiaalog.dismiss();
                        volleyError.printStackTrace();
                        // Leaves page unchanged, so the next scroll to the end posts the same page
                        // again.
                        loading = true;
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("cat_id", cid);
                // Read when Volley builds the body, so it sends page as it stands at that moment.
                params.put("page", String.valueOf(page));
                //returning parameters
                return params;
            }
        };
        // The fragment tag is what lets onDestroy's cancelAll match every pending request.
        requestQueue.add(stringRequest.setTag(this));
    }

    private class Acknowlegement_adapter extends RecyclerView.Adapter<Acknowlegement_adapter.MyViewHolder> {
        Context mContext;
        ArrayList<Video_type_model> recycleviewModels;

        public Acknowlegement_adapter(Context mContext, List<Video_type_model> list) {
            // The cast needs an ArrayList; it is the fragment's own list, so later appends are
            // seen here without a copy.
            this.recycleviewModels = (ArrayList<Video_type_model>) list;
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public Acknowlegement_adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cardview_listings_dp, viewGroup, false);
            return new Acknowlegement_adapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Acknowlegement_adapter.MyViewHolder viewHolder, final int position) {

            viewHolder.download.setText(list.get(position).getTotal_download());
            viewHolder.like.setText(list.get(position).getTotal_views());
            viewHolder.videotitle.setText(list.get(position).getVideo_title());

            // Spaces in the thumbnail address are encoded before loading, e.g. "my clip.jpg"
            // becomes "my%20clip.jpg"; other characters pass unchanged.
            String thumburl = list.get(position).getVideo_thumb_picture().replaceAll(" ", "%20");

            Picasso.with(mContext).load(thumburl).into(viewHolder.image);
            viewHolder.videotitle.setText(list.get(position).getVideo_title());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, VideoPlayer_Activity.class);
                    intent.putExtra("cid", recycleviewModels.get(position).getCat_id());
                    intent.putExtra("id", recycleviewModels.get(position).getId());
                    intent.putExtra("image", recycleviewModels.get(position).getVideo_thumb_picture());
                    intent.putExtra("video", recycleviewModels.get(position).getVideo_url());
                    intent.putExtra("name", recycleviewModels.get(position).getVideo_title());
                    intent.putExtra("view", recycleviewModels.get(position).getTotal_views());
                    intent.putExtra("like", recycleviewModels.get(position).getTotal_views());
                    intent.putExtra("download", recycleviewModels.get(position).getTotal_download());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, growing by one page of items after each parsed
            // response.
            return list.size();
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull final MyViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any running animation on a row leaving the screen so it does not carry over
            // when the view is recycled.
            holder.itemView.clearAnimation();
        }

        /**
         * Caches the four views of a cardview_listings_dp row so binding does not repeat
         * findViewById.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView download, like, videotitle;

            MyViewHolder(View v) {
                super(v);
                image = v.findViewById(R.id.image);
                download = v.findViewById(R.id.download);
                like = v.findViewById(R.id.like);
                videotitle = v.findViewById(R.id.videotitle);
            }
        }

    }
}
