/*
 * Builds the app's first screen as a swipeable pager of three fragment pages, filled through
 * ViewPagerAdapter once the tabs layout is inflated.
 */
package spdy.dugdugstatus;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import spdy.dugdugstatus.Fragment.GIFFragment;
import spdy.dugdugstatus.Fragment.MemesFagment;
import spdy.dugdugstatus.Fragment.VideoFragment;

/**
 * The app's start: pages through the video categories, the GIF categories and the memes.
 */
public class MainActivity extends AppCompatActivity {
    private ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        initView();
    }

    private void initView() {
        viewpager = findViewById(R.id.viewpager);
        // The adapter uses this activity's support fragment manager, so the pages live as its
        // fragments. The add order below sets each page's index: Video at 0, GIF at 1 and Memes at
        // 2, as AppTest checks.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new VideoFragment(), "Video");
        adapter.addFragment(new GIFFragment(), "GIF");
        adapter.addFragment(new MemesFagment(), "Memes");
        viewpager.setAdapter(adapter);
    }
}
