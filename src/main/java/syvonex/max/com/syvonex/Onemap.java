/*
 * Shows one catch record on a hybrid Google map as a draggable cyan marker. onCreateView reads the
 * record from the fragment's string arguments into fields, loads the length and weight unit labels
 * from TpoissonBDD, and registers this fragment and an inline callback with the child
 * SupportMapFragment. When the map is ready, onMapReady adds the marker, installs an info window
 * that finds the photo and name through the numeric marker title, and moves the camera. Dropping
 * the marker after a drag writes its new position back to the database under that same title.
 */
package syvonex.max.com.syvonex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;

public class Onemap extends Fragment implements OnMapReadyCallback {
    private GoogleMap map;
    SupportMapFragment mapFragment;
    /**
     * Position of the shown record; onMapReady builds it again from latitudeget and longitudeget
     * before placing the marker and camera.
     */
    LatLng KIEL;
    BitmapDescriptor markerIcon;
    /**
     * latitudeget and longitudeget keep the raw bundle strings so that onMapReady, which runs
     * later, can parse them again.
     */
    String Data_img, latitudeget, longitudeget;
    Float lat, lng;
    Bitmap ttg;
    Boolean DATA;
    int ID;// idpoisson
    View v;
    /**
     * Unit labels appended after the length and weight values in the marker snippet.
     */
    String unitlongueur, unitpoids;
    String EXTRA_img, EXTRA_nompoissond, EXTRA_heured, EXTRA_dated, EXTRA_methoded, EXTRA_tailled, EXTRA_poidsd;

