/*
 * Plays one video in a VideoView with the platform media controller. onCreate copies the URL,
 * title and two counts from intent extras into fields, and initView fills the text views and
 * starts playback at once.
 */
package spdy.dugdugstatus.video.Acivity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import spdy.dugdugstatus.R;

/**
 * Plays the "video" URL that Latest or Oldest passes, under its title and counts.
 */
public class VideoPlayer_Activity extends AppCompatActivity {
    private VideoView videoView;
    private TextView videotitle, like, download;
    String videourl, title, likevalue, downloadvalue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // All four extras must be read before initView runs, since it reads these fields; a
        // missing "video" extra makes replaceAll throw.
        videourl = getIntent().getStringExtra("video");
        title = getIntent().getStringExtra("name");
        likevalue = getIntent().getStringExtra("like");
        downloadvalue = getIntent().getStringExtra("download");
        initView();
    }

    private void initView() {
        videotitle = findViewById(R.id.videotitle);
        videotitle.setText(title);
        like = findViewById(R.id.like);
        like.setText(likevalue);
        download = findViewById(R.id.download);
        download.setText(downloadvalue);
        videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view places the play, pause and seek controls over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Only spaces are encoded, so "my clip.mp4" becomes "my%20clip.mp4" before it is parsed
        // into a Uri.
        videoView.setVideoURI(Uri.parse(videourl.replaceAll(" ", "%20")));
        videoView.start();
    }
}
