/*
 * Shows the signed-in user's plans in three tabs (groups, events and favourites), each a list with
 * pull-to-refresh, plus a button that opens a screen for creating a new plan. onCreateView binds
 * the views, rewires the host activity's toolbar and drawer toggle, and builds one adapter per
 * list. It calls prepareTabs last, and that picks the first tab. Selecting a tab or pulling to
 * refresh calls getPlans, which shows a loading skeleton over the list, reads the matching plans
 * once from the realtime database and replaces the list contents with them. Swiping a row left in
 * the groups or events list calls removeItem on that list's adapter.
 */
package edu.garvenex.android.socialplan.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.adapters.PlanesRecyclerViewAdapter;
import edu.garvenex.android.socialplan.adapters.RecyclerItemTouchHelper;
import edu.garvenex.android.socialplan.application.App;
import edu.garvenex.android.socialplan.constants.AdapterEnum;
import edu.garvenex.android.socialplan.constants.FirebaseDBEnum;
import edu.garvenex.android.socialplan.constants.TiposPlanes;
import edu.garvenex.android.socialplan.holders.PlanHolder;
import edu.garvenex.android.socialplan.models.Plan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the tab-change listener and as the swipe listener for the two lists that get an
 * ItemTouchHelper.
 */
public class RedFragment extends Fragment implements TabHost.OnTabChangeListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    private static final String TAG =  "HomeFragment";

    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.tab_host)
    TabHost tabs;
    @BindView(R.id.grupos_recycler_view)
    RecyclerView gruposRV;
    @BindView(R.id.eventos_recycler_view)
    RecyclerView eventosRV;
    @BindView(R.id.favs_recycler_view)
    RecyclerView favsRV;
    @BindView(R.id.swipe_grupos_container)
    SwipeRefreshLayout swipeGruposContainer;
    @BindView(R.id.swipe_eventos_container)
    SwipeRefreshLayout swipeEventosContainer;
    @BindView(R.id.swipe_favs_container)
    SwipeRefreshLayout swipeFavsContainer;


    /**
     * Holds the last query result, keyed by database child key. Each load overwrites it, whatever
     * tab the load came from, and sets it to null when nothing matched.
     */
    private Map<String, Plan> map = new HashMap<>();
    private PlanesRecyclerViewAdapter gruposAdapter;
    private PlanesRecyclerViewAdapter eventosAdapter;
    /**
     * The favourites list reads from the events node, so it is built with the events types, as
     * eventosAdapter is.
     */
    private PlanesRecyclerViewAdapter favsAdapter;
    private DatabaseReference realtimeDB;
    /**
     * Supplies the userId used in every query. It is fetched in onCreateView before any listener
     * that calls getPlans is registered.
     */
    private SharedPreferences prefs;
    /**
     * Holds the skeleton shown by the most recent getPlans call. Callbacks keep their own copy of
     * it (see getPlans).
     */
    private SkeletonScreen skeletonScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_red, container, false);
        ButterKnife.bind(this, rootView);
        // The host must be MainActivity, whose toolbar, drawer and toggle fields are reused here.
        // Any other activity makes these casts throw ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(((MainActivity)getActivity()).toolbar);
        ((MainActivity)getActivity()).drawer.removeDrawerListener(((MainActivity)getActivity()).toggle);
        ((MainActivity)getActivity()).toggle = new ActionBarDrawerToggle(
                                                ((MainActivity)getActivity()),
                                                ((MainActivity)getActivity()).drawer,
                                                ((MainActivity)getActivity()).toolbar,
                                                R.string.navigation_drawer_open,
                                                R.string.navigation_drawer_close);
        ((MainActivity)getActivity()).drawer.addDrawerListener(((MainActivity)getActivity()).toggle);
        ((MainActivity)getActivity()).toggle.syncState();
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.red));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the new-plan screen to MainActivity.switchFragmentToUp through
                // switchContent.
                switchContent(new NuevoPlanFragment());
            }
        });

        prefs = ((App)getActivity().getApplication()).getPrefs();
        realtimeDB = ((App)getActivity().getApplication()).getRealtimeDB();

        // Each list gets its own adapter, starting from an empty list; getPlans fills them later.
        gruposAdapter = new PlanesRecyclerViewAdapter(getContext(),
                                                    new ArrayList<>(),
                                                    FirebaseDBEnum.GRUPOS.getType(),
                                                    FirebaseDBEnum.GRUPOS_LOCATION.getType(),
                                                    AdapterEnum.RED_GRUPOS.getId());
        gruposRV.setAdapter(gruposAdapter);

        eventosAdapter = new PlanesRecyclerViewAdapter(getContext(), 
                                                        new ArrayList<>(), 
                                                        FirebaseDBEnum.EVENTOS.getType(), 
                                                        FirebaseDBEnum.EVENTOS_LOCATION.getType(),
                                                        AdapterEnum.RED_EVENTOS.getId());
        eventosRV.setAdapter(eventosAdapter);

        favsAdapter = new PlanesRecyclerViewAdapter(getContext(),
                                                        new ArrayList<>(),
                                                        FirebaseDBEnum.EVENTOS.getType(),
                                                        FirebaseDBEnum.EVENTOS_LOCATION.getType(),
                                                        AdapterEnum.RED_FAVS.getId());
        favsRV.setAdapter(favsAdapter);

        swipeGruposContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPlans(FirebaseDBEnum.GRUPOS.getType(), FirebaseDBEnum.GRUPOS_LOCATION.getType(), FirebaseDBEnum.GRUPOS.getType());
                // The spinner stops as soon as the read is started, because getPlans shows its own
                // skeleton over the list until the result arrives.
                swipeGruposContainer.setRefreshing(false);
            }
        });

        swipeEventosContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPlans(FirebaseDBEnum.EVENTOS.getType(), FirebaseDBEnum.EVENTOS_LOCATION.getType(), FirebaseDBEnum.EVENTOS.getType());
                swipeEventosContainer.setRefreshing(false);
            }
        });

        swipeFavsContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The favourites refresh queries the events node but passes favoritos as tabId.
                // That switches getPlans to the favourite-flag query and to favsAdapter.
                getPlans(FirebaseDBEnum.EVENTOS.getType(), FirebaseDBEnum.EVENTOS_LOCATION.getType(), "favoritos");
                swipeFavsContainer.setRefreshing(false);
            }
        });


        // The groups and events lists each get a layout manager, animator, divider and a touch
        // helper. The helper is built with 0, ItemTouchHelper.LEFT and this fragment as listener,
        // so swipes in these two lists reach onSwiped. The favourites list gets no touch helper.
        RecyclerView.LayoutManager gruposLayoutManager = new LinearLayoutManager(getContext());
        gruposRV.setLayoutManager(gruposLayoutManager);
        gruposRV.setItemAnimator(new DefaultItemAnimator());
        gruposRV.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        gruposRV.setAdapter(gruposAdapter);
        ItemTouchHelper.SimpleCallback gruposCall = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT,this);
        new ItemTouchHelper(gruposCall).attachToRecyclerView(gruposRV);

        RecyclerView.LayoutManager eventosManager = new LinearLayoutManager(getContext());
        eventosRV.setLayoutManager(eventosManager);
        eventosRV.setItemAnimator(new DefaultItemAnimator());
        eventosRV.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        eventosRV.setAdapter(eventosAdapter);
        ItemTouchHelper.SimpleCallback eventosCall = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(eventosCall).attachToRecyclerView(eventosRV);

        // prepareTabs runs last because selecting a tab calls getPlans, which needs the adapters,
        // prefs and database set above.
        prepareTabs();

        return rootView;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only tab 0 (groups) maps to gruposAdapter, and any other tab goes to eventosAdapter.
        // This works because only the groups and events lists can be swiped. The row's current
        // adapter position is used instead of the position argument.
        if(viewHolder instanceof PlanHolder) {
            if(tabs.getCurrentTab() == 0) {
                gruposAdapter.removeItem(viewHolder.getAdapterPosition());
            }else {
                eventosAdapter.removeItem(viewHolder.getAdapterPosition());
            }
        }
    }


    /**
     * type is the database node to query. tabId picks which list, adapter and skeleton get the
     * results, and whether plans are filtered by favourite flag or by owner.
     */
    private void getPlans(final String type, final String locationType, String tabId) {

        // Picks the list by tabId and covers it with a skeleton of item_plan rows. An unrecognised
        // tabId shows no skeleton and leaves the field as it was.
        if(FirebaseDBEnum.EVENTOS.getType().equals(tabId)) {
            skeletonScreen = Skeleton.bind(eventosRV)
                                .adapter(eventosAdapter)
                                .load(R.layout.item_plan)
                                .show();
        }else if(FirebaseDBEnum.GRUPOS.getType().equals(tabId)) {
            skeletonScreen = Skeleton.bind(gruposRV)
                                .adapter(gruposAdapter)
                                .load(R.layout.item_plan)
                                .show();
        } else if("favoritos".equals(tabId)) {
            skeletonScreen = Skeleton.bind(favsRV)
                                .adapter(favsAdapter)
                                .load(R.layout.item_plan)
                                .show();
        }

        // The callback hides this copy, not the field. A later getPlans call that replaces
        // skeletonScreen before this result arrives therefore cannot leave this call's skeleton
        // showing.
        final SkeletonScreen skeleton = skeletonScreen;

        // An absent userId falls back to an empty string, which is still used in the query.
        String userId = prefs.getString("userId", "");

        Query queryPlans;
        if("favoritos".equals(tabId)) {
            // Favourites are the plans whose usuarios child has this user's id set to true; for
            // example, usuarios/abc = true matches user abc. Other tabs match plans whose userId
            // field equals this user's id.
            queryPlans = realtimeDB.child(type).orderByChild("usuarios/" + userId).equalTo(true);
        }else {
            queryPlans = realtimeDB.child(type).orderByChild("userId").equalTo(userId);
        }

        // Reads the matching children once. The list does not follow later database changes until
        // the tab is selected again or refreshed.
        queryPlans.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is cleared when the result comes, so the results replace it instead of
                // being appended to it, also when an earlier load answers after this one started.
                if(FirebaseDBEnum.GRUPOS.getType().equals(tabId)) {
                    gruposAdapter.clearItems();
                }else if(FirebaseDBEnum.EVENTOS.getType().equals(tabId)) {
                    eventosAdapter.clearItems();
                }else if("favoritos".equals(tabId)) {
                    favsAdapter.clearItems();
                }
                GenericTypeIndicator<HashMap<String,Plan>> generic = new GenericTypeIndicator<HashMap<String,Plan>>() {};
                // The snapshot maps each child key to a Plan. getValue gives null when no child
                // matched, and the next check treats that like an empty result.
                map = dataSnapshot.getValue(generic);
                if(map!=null && !map.isEmpty()) {
                    // Rows are added in HashMap iteration order, so the list has no fixed sort.
                    for (Map.Entry<String, Plan> item : map.entrySet()) {
                        if(FirebaseDBEnum.GRUPOS.getType().equals(tabId) ) {
                            gruposAdapter.addItem(item.getValue(), type);
                        }else if(FirebaseDBEnum.EVENTOS.getType().equals(tabId)) {
                            eventosAdapter.addItem(item.getValue(), type);
                        }else if("favoritos".equals(tabId)) {
                            favsAdapter.addItem(item.getValue(), type);
                        }
                    }
                }
                // Each load hides the skeleton that it showed.
                skeleton.hide();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // After a cancelled read the list keeps whatever it held before, since clearing
                // happens only in onDataChange.
                System.out.println("onCancelled");
                skeleton.hide();
            }
        });
    }

    private void prepareTabs() {
        // setup must run before addTab when the TabHost comes from a layout rather than from a
        // TabActivity.
        tabs.setup();

        // Tab ids come from TiposPlanes plus the literal favoritos, and onTabChanged matches on
        // these same ids.
        TabHost.TabSpec spec = tabs.newTabSpec(TiposPlanes.GRUPOS.getType());
        spec.setContent(R.id.tab_grupos);
        spec.setIndicator(getResources().getString(R.string.grupos));
        tabs.addTab(spec);

        spec = tabs.newTabSpec(TiposPlanes.EVENTOS.getType());
        spec.setContent(R.id.tab_eventos);
        spec.setIndicator(getResources().getString(R.string.eventos));
        tabs.addTab(spec);

        spec = tabs.newTabSpec("favoritos");
        spec.setContent(R.id.tab_favoritos);
        spec.setIndicator(getResources().getString(R.string.favoritos));
        tabs.addTab(spec);
        // The listener is set after all tabs are added. Adding the first tab already made it
        // current, and that selection is not reported.
        tabs.setOnTabChangedListener(this);

        Bundle bundle = getArguments();
        // A parentFragment entry in the arguments picks the starting tab by AdapterEnum id.
        // Without it, the groups tab is shown.
        if(bundle != null && bundle.containsKey("parentFragment")) {
            int type = bundle.getInt("parentFragment");
            if(type == AdapterEnum.RED_GRUPOS.getId()) {
                // The TabHost is already on tab 0 and reports only changes, so going to tab 1 and
                // back makes onTabChanged fire for groups. This also starts an events load.
                tabs.setCurrentTab(1);
                tabs.setCurrentTab(0);
            }else if(type == AdapterEnum.RED_EVENTOS.getId()) {
                tabs.setCurrentTab(1);
            }else if(type == AdapterEnum.RED_FAVS.getId()) {
                tabs.setCurrentTab(2);
            }
        }else {
            tabs.setCurrentTab(1);
            tabs.setCurrentTab(0);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Maps the tab id to its database node and passes the tab id on, so that getPlans picks
        // the list and the query from it.
        if(tabId.equals(TiposPlanes.GRUPOS.getType())) {
            getPlans(FirebaseDBEnum.GRUPOS.getType(), FirebaseDBEnum.GRUPOS_LOCATION.getType(), tabId);
        }else if(tabId.equals(TiposPlanes.EVENTOS.getType())) {
            getPlans(FirebaseDBEnum.EVENTOS.getType(), FirebaseDBEnum.EVENTOS_LOCATION.getType(), tabId);
        }else if(tabId.equals("favoritos")) {
            getPlans(FirebaseDBEnum.EVENTOS.getType(), FirebaseDBEnum.EVENTOS_LOCATION.getType(), tabId);
        }
    }

    private void switchContent(Fragment fragment) {
        // Assumes the host is MainActivity, like onCreateView does.
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.switchFragmentToUp(fragment);
    }

}
