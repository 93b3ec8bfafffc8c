package spdy.dugdugstatus.video.Acivity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import spdy.dugdugstatus.R;
import spdy.dugdugstatus.ViewPagerAdapter;
import spdy.dugdugstatus.video.fragment.Latest;
import spdy.dugdugstatus.video.fragment.Oldest;

/**
 * One video category, opened with its "cid": pages through its latest and oldest videos.
 */
public class Video extends AppCompatActivity {
    private ViewPager viewpager;
    String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the pages exist: Latest and Oldest ask for it through sendData().
        cid = getIntent().getStringExtra("cid");
        setContentView(R.layout.activity_tabs);
        initView();
    }

    private void initView() {
        viewpager = findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Latest is page 0 and Oldest page 1.
        adapter.addFragment(new Latest(), "Latest");
        adapter.addFragment(new Oldest(), "Oldest");
        viewpager.setAdapter(adapter);
    }

    /**
     * Latest and Oldest read their category here. It is null when the intent carried no "cid".
     */
    public String sendData() {
        return cid;
    }
}
