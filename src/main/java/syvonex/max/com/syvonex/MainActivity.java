/*
 * Builds the launcher screen: toolbar, drawer and navigation menu, a drawer header filled from a
 * local profile photo and the TpoissonBDD database, and a first fragment in content_frame chosen
 * from the "getfrag" extra. Each menu selection swaps the fragment in content_frame with an
 * animation and closes the drawer. Permission results that reach the activity are passed on to
 * whatever fragment holds content_frame. Each time onCreate runs it also starts background
 * notification checks: Servicegeo below Android O, a periodic MyJobService job from O on.
 */
package syvonex.max.com.syvonex;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.io.File;

/**
 * Lanceur : la barre, le tiroir de navigation et content_frame ou s'affichent les fragments.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field because onNavigationItemSelected closes it after every selection.
     */
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's menu icon, and app_name serves as both the
        // open and the close description. syncState must come after the listener is added so the
        // icon matches the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // en-tete du tiroir : photo de profil, pseudo et nombre de prises
        ImageView photo = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView);
        // Every header view is looked up in getHeaderView(0), the first header of the navigation
        // view.
        TextView pseudo = (TextView) navigationView.getHeaderView(0).findViewById(R.id.textView6);
        TextView total = (TextView) navigationView.getHeaderView(0).findViewById(R.id.textView8);
        // The profile photo is read from a fixed path in the app's moi folder.
        File imgFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/moi/1.jpg");
        if (imgFile.exists()) {
            // Fonction.decodeFile samples the file down by a power of 2 while it still covers 180
            // x 180, so a large photo is not loaded at full size.
            photo.setImageBitmap(Fonction.decodeFile(imgFile, 180, 180));
        } else {
            photo.setImageResource(R.mipmap.ic_launcher);
        }
        pseudo.setTypeface(Typeface.createFromAsset(getAssets(), "pepperoni_pizza.ttf"));
        // The database stays open only for these two reads and is closed straight after.
        TpoissonBDD bdd = new TpoissonBDD(this);
        bdd.open();
        pseudo.setText(bdd.getpseudo());
        // The count is turned into text first, because setText(int) would take the number as a
        // string resource id.
        total.setText("" + bdd.counteurtotal());
        bdd.close();

        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // already in content_frame, and replacing it here would throw away its restored state.
        if (savedInstanceState == null) {
            Fragment fragment = new ContentMainActivity();
            // A missing or unknown getfrag keeps ContentMainActivity. For example, getfrag "com"
            // with getfragdata 42 gives Voirlespoissonsdistantt with data "42"; without
            // getfragdata the data is "0".
            String getfrag = getIntent().getStringExtra("getfrag");
            if ("tchat".equals(getfrag)) {
                fragment = new Chat();
            } else if ("poisson".equals(getfrag)) {
                fragment = new Voirlespoissonsdistant();
            } else if ("com".equals(getfrag)) {
                fragment = new Voirlespoissonsdistantt();
                Bundle bundle = new Bundle();
                bundle.putString("data", "" + getIntent().getIntExtra("getfragdata", 0));
                fragment.setArguments(bundle);
            } else if ("pvpvpv".equals(getfrag)) {
                fragment = new Message();
            }
            // The first fragment is placed without the custom animations the menu uses.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }

        // verification des notifications en arriere-plan
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // startService is called on every onCreate, so each recreation of the activity sends
            // it another start request.
            startService(new Intent(this, Servicegeo.class));
        } else {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // With job id 1, scheduling again replaces the earlier job instead of adding a second
            // one. The period is 25 * 60 * 1000 = 1,500,000 ms, or 25 minutes, and the job needs
            // some network.
            jobScheduler.schedule(new JobInfo.Builder(1, new ComponentName(this, MyJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(25 * 60 * 1000)
                    .build());
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.nav_creer) {
            fragment = new Creerobjet();
        } else if (id == R.id.nav_allmap) {
            fragment = new Allmap();
        } else if (id == R.id.nav_distant) {
            fragment = new Voirlespoissonsdistant();
        } else if (id == R.id.nav_classement) {
            fragment = new Classement();
        } else if (id == R.id.nav_chat) {
            fragment = new Chat();
        } else if (id == R.id.nav_message) {
            fragment = new Message();
        } else if (id == R.id.nav_biographie) {
            fragment = new Biographie();
        } else if (id == R.id.nav_parametres) {
            fragment = new Parametres();
        } else if (id == R.id.nav_myapp) {
            fragment = new Myapp();
        } else {
            // Any other id, including the home entry, falls back to the home fragment.
            fragment = new ContentMainActivity();
        }
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.content_frame, fragment).commit();
        drawer.closeDrawers();
        // Returning true marks the tapped item as selected.
        return true;
    }

    // les fragments demandent les permissions par l'activite : on leur transmet la reponse
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This is the fragment shown now, so only that one gets the result; when content_frame is
        // empty nothing is passed on.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
