/*
 * Lets the user type a place name, looks it up with the platform Geocoder off the UI thread and
 * lists the matches whose coordinates pass GeneralUtils.coordinatesValid. Submitting the search
 * view's query starts a background lookup, whose results go back to the UI thread, where
 * setAdapter rebuilds the list and installs a fresh click listener. Tapping an entry returns that
 * place's feature name, latitude and longitude as the extras "lugar", "latitud" and "longitud"
 * with RESULT_OK and closes the screen. The toolbar's home button closes it without setting a
 * result.
 */
package edu.garvenex.android.socialplan.activities.planes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import butterknife.BindView;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.application.BaseActivity;
import edu.garvenex.android.socialplan.utils.GeneralUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlacesSearchActivity extends BaseActivity {

    private static final String TAG = "PlacesSearchActivity";
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.list_view)
    ListView listView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_close_clear_cancel, null);
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), Color.WHITE);

        setSupportActionBar(toolbar);
        // Shows the up arrow, whose press reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(final String query) {
                // A new Geocoder is built for each submitted query, using the application context
                // rather than the activity.
                final Geocoder geocoder = new Geocoder(getApplicationContext());

                // Asks for at most 100 matches. The lookup may wait on the network, so it runs on
                // a thread of its own and the list is filled on the UI thread. On IOException the
                // list keeps its previous contents.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty list here still reaches setAdapter, which then shows an
                            // empty list.
                            final List<Address> lista = geocoder.getFromLocationName(query, 100);
                            Log.d(TAG, String.valueOf(lista.size()));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // setAdapter touches listView, so it has to run on the UI
                                    // thread rather than the lookup thread.
                                    setAdapter(lista);
                                }
                            });

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                // Returning true tells the SearchView the query was handled, so it does not run
                // its default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone triggers nothing; a lookup happens only on submit.
                return true;
            }


            // Builds the shown names and the matching addresses in two lists kept in step, then
            // replaces both the adapter and the click listener, so each new search fully
            // supersedes the previous one.
            private void setAdapter(final List<Address> lista) {
                List<String> listaDirecciones = new ArrayList<>();
                // Addresses shown in the list, in the same order as their names
                final List<Address> direccionesValidas = new ArrayList<>();

                for (Address a : lista) {
                    // Addresses whose coordinates fail the check are dropped from both lists. For
                    // example, with three results where the second is rejected, list rows 0 and 1
                    // map to the first and third addresses.
                    if (GeneralUtils.coordinatesValid(a.getLongitude(), a.getLatitude())) {
                        listaDirecciones.add(a.getFeatureName());
                        direccionesValidas.add(a);
                    }
                }

                String[] arrayDirecciones = listaDirecciones.toArray(new String[listaDirecciones.size()]);
                // simple_list_item_1 shows each feature name as a single line of text in its text1
                // view.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_list_item_1, android.R.id.text1, arrayDirecciones);

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row position indexes direccionesValidas directly, because it was
                        // filled in the same order as the displayed names.
                        Address a = direccionesValidas.get(position);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("lugar", a.getFeatureName());
                        resultIntent.putExtra("latitud", a.getLatitude());
                        resultIntent.putExtra("longitud", a.getLongitude());
                        // The result is set before finish so the calling activity receives it.
                        setResult(Activity.RESULT_OK, resultIntent);

                        finish();
                    }
                });
            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public int getLayoutId() {
        // Layout resource for this screen; the bound toolbar, search view and list view must exist
        // in it.
        return R.layout.activity_buscar_lugares;
    }

}
