/*
 * Adapter over a list of Tpoissondistant that fills a recycled row through a ViewHolder. Texts
 * from the server pass through Moncustomadapterclassement.unescape, while numbers and coordinates
 * are shown as they come. Each picture goes through image(), which loads it with Picasso and gives
 * it a tap handler. The second picture is shown only when photosupl says there is one.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Published catches read from the server: the same fields as Moncustomadapterap plus who published
 * it. The photos come through Picasso; a tap on one opens it full size in Photobig2.
 */
public class Moncustomadapterapdistant extends BaseAdapter {

    List<Tpoissondistant> biblio;
    LayoutInflater inflater;
    Activity a;

    public class ViewHolder {
        TextView titre;
        TextView pseudo;
        TextView taille;
        TextView poids;
        TextView date;
        TextView heure;
        TextView latitude;
        TextView longitude;
        TextView methode;
        ImageView imageecran;
        ImageView imageecran2;
    }

    public Moncustomadapterapdistant(Activity a, List<Tpoissondistant> biblio) {
        super();
        this.a = a;
        this.biblio = biblio;
        inflater = LayoutInflater.from(a);
    }

    @Override
    public int getCount() {
        return biblio.size();
    }

    @Override
    public Object getItem(int position) {
        return biblio.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.affichageitemdistant, null);
            holder = new ViewHolder();
            holder.titre = (TextView) convertView.findViewById(R.id.titre);
            holder.pseudo = (TextView) convertView.findViewById(R.id.name);
            holder.taille = (TextView) convertView.findViewById(R.id.taille);
            holder.poids = (TextView) convertView.findViewById(R.id.poids);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.heure = (TextView) convertView.findViewById(R.id.heure);
            holder.latitude = (TextView) convertView.findViewById(R.id.latitude);
            holder.longitude = (TextView) convertView.findViewById(R.id.longitude);
            holder.methode = (TextView) convertView.findViewById(R.id.methode);
            holder.imageecran = (ImageView) convertView.findViewById(R.id.imagep);
            holder.imageecran2 = (ImageView) convertView.findViewById(R.id.imagepp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Tpoissondistant p = biblio.get(position);
        holder.titre.setText(Moncustomadapterclassement.unescape(p.getnompoisson()));
        holder.pseudo.setText(Moncustomadapterclassement.unescape(p.getpseudotchat()));
        // The size and weight are each followed by a space and their own unit field.
        holder.taille.setText(p.gettaille() + " " + p.getUnitlongueur());
        holder.poids.setText(p.getpoids() + " " + p.getUnitpoids());
        holder.date.setText(Moncustomadapterclassement.unescape(p.getdate()));
        holder.heure.setText(Moncustomadapterclassement.unescape(p.getheure()));
        holder.latitude.setText("" + p.getlat());
        holder.longitude.setText("" + p.getlng());
        holder.methode.setText(Moncustomadapterclassement.unescape(p.getmetode()));

        // getImage() is the full URL of images/<id>.jpg. photosupl other than "0" means a second
        // photo, images/<id>-2.jpg.
        image(holder.imageecran, p.getImage());
        String s = p.getPhotosupl();
        // Empty, "0" and the literal text "null" all mean there is no second photo.
        if (s == null || s.isEmpty() || s.equals("0") || s.equals("null")) {
            // GONE frees the space, and the other branch sets VISIBLE again because a recycled row
            // may have hidden it.
            holder.imageecran2.setVisibility(View.GONE);
        } else {
            holder.imageecran2.setVisibility(View.VISIBLE);
            // The second photo's URL is built from the first one's; for example images/12.jpg
            // becomes images/12-2.jpg.
            image(holder.imageecran2, p.getImage().replace(".jpg", "-2.jpg"));
        }

        return convertView;
    }

    /**
     * Loads url into view, showing deodetector2 if loading fails, and sets a tap handler. The
     * handler captures url, so it follows whichever row last bound this view.
     */
    void image(ImageView view, final String url) {
        Picasso.with(a).load(url).error(R.drawable.deodetector2).into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked at tap time, and it must be both connected and
                // available. Otherwise a long Snackbar shows the nointernet message.
                if (Fonction.connection(a) && Fonction.connection2(a)) {
                    Intent intent = new Intent(a, Photobig2.class);
                    intent.putExtra("photo", url);
                    a.startActivity(intent);
                } else {
                    Snackbar.make(a.findViewById(android.R.id.content), a.getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                            .setAction("internet", null).show();
                }
            }
        });
    }
}
