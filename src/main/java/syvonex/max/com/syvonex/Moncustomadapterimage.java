/*
 * Adapter over the races in a list of Trace, reusing rows through a ViewHolder. Each bind opens
 * TpoissonBDD to count the race's catches and decodes its thumbnail, menutemp/<id>.jpg, from
 * external storage. The row and pencil taps go through ouvrir, which passes the race to
 * Voirlespoissons or Modifobjet in content_frame. The bin asks for confirmation, then removes the
 * race from the database, deletes the thumbnail, drops the race from the list and updates the
 * drawer count and the empty-list message.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.List;

/**
 * Home list of the races (species): picture, name and number of catches. A tap opens the catches
 * of the race, the pencil opens Modifobjet and the bin deletes the race with its catches.
 */
public class Moncustomadapterimage extends BaseAdapter {

    /**
     * The caller's list; the delete action removes entries from it directly.
     */
    List<Trace> biblio;
    LayoutInflater inflater;
    /**
     * Used for the database, dialogs, the fragment manager and view lookups. The casts below need
     * a FragmentActivity.
     */
    Activity a;

    public class ViewHolder {
        ImageView image;
        TextView nom;
        TextView nombre;
        ImageView modif;
        ImageView supprime;
    }

    public Moncustomadapterimage(Activity a, List<Trace> biblio) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.affichageitemimage, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imagep);
            holder.nom = (TextView) convertView.findViewById(R.id.titre);
            holder.nombre = (TextView) convertView.findViewById(R.id.nombre);
            holder.modif = (ImageView) convertView.findViewById(R.id.modif);
            holder.supprime = (ImageView) convertView.findViewById(R.id.supprime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Trace race = biblio.get(position);
        final int idrace = race.getId();
        // Each race has one thumbnail named after its id; the delete action removes this same
        // file.
        final File image = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/menutemp/" + idrace + ".jpg");

        holder.nom.setText("" + race.getnompoisson());

        // A database is opened and closed for each bound row, on the thread that draws the list.
        TpoissonBDD bdd = new TpoissonBDD(a);
        bdd.open();
        holder.nombre.setText("" + bdd.counteurace("" + idrace));
        bdd.close();

        // decodeFile returns null for a missing or undecodable file, and the row then shows
        // deodetector2.
        Bitmap bmp = Fonction.decodeFile(image, 100, 100);
        if (bmp != null) {
            holder.image.setImageBitmap(bmp);
        } else {
            holder.image.setImageResource(R.drawable.deodetector2);
        }

        // These listeners are set again on every bind so that they capture this row's race, not
        // the one a recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ouvrir(new Voirlespoissons(), race);
            }
        });

        holder.modif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ouvrir(new Modifobjet(), race);
            }
        });

        holder.supprime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(a, R.style.Theme_AppCompat_Dialog_Alert);
                builder.setMessage("\n" + a.getResources().getString(R.string.v2) + "\n\n" + a.getResources().getString(R.string.v3))
                        .setPositiveButton(a.getResources().getString(R.string.oui), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // removerace also deletes the catches of the race.
                                TpoissonBDD bdd = new TpoissonBDD(a);
                                bdd.open();
                                // The total is read after the removal, so the drawer shows the new
                                // count.
                                bdd.removerace(idrace);
                                int total = bdd.counteurtotal();
                                bdd.close();
                                // The thumbnail is deleted after the database rows; if the file is
                                // missing, delete just returns false.
                                image.delete();

                                // The race is removed by object rather than by position, because
                                // the captured position can be out of date once earlier rows are
                                // gone.
                                biblio.remove(race);
                                notifyDataSetChanged();

                                // The lookups are in the hosting activity's layout. If either view
                                // is missing there, the exception is swallowed and the database
                                // change still stands.
                                try {
                                    // Drawer header count, and the empty-list message once the
                                    // last race is gone.
                                    if (biblio.isEmpty()) {
                                        a.findViewById(R.id.remove).setVisibility(View.VISIBLE);
                                    }
                                    ((TextView) a.findViewById(R.id.textView8)).setText("" + total);
                                } catch (Exception e) {
                                }
                            }
                        })
                        .setNegativeButton(a.getResources().getString(R.string.non), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            }
        });

        return convertView;
    }

    /** Opens the fragment with the idrace and nomrace arguments, as Moncustomadapterap does. */
    void ouvrir(Fragment fragment, Trace race) {
        // idrace is passed as text, not as an int.
        Bundle bundle = new Bundle();
        bundle.putString("idrace", "" + race.getId());
        bundle.putString("nomrace", race.getnompoisson());
        fragment.setArguments(bundle);
        ((FragmentActivity) a).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.content_frame, fragment).commit();
    }
}
