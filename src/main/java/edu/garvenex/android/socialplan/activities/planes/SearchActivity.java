/*
 * Lets the user choose a search distance in kilometres with a seek bar and hands it back to the
 * caller. The starting value comes from the "distance" extra, or 100 when the extra is absent.
 * Each move of the bar updates the kilometres field and its label. Pressing the toolbar's home
 * button returns that field as "distance" with RESULT_OK and finishes.
 */
package edu.garvenex.android.socialplan.activities.planes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.application.BaseActivity;

public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.seekBar_tv)
    TextView seekBarTV;
    /**
     * The distance currently chosen; once the user moves the bar it stays within 1 to 1000.
     */
    private int kilometres;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_close_clear_cancel, null);
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int distance = getIntent().getIntExtra("distance", 100);
        // Set directly from the extra because the listener is attached only after setProgress, so
        // that initial setProgress never updates it.
        kilometres = distance;

        seekBarTV.setText(getResources().getString(R.string.kilometros, String.valueOf(distance)));

        // Progress runs from 0 to 999 and is offset by one to give kilometres. For example, a
        // distance of 100 becomes progress 99, and progress 99 maps back to 100.
        seekBar.setMax(999);
        seekBar.setProgress(distance - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The +1 keeps the smallest choice at 1 km rather than 0.
                kilometres = progress + 1;
                seekBarTV.setText(getResources().getString(R.string.kilometros, String.valueOf(kilometres)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only this home-button path reports the distance; leaving the screen any other way sets
        // no result here.
        if (item.getItemId() == android.R.id.home) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("distance", kilometres);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter;
    }
}
