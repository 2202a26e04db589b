/*
 * Shows every stored catch record as a cyan, draggable marker on a hybrid Google map, and writes a
 * marker's new position back to the database when a drag ends. onCreateView inflates the layout,
 * reads the length and weight unit labels from TpoissonBDD, and registers both this fragment and
 * an anonymous callback for the map. onMapReady builds each marker from a Tpoissonmap row and uses
 * the record id as the marker title, so the info window and drag listener can find the record
 * again. The fields lat, lng and KIEL are shared: onCreateView resets them to 0, onMapReady
 * overwrites them for each record, and the anonymous callback checks them.
 */
package syvonex.max.com.syvonex;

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
import java.util.ArrayList;

public class Allmap extends Fragment implements OnMapReadyCallback {

    private GoogleMap map;
    SupportMapFragment mapFragment;
    View v;
    Float lat,lng;
    Boolean DATA;
    LatLng KIEL;
    BitmapDescriptor markerIcon;
    String latitudeget, longitudeget, unitlongueur, unitpoids;
    private AdView mAdView;
    int ID;
    String EXTRA_nompoissond, EXTRA_img, EXTRA_tailled, EXTRA_poidsd, EXTRA_methoded,EXTRA_heured,EXTRA_dated, Data_img;
    Bitmap ttg;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        // A fragment can outlive its view, so a view kept from an earlier onCreateView is first
        // detached from its old parent. If the inflate below throws InflateException, that kept
        // view is the one returned.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);
        }
        try {
            v = inflater.inflate(R.layout.mainmap, container, false);
        } catch (InflateException ignore){}
        EXTRA_img = "img";
        // The unit labels are read once and appended after size and weight in each snippet. This
        // helper is opened again inside the anonymous callback, so every open is paired with a
        // close.
        TpoissonBDD poissonscountrace = new TpoissonBDD(getActivity());
        poissonscountrace.open();
        unitlongueur = poissonscountrace.getlongueur();
        unitpoids = poissonscountrace.getpoids();
        poissonscountrace.close();
        lat = Float.valueOf("0");
        lng = Float.valueOf("0");
        DATA = false;
        KIEL = new LatLng(lat, lng);
        // If the child map fragment is missing, the cast gives null and getMapAsync throws. The
        // catch shows a toast, and the later registration is skipped by its null check.
        try {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Install google map ! ", Toast.LENGTH_SHORT).show();
        }

        if (mapFragment != null) mapFragment.getMapAsync(new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {

            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

            TpoissonBDD poissonscomtrace = new TpoissonBDD(getActivity());
            poissonscomtrace.open();
            poissonscomtrace.getallpoissonsmap();
            poissonscomtrace.close();

            // A coordinate equal to 0 counts as no position, so lat 45.2 with lng 0 still shows
            // the R.string.r1 message.
            if (lat.floatValue() == 0 || lng.floatValue() == 0 ||lat == 0 || lng == 0 || lat.equals(0) || lat.equals(0)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.r1), Toast.LENGTH_LONG).show();
            } else {
                if (lat == null || lng == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.r1), Toast.LENGTH_LONG).show();
                } else {
                    poissonscountrace.open();
                    poissonscountrace.getpay();
                    poissonscountrace.close();
            }}}});
        return v;
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);


        TpoissonBDD poissonscountrace2 = new TpoissonBDD(getActivity());
        poissonscountrace2.open();
        ArrayList<Tpoissonmap> poissonsmap = poissonscountrace2.getallpoissonsmap();
        poissonscountrace2.close();

        for (Tpoissonmap poisson : poissonsmap) {

            DATA = true;


            TpoissonBDD nompoissonm = new TpoissonBDD(getActivity());
            nompoissonm.open();
            // getnompoisson holds a number as text. A non-numeric value makes parseInt throw,
            // which stops the loop and leaves the earlier markers on the map.
            EXTRA_nompoissond = nompoissonm.getnomimagee(Integer.parseInt(poisson.getnompoisson()));
            nompoissonm.close();
            EXTRA_heured = poisson.getheure();
            EXTRA_dated = poisson.getdate();
            EXTRA_tailled = String.valueOf(poisson.gettaille());
            EXTRA_poidsd = String.valueOf(poisson.getpoids());
            EXTRA_methoded = poisson.getcom();

            latitudeget = poisson.getlatitude();
            longitudeget = poisson.getlongitude();
            ID = poisson.getId();


            lat = Float.valueOf(latitudeget);
            lng = Float.valueOf(longitudeget);

            KIEL = new LatLng(lat, lng);
            // The title must stay the bare record id, because the info window parses it back with
            // Integer.parseInt and the drag listener passes it to updatelieu. The snippet joins
            // five lines with newlines; for example, size 45.0 with unit cm gives the snip3 text
            // followed by 45.0 cm.
            googleMap.addMarker(new MarkerOptions().position(KIEL).draggable(true).title(""+ID).snippet(getResources().getString(R.string.snip1)+" "+EXTRA_heured+"\n"+getResources().getString(R.string.snip2)+" "+EXTRA_dated+"\n"+getResources().getString(R.string.snip3)+" "+EXTRA_tailled+" "+unitlongueur+"\n"+getResources().getString(R.string.snip4)+" "+EXTRA_poidsd+" "+unitpoids+"\n"+EXTRA_methoded).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));

            // The adapter reads everything from the marker it receives, so one instance serves all
            // markers. Setting it again on each pass replaces the previous one.
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


                // Return null here, so that getInfoContents() is called next.
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                public View getInfoContents(Marker marker) {
                    // Inflate the layouts for the info window, title and snippet.
                    View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.mapsnippet, null);


                    ImageView image = (ImageView)infoWindow.findViewById(R.id.image);
                    int poissonId = Integer.parseInt(marker.getTitle());
                    // Photos are looked up by record id under the app folder on external storage;
                    // for example, id 7 gives images/7.jpg.
                    String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/"+poissonId+".jpg";
                    File file= new File(path);
                    if (file.exists()) {
                        ttg = Fonction.decodeFile(file,220,160);
                        // custome image size
                        image.setImageBitmap(ttg);
                    }else{
                        image.setVisibility(View.INVISIBLE);
                        image.setVisibility(View.GONE);
                    }

                    TpoissonBDD poissoncaptured = new TpoissonBDD(getActivity());
                    poissoncaptured.open();
                    // getnomimagee2 turns the record id into the integer key that getnomimagee
                    // takes, the same kind of key getnompoisson supplies when markers are built.
                    String nommodif = poissoncaptured.getnomimagee(poissoncaptured.getnomimagee2(poissonId));
                    poissoncaptured.close();
                    TextView title = (TextView) infoWindow.findViewById(R.id.title);
                    title.setText(nommodif);
                    TextView snippet = (TextView) infoWindow.findViewById(R.id.snippet);
                    snippet.setText(marker.getSnippet());


                    return infoWindow;
                }
            });

            // The camera moves on every pass, so it ends on the last record, at zoom 12 and tilted
            // 30 degrees.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(KIEL, 12));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(KIEL).zoom(12).tilt(30).build()));

        }



    googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragStart(Marker marker) {

        }

        @Override
        public void onMarkerDrag(Marker marker) {

        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            LatLng    position = marker.getPosition();
            marker.getId();
            marker.getTitle();
            TpoissonBDD  BDDmapuser = new TpoissonBDD(getActivity());
            BDDmapuser.open();
            // Coordinates are stored as text built by concatenation, so 48.39 becomes 48.39 as a
            // string. The row is chosen by the marker title, which is the record id.
            BDDmapuser.updatelieu(""+position.latitude,""+position.longitude,marker.getTitle());
            BDDmapuser.close();
        }
    });}
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
