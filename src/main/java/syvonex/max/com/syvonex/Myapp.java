package syvonex.max.com.syvonex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class Myapp extends Fragment {

    ImageView geomushroom,fishingutility;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myapp, container, false);

        // Portrait is requested on the hosting activity, so it stays in effect after this fragment
        // is left unless another screen changes it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        geomushroom = (ImageView)view.findViewById(R.id.geomushroom);

        fishingutility = (ImageView)view.findViewById(R.id.fishingutility);

        geomushroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is used for every call here; it is non-null while the fragment is
                // attached, which holds for clicks on its own views.
                if(Fonction.connection(getActivity()) && Fonction.connection2(getActivity())){
                    // The id parameter names the package whose store page opens; editing it
                    // changes which listing the image leads to.
                    Uri uri = Uri.parse("market://details?id=geomushroom.max.com.geomushroom");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        getActivity().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "internet error", Toast.LENGTH_LONG).show();
                }
            }
        });

        fishingutility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Fonction.connection(getActivity()) && Fonction.connection2(getActivity())){
                    // Same flow as the first image, differing only in the package id in the URI.
                    Uri uri = Uri.parse("market://details?id=ultimatefishing.max.com.ultimatefishing");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        getActivity().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "internet error", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }
}
