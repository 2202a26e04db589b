/*
 * Shows the locally stored Tpoisson records for one idrace, passed in the fragment arguments along
 * with nomrace. The header shows nomrace and a picture read from external storage, with a fallback
 * drawable. The records come from TpoissonBDD and are copied into listOfComplexObjects, which
 * feeds Moncustomadapterap. The add button swaps in Ajoutobjet, passing the same two arguments on,
 * and the activity-level total is refreshed from counteurtotal.
 */
package syvonex.max.com.syvonex;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Voir les poisson d'une catégorie sur le téléphone
 */

public class Voirlespoissons extends Fragment {

    ListView list;
    LinearLayout remove;
    private AdView mAdView;

    List<Tpoisson> listOfComplexObjects = new ArrayList<Tpoisson>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.voirlespoissons, container, false);

        // Lets the sensor pick the orientation, unlike the remote list, which forces portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        Bundle arguments = this.getArguments();
        // Arguments must be present and idrace must parse as an int, because Integer.parseInt is
        // applied to it later. A missing or non-numeric value throws before the list is built.
        final String idrace = arguments.getString("idrace");
        final String nomrace = arguments.getString("nomrace");

        ImageView photoposter = (ImageView) view.findViewById(R.id.imagep);

        Button boutonAjout = (Button) view.findViewById(R.id.ajouter);
        TextView nameView = (TextView) view.findViewById(R.id.nompoisson);

        list = (ListView) view.findViewById(R.id.list);

        nameView.setText("" + nomrace);

        TpoissonBDD tpoissonBDDbdd = new TpoissonBDD(this.getActivity());

        remove = (LinearLayout) view.findViewById(R.id.remove);
        // The view ends up GONE, so it takes no layout space; the earlier INVISIBLE call has no
        // lasting effect.
        remove.setVisibility(View.INVISIBLE);
        remove.setVisibility(View.GONE);

        // The fallback drawable is looked up by name at runtime, so it is not a compile-time R
        // reference; getIdentifier yields 0 if no such drawable exists.
        final int simpleImageResourceId = this.getActivity().getResources().getIdentifier("deodetector2", "drawable", this.getActivity().getPackageName());

        // The file name is the race id: idrace "7" gives a path ending in menutemp/7.jpg under the
        // external storage root.
        File imgFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/menutemp/" + idrace + ".jpg");

        if (imgFile.exists()) {

            try {

                // The file is decoded toward 320 by 260. Any exception during decoding falls back
                // to the default drawable instead of leaving the image empty.
                int largeur = 320;
                int hauteur = 260;

                Bitmap bitmap = Fonction.decodeFile(imgFile, largeur, hauteur);
                photoposter.setImageBitmap(bitmap);

            } catch (Exception ev) {

                photoposter.setImageResource(simpleImageResourceId);
            }

        } else {

            photoposter.setImageResource(simpleImageResourceId);

        }

        boutonAjout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Ajoutobjet fragmet1 = new Ajoutobjet();
                Bundle bundle = new Bundle();
                bundle.putString("idrace", idrace);
                bundle.putString("nomrace", nomrace);
                fragmet1.setArguments(bundle);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Replaces whatever is in content_frame using the four custom animations; because
                // nothing is added to the back stack, Back does not return here.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.content_frame, fragmet1).commit();

            }
        });

        // The database is opened only for the query and closed before the list is built, then
        // reopened briefly for the total below.
        tpoissonBDDbdd.open();
        int idpass = Integer.parseInt(idrace);

        ArrayList<Tpoisson> tpoissons = tpoissonBDDbdd.getallpoissonsparrace(Integer.parseInt(idrace));
        // The list is cleared first, so recreating the view does not append duplicates to the
        // field that survives across onCreateView calls.
        listOfComplexObjects.clear();

        tpoissonBDDbdd.close();

        for (Tpoisson m : tpoissons) {

            // Copies eleven values into a fresh Tpoisson per row, so the adapter works on its own
            // instances rather than the query results.
            Tpoisson simple = new Tpoisson(m.getId(), m.getnompoisson(), m.gettaille(), m.getpoids(), m.getdate(), m.getheure(), m.getlatitude(), m.getlongitude(), m.getmethode(), m.getunixdate(), m.getpubli());
            listOfComplexObjects.add(simple);

        }

        Moncustomadapterap objAdapter = new Moncustomadapterap(getActivity(), this.getContext(), listOfComplexObjects);
        list.setAdapter(objAdapter);

        try {
            // The total view belongs to the activity, not this fragment's layout. Any failure
            // here, including the view not being found, leaves the counter unchanged without a
            // message.
            TextView total = (TextView) getActivity().findViewById(R.id.textView8);
            tpoissonBDDbdd.open();
            total.setText("" + (tpoissonBDDbdd.counteurtotal()));
            tpoissonBDDbdd.close();
        } catch (Exception ee5) {

        }

        return view;
    }
}
