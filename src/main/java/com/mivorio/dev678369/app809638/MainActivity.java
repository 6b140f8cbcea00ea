/*
 * Builds a plain list from string resources and maps a tapped row's position straight to the
 * gallery class at the same index.
 */
package com.mivorio.dev678369.app809638;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the five galleries by title and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Parallel to TITLES: row i shows TITLES[i] and opens GALLERIES[i], so adding a gallery needs
     * an entry at the same index in both arrays.
     */
    private static final Class<?>[] GALLERIES = {Gallery155181.class, Gallery155182.class,
            Gallery155184.class, Gallery155187.class, Gallery155188.class};
    private static final int[] TITLES = {R.string.Gallery155181_activity_title,
            R.string.Gallery155182_activity_title, R.string.Gallery155184_activity_title,
            R.string.Gallery155187_activity_title, R.string.Gallery155188_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setSupportActionBar(findViewById(R.id.toolbar));
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView galleries = findViewById(R.id.galleries);
        galleries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        galleries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Started directly, not through ActivityLauncher, so no interstitial comes before
                // a gallery.
                startActivity(new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
    }
}
