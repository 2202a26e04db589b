/*
 * Builds the list screen by reading every fish row through TpoissonBDD, copying each row's id,
 * name and image into a new Trace, and binding those copies to the ListView through
 * Moncustomadapterimage. The database is opened only around each call and closed again before the
 * view is returned. The count field holds the number of rows read, and it decides whether the
 * remove block is hidden.
 */
package syvonex.max.com.syvonex;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ContentMainActivity extends Fragment {


    LinearLayout remove;
    int count;

    private AdView mAdView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_mainactivity, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TpoissonBDD poissonBDD = new TpoissonBDD(getActivity());
        poissonBDD.open();
        count =0;
        ArrayList<Trace> listeDesPoissons = poissonBDD.getallpoissons3p();
        poissonBDD.close();

        List<Trace> dataList = new ArrayList<>();

        ListView listView = (ListView) rootView.findViewById(R.id.list);


        for (Trace poisson : listeDesPoissons) {
            count++;
            Trace race = new Trace(poisson.getId(),poisson.getnompoisson(),poisson.getimage());
            dataList.add(race);
        }


        Moncustomadapterimage mAdapter = new Moncustomadapterimage(getActivity(),dataList);
        listView.setAdapter(mAdapter);




        // With at least one row, the database is reopened around a getpay call and the remove
        // layout ends up GONE, so it takes no space. With zero rows the layout stays as it was
        // inflated.
        if (count > 0){
            poissonBDD.open();
            poissonBDD.getpay();
            poissonBDD.close();

            remove = (LinearLayout) rootView.findViewById(R.id.remove);
            remove.setVisibility(View.INVISIBLE);
            remove.setVisibility(View.GONE);

        }


        return rootView;
    }


}