    private AdView mAdView;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        // If the inflation below throws InflateException, v keeps the view from an earlier call,
        // so it is detached from its old parent first to let the framework attach it again.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);
        }
        try {
            v = inflater.inflate(R.layout.mainmap, container, false);
        } catch (InflateException e) {
              /* map is already there, just return view as it is */
        }

        EXTRA_img = "img";
        // The unit labels are read once here, with the database opened and closed around the
        // reads, and are reused by the snippet in onMapReady.
        TpoissonBDD newunit = new TpoissonBDD(getActivity());
        newunit.open();
        unitlongueur = newunit.getlongueur();
        unitpoids = newunit.getpoids();
        newunit.close();
        // Every value arrives as a string. The arguments bundle must be present, and idpoisson,
        // lat and lng must parse, or parseInt and Float.valueOf throw NumberFormatException.
        final Bundle bundle = this.getArguments();
        String idpoisson = bundle.getString("idpoisson");
        String nomrace = bundle.getString("nomrace");
        String latdata = bundle.getString("lat");
        String lngdata = bundle.getString("lng");
        String methoded = bundle.getString("methode");
        String poidsd = bundle.getString("poids");
        String tailled = bundle.getString("longueur");
        String dated = bundle.getString("date");
        String heured = bundle.getString("heure");

        // ---on recupere les donnes---
        EXTRA_nompoissond = nomrace;
        EXTRA_heured = heured;
        EXTRA_dated = dated;
        // Prefixing with "" turns a missing value into the text "null", so a record without a
        // weight shows "null" followed by the unit in the snippet.
        EXTRA_tailled = "" + tailled;
        EXTRA_poidsd = "" + poidsd;
        EXTRA_methoded = methoded;
        latitudeget = latdata;
        longitudeget = lngdata;
        ID = Integer.parseInt(idpoisson);
        // A missing coordinate becomes "null" here and fails to parse, while "48.35" parses to the
        // float 48.35.
        lat = Float.valueOf("" + latdata);
        lng = Float.valueOf("" + lngdata);

        DATA = false;


        KIEL = new LatLng(lat, lng);

        try {
            // The map is a child fragment declared in the mainmap layout. Registering this
            // fragment makes onMapReady below run once the map is available.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

             mapFragment.getMapAsync(this);

        } catch (Exception e) {
              // Shown when the lookup or the registration throws, for example when the layout has
              // no map fragment and the cast result is null.
              Toast.makeText(getActivity(), "Install google map ! ", Toast.LENGTH_SHORT).show();
        }

        // A second callback on the same map sets the hybrid type, runs getallpoissonsmap on a
        // fresh database connection, and checks the coordinates parsed above.
        if (mapFragment != null) mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        TpoissonBDD poismapss = new TpoissonBDD(getActivity());
                        poismapss.open();
                        poismapss.getallpoissonsmap();
                        poismapss.close();

                    // The R.string.r1 toast appears when either coordinate is exactly zero. For
                    // example, lat "0" with lng "5.2" shows it, while "48.35" with "5.2" does not.
                    if (lat.floatValue() != 0f && lng.floatValue() != 0f && lat.floatValue() != 0 && lng.floatValue() != 0 && !lat.equals(0) && !lat.equals(0)) {
                        if (lat != null && lng != null) {


                        } else {
                            Resources res = getResources();
                            Toast.makeText(getActivity(), "" + res.getString(R.string.r1), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Resources res = getResources();
                        Toast.makeText(getActivity(), "" + res.getString(R.string.r1), Toast.LENGTH_LONG).show();
                    }


            }
        });


        return v;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {


        // The coordinates are parsed again from the strings stored in onCreateView
        // (latitudeget, longitudeget).
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);


        DATA = true;
        lat = Float.valueOf(latitudeget);
        lng = Float.valueOf(longitudeget);

        KIEL = new LatLng(lat, lng);

        // Each snippet label is followed by its value. Length and weight get their unit labels,
        // and the method goes on the last line, so the info window shows five lines.
        Resources res = getResources();
        String snip1 = res.getString(R.string.snip1);
        String snip2 = res.getString(R.string.snip2);
        String snip3 = res.getString(R.string.snip3);
        String snip4 = res.getString(R.string.snip4);



        // The title carries the record ID as decimal text. getInfoContents parses it back to find
        // the record and onMarkerDragEnd passes it to updatelieu, so it must stay a plain integer.
        Marker marqueur = googleMap.addMarker(new MarkerOptions()
                .position(KIEL)
                .draggable(true)
                .title("" + ID)
                .snippet(snip1 + " " + EXTRA_heured + "\n" + snip2 + " " + EXTRA_dated + "\n" + snip3 + " " + EXTRA_tailled + " " + unitlongueur + "\n" + snip4 + " " + EXTRA_poidsd + " " + unitpoids + "\n" + EXTRA_methoded)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));


        // Returning null from getInfoWindow keeps the default window frame, and the map then asks
        // getInfoContents for the view placed inside it.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // A new view is inflated on each call. The photo is looked up by the record id in
                // the marker title, so title "42" reads 42.jpg from the app's images folder on
                // external storage.
                View v = getActivity().getLayoutInflater().inflate(R.layout.mapsnippet, null);
                ImageView img = (ImageView) v.findViewById(R.id.image);

                int ID = Integer.parseInt(marker.getTitle());
                File imgFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/" + ID + ".jpg");

                if (imgFile.exists()) {
                    // The decoded bitmap is also kept in the ttg field. The 220 by 160 size is the
                    // one passed to Fonction.decodeFile.
                    ttg = Fonction.decodeFile(imgFile, 220, 160);

                    img.setImageBitmap(ttg);
                } else {
                    // GONE overrides INVISIBLE, so without a photo the image takes no space and
                    // the window shrinks to the texts.
                    img.setVisibility(View.INVISIBLE);
                    img.setVisibility(View.GONE);
                }

                // get the id name  when the marker is clicked
                TpoissonBDD poismapss1 = new TpoissonBDD(getActivity());
                poismapss1.open();
                // The displayed name comes from two lookups: getnomimagee2 maps the id to a value
                // that getnomimagee then maps to the name.
                String idname = poismapss1.getnomimagee(poismapss1.getnomimagee2(ID));
                poismapss1.close();

                // Getting reference to the TextView to set the name
                TextView nameTxt = (TextView) v.findViewById(R.id.title);
                nameTxt.setText(idname);
                // Getting reference to the TextView to set the snippet
                TextView snpp = (TextView) v.findViewById(R.id.snippet);
                snpp.setText(marker.getSnippet());


                // Returning the view containing InfoWindow contents
                return v;

            }
        });
        // The camera jumps to the marker at zoom 12, animates the zoom over 2000 ms, then animates
        // to the same target with a 30 degree tilt.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(KIEL, 12));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(KIEL).zoom(12).tilt(30).build()));
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            public void onMarkerDrag(Marker marker) {

            }

            // When a drag ends, the new latitude and longitude are saved as decimal strings for
            // the record whose id is the marker title, so the next opening of this map starts at
            // the moved spot.
            public void onMarkerDragEnd(Marker marker) {
                LatLng position = marker.getPosition();
                String id = marker.getId();
                String title = marker.getTitle();
                TpoissonBDD updatelieu = new TpoissonBDD(getActivity());
                updatelieu.open();
                updatelieu.updatelieu("" + position.latitude, "" + position.longitude, marker.getTitle());
                updatelieu.close();

            }

            @Override
            public void onMarkerDragStart(Marker arg0) {
            }
        });
    }



}
