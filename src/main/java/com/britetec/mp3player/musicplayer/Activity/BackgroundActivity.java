/*
 * Lets the user pick one of six background drawables from a two-column grid and saves the choice
 * under SharedPreferenceUtil's theme key. onCreate reads the stored id and finds its index in
 * themes, which DashBoardAdapter receives as the marked cell. An anonymous adapter subclass adds a
 * click listener on every bind; the listener writes themes[position] and closes the screen.
 */
package com.britetec.mp3player.musicplayer.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.britetec.mp3player.musicplayer.Adapter.DashBoardAdapter;
import com.britetec.mp3player.musicplayer.R;
import com.britetec.mp3player.musicplayer.SharedPreferenceUtil;

import java.util.Arrays;

/**
 * Theme chooser: a grid of the background images with the current one marked. A tap stores the
 * image's drawable id, which MusicPlayerActivity applies when it resumes.
 */
public class BackgroundActivity extends AppCompatActivity {
    /**
     * The array order is the grid order, and an index into it is what the adapter gets as selected
     * and as position.
     */
    final Integer[] themes = {R.drawable.one, R.drawable.two, R.drawable.three,
            R.drawable.four, R.drawable.five, R.drawable.six};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);

        int theme = SharedPreferenceUtil.getInstance(this).getKeyTheme();
        // No stored theme means the default, one.
        int selected = Arrays.asList(themes).indexOf(theme <= 0 ? R.drawable.one : theme);

        RecyclerView rvTheme = (RecyclerView) findViewById(R.id.rv_theme);
        // Two columns, so the six images fill three rows.
        rvTheme.setLayoutManager(new GridLayoutManager(this, 2));
        rvTheme.setAdapter(new DashBoardAdapter(this, themes, selected) {
            @Override
            public void onBindViewHolder(MyViewHolder holder, final int position) {
                // Calling super first keeps DashBoardAdapter's own binding. The listener is set
                // again on each bind because a recycled view must act for the position it shows
                // now.
                super.onBindViewHolder(holder, position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferenceUtil.getInstance(BackgroundActivity.this).setKeyTheme(themes[position]);
                        // Closing right after saving makes one tap both choose and leave.
                        finish();
                    }
                });
            }
        });
    }
}
