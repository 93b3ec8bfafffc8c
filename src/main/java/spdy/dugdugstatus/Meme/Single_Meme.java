/*
 * Shows one meme: onCreate copies the image URL and two count strings from intent extras into
 * fields, then initView puts the counts into text views and loads the image with Picasso.
 */
package spdy.dugdugstatus.Meme;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import spdy.dugdugstatus.R;

/**
 * One meme, opened from MemesFagment with its image and counts.
 */
public class Single_Meme extends AppCompatActivity {
    private ImageView image;
    private TextView like, download;
    String imageurl, likevalue, downloadvalue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_meme);
        // The extras are read before initView because it uses these fields; a missing "image"
        // extra leaves imageurl null, and replaceAll below then throws.
        imageurl = getIntent().getStringExtra("image");
        likevalue = getIntent().getStringExtra("like");
        downloadvalue = getIntent().getStringExtra("download");
        initView();
    }

    private void initView() {
        image = findViewById(R.id.image);
        like = findViewById(R.id.like);
        like.setText(likevalue);
        download = findViewById(R.id.download);
        download.setText(downloadvalue);
        // Only spaces are encoded, so "a b.jpg" becomes "a%20b.jpg" before Picasso loads it; no
        // other character is escaped.
        Picasso.with(this).load(imageurl.replaceAll(" ", "%20")).into(image);
    }
}
