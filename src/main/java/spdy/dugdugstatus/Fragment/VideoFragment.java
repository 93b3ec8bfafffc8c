/*
 * Shows a two-column grid of video categories and opens the Video activity for the tapped one. On
 * Android 6.0 and later it also asks for storage read and write permission. onCreate builds a
 * Volley queue, and onCreateView makes the list, binds the grid, starts one GET and then asks for
 * permissions. The list is static and returned by statusimage(), so other classes can read the
 * same list the grid shows. Each new view replaces that list. The request is tagged with the
 * fragment and cancelled in onDestroy.
 */
package spdy.dugdugstatus.Fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spdy.dugdugstatus.Model.Model;
import spdy.dugdugstatus.R;
import spdy.dugdugstatus.video.Acivity.Video;

public class VideoFragment extends Fragment {
    /**
     * Static, so it outlives any one fragment instance; it is null until the first onCreateView
     * and afterwards holds the list of the most recently created view.
     */
    private static ArrayList<Model> list;
    Acknowlegement_adapter acknowlegement_adapter;
    private RecyclerView newListrecyclerview;
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volley delivers both listeners on the main thread, so they can update the list and views
        // directly.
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
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // Installs a VM policy built with no detections set. It applies to the whole process, not
        // just this fragment, and replaces any VM policy set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Replaces the static list; anyone who got the old list from statusimage still holds the
        // old object.
        list = new ArrayList<>();
        initView(view);
        // The fetch starts before the permission request; it does not use storage, so the two run
        // independently.
        cat_status_menu();
        runTimePermission();
        return view;
    }
    private void initView(View view) {
        newListrecyclerview = view.findViewById(R.id.newListrecyclerview);
        newListrecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        acknowlegement_adapter = new Acknowlegement_adapter(getActivity(), list);
        newListrecyclerview.setAdapter(acknowlegement_adapter);
    }
    private void runTimePermission() {
        // Before API 23 these permissions are granted at install time, so there is nothing to
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests when either permission is missing, and both are asked for together even if
            // one is already granted.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED
                    ) {
                // Requested through the activity, so the result with code 1000 goes to the
                // activity's onRequestPermissionsResult and not to this fragment's.
                ActivityCompat.requestPermissions(getActivity(), new
                                String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1000);
            }
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        // Loads the fall-down layout animation, refreshes the adapter, then schedules the
        // animation for the next layout pass.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    private void cat_status_menu() {
        // Not cancelable; each listener dismisses it before doing anything else.
        final ProgressDialog mDiaalog = new ProgressDialog(getActivity());
        mDiaalog.setMessage("Please Wait.......");
        mDiaalog.setCancelable(false);
        mDiaalog.show();
        // GET with no body; all video categories come back in one response.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://status-api.example/dugdug/apihit.php?cat_video_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mDiaalog.dismiss();
                JSONArray jsonArray_topic = null;
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // A missing "Items" key, or a value that is not an array, throws JSONException
                    // and goes to the catch.
                    jsonArray_topic = jsonObject1.getJSONArray("Items");
                    for (int i = 0; i < jsonArray_topic.length(); i++) {
                        JSONObject jsonObject = jsonArray_topic.getJSONObject(i);
                        Model category = new Model();
                        // Each entry needs cid, category_image, category_image_thumb and
                        // category_name; one missing key ends the loop and keeps the entries added
                        // so far.
                        category.setCat_id(jsonObject.getString("cid"));
                        category.setCategory_image(jsonObject.getString("category_image"));
                        category.setCategory_image_thumb(jsonObject.getString("category_image_thumb"));
                        category.setCategory_name(jsonObject.getString("category_name"));
                        list.add(category);
                    }
                    // Rebinds the grid with a new layout manager and a new adapter over the same
                    // list, which resets scrolling to the top.
                    newListrecyclerview.setHasFixedSize(true);
                    newListrecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    acknowlegement_adapter = new Acknowlegement_adapter(getActivity(), list);
                    newListrecyclerview.setNestedScrollingEnabled(false);
                    newListrecyclerview.setItemAnimator(new DefaultItemAnimator());
                    newListrecyclerview.setAdapter(acknowlegement_adapter);
                    acknowlegement_adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shows the entries parsed before the failure; if there are none, the grid
                    // stays empty.
                    acknowlegement_adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDiaalog.dismiss();
                // On a network or HTTP error the list is unchanged and nothing is retried.
                error.printStackTrace();
            }
        }) {
        };
        // setTag returns the request, so one line tags and queues it; onDestroy's cancelAll(this)
        // matches this tag.
        requestQueue.add(stringRequest.setTag(this));
    }

    /**
     * Grid adapter for video categories. It counts and binds from the static list field, and the
     * constructor only casts and stores the list it receives.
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
            view = LayoutInflater.from(VideoFragment.this.getContext()).inflate(R.layout.cardview_listings, parent, false);
            return new Acknowlegement_adapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Acknowlegement_adapter.MyViewHolder holder, final int position) {

            holder.tvLink.setText(list.get(position).getCategory_name());
            // Only spaces are encoded: "top clips.jpg" becomes "top%20clips.jpg".
            String backgroundimage = list.get(position).getCategory_image_thumb().replaceAll(" ", "%20");

            Picasso.with(mContext).load(backgroundimage).into(holder.image);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Video activity receives only the category id, under the "cid" key.
                    Intent intent = new Intent(mContext, Video.class);
                    intent.putExtra("cid", list.get(position).getCat_id());
                    startActivity(intent);
                }
            });

        }

        @Override
        public void onViewDetachedFromWindow(MyViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Clears any running animation so a reused holder starts without one.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemCount() {
            // Counts the static list, which the response handler fills.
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

    /**
     * Returns the static list itself, so callers see entries added by later responses; it is null
     * before any view of this fragment has been created.
     */
    public static ArrayList<Model> statusimage() {
        return list;
    }
}
