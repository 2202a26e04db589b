/*
 * Adapts a list of Tchat entries to list rows showing sender name, message text, date and a remote
 * picture, and tints a row green when its entry is addressed to this device's ANDROID_ID and its
 * vu value is "0". getView binds each row through a cached ViewHolder and attaches two click
 * handlers. Tapping a row marks it seen, starts updatevu when it was unseen, and swaps an Ecrire
 * fragment into content_frame. The delete icon opens a dialog whose buttons start supprime, or
 * supprime plus bloque, and remove the row from the shared biblio list. Each AsyncTask inner class
 * posts the two identifiers as a form to a server script, and only supprime reports failure back
 * on the UI thread.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MoncustomMessagerie extends BaseAdapter{

    LayoutInflater inflater;
    private Context context;
    /**
     * Backing list passed in by the caller and held by reference, so the removals made in the
     * delete dialog change the caller's list too.
     */
    List<Tchat> biblio;
    TextView message;
    TextView nom;
    /**
     * Refreshed on every getView call; click handlers read this field when they fire, not a
     * per-row copy.
     */
    String newfacebook;
    Activity a;
    LinearLayout vu;

    /**
     * The Activity is kept because dialogs, Snackbars and the fragment transaction need it rather
     * than the application context; the row click casts it to FragmentActivity, so it must be one.
     */
    public MoncustomMessagerie(Activity a, List<Tchat> biblio) {
        context = a.getApplicationContext();
        inflater = LayoutInflater.from(context);
        this.biblio = biblio;
        this.context = a.getApplicationContext();
        this.a = a;
    }

    @Override
    public int getCount() {
        // Count follows biblio directly, so notifyDataSetChanged after a removal shrinks the list
        // by one.
        return biblio.size();
    }

    @Override
    public Object getItem(int position) {
        return biblio.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so the ids of later rows shift down by one when an earlier
        // row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        newfacebook = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final ViewHolder holder;

        // Views are inflated and looked up only for a new row; recycled rows reuse the holder from
        // the tag, so every per-row property below must be set again on each bind.
        if(view==null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.affichageitemtmessagerie, null);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.nom = (TextView) view.findViewById(R.id.name);
            holder.message = (TextView) view.findViewById(R.id.message);
            holder.imagetchat = (ImageView) view.findViewById(R.id.imagetchat);
            holder.supprime = (ImageView) view.findViewById(R.id.supprime);
            holder.vu = (LinearLayout) view.findViewById(R.id.linearvu);
            holder.vu.setBackgroundColor(Color.parseColor("#FFFFFF"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Reset to white before the unseen check, otherwise a recycled row that was tinted green
        // would keep the tint for a seen entry.
        holder.vu.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Clearing to the launcher icon stops a recycled row from showing the previous entry's
        // picture while the new one loads.
        holder.imagetchat.setImageResource(R.mipmap.ic_launcher);

        // unescapeJava turns escape sequences stored in the text back into characters; if it
        // throws on a malformed sequence, the raw text is shown instead.
        try {
            holder.message.setText(StringEscapeUtils.unescapeJava(biblio.get(position).getMessage()));
        } catch (Exception e) {
            holder.message.setText("" + biblio.get(position).getMessage());
        }

        holder.date.setText(biblio.get(position).getLadate());

        try {
            // Concatenating with "" turns a null name into the text "null" before unescaping, so
            // the fallback shows the same text.
            holder.nom.setText(StringEscapeUtils.unescapeJava("" + biblio.get(position).getnom()));
        } catch (Exception e) {
            holder.nom.setText("" + biblio.get(position).getnom());
        }

        // Highlight messages addressed to this device that have not been read yet
        if (biblio.get(position).getidfacebookdestinataire().equals(newfacebook) && biblio.get(position).getvu().equals("0")) {
            holder.vu.setBackgroundColor(Color.parseColor("#A9F5A9"));
        }

        // The picture URL is built from the sender's id; the placeholder shows while loading and
        // the launcher icon replaces it on any load failure.
        Picasso.with(view.getContext())
                .load("http://app-server.example/syvonex/tchat/" + biblio.get(position).getIdfacebook() + ".jpg")
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imagetchat);

        // The listener is replaced on every bind, so it captures this call's position and holder;
        // if biblio changes before the next bind, position can point at a different entry.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The server update is sent only for entries that were unseen and addressed to
                // this device; any exception while starting the task is dropped.
                if (biblio.get(position).getvu().equals("0") && biblio.get(position).getidfacebookdestinataire().equals(newfacebook)) {
                    try {
                        new updatevu().execute(newfacebook, biblio.get(position).getIdfacebook());
                    } catch (Exception e) {
                    }
                }

                // Local state is marked seen whatever the server call's outcome, so the green tint
                // does not return on the next bind even if the request failed.
                holder.vu.setBackground(null);
                biblio.get(position).setvu("1");

                // Ecrire receives the device id, the other party's id and progress "0" as string
                // arguments; the fragment replaces whatever is in content_frame without being
                // added to the back stack.
                Ecrire fragment = new Ecrire();
                Bundle bundle = new Bundle();
                bundle.putString("idfacebook", newfacebook);
                bundle.putString("idfacebookdestinataire", biblio.get(position).getIdfacebook());
                bundle.putString("progress", "0");
                fragment.setArguments(bundle);
                ((FragmentActivity) a).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.content_frame, fragment).commit();
            }
        });

        holder.supprime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Positive deletes the conversation, neutral deletes and blocks, negative only
                // dismisses.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(a, R.style.Theme_AppCompat_Dialog_Alert);
                alertDialog.setTitle(a.getResources().getString(R.string.supprimerbloquer));
                alertDialog.setMessage(a.getResources().getString(R.string.supprimerbloquer2));
                alertDialog.setPositiveButton(a.getResources().getString(R.string.supprimerbloquer3), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        // Both Fonction checks must pass before anything is sent; otherwise only a
                        // Snackbar appears and the list stays unchanged.
                        if (Fonction.connection(context) && Fonction.connection2(context))
                        {
                            holder.imagetchat.setEnabled(false);
                            try {
                                // The ids are read before the row is removed, so the removal
                                // cannot change what is sent; the row disappears at once, before
                                // the server answers, and supprime can only report a failure
                                // afterwards.
                                new supprime().execute(newfacebook, biblio.get(position).getIdfacebook());
                                biblio.remove(position);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(a.findViewById(android.R.id.content), context.getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                            .setAction("internet", null);
                            snackbar.show();
                        }
                    }
                });
                alertDialog.setNeutralButton(a.getResources().getString(R.string.supprimerbloquer4), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        if (Fonction.connection(context) && Fonction.connection2(context))
                        {
                            holder.imagetchat.setEnabled(false);
                            try {
                                new supprime().execute(newfacebook, biblio.get(position).getIdfacebook());
                                // Two separate tasks are started; neither waits for the other's
                                // result, and a failure of bloque is never reported.
                                new bloque().execute(newfacebook, biblio.get(position).getIdfacebook());
                                biblio.remove(position);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(a.findViewById(android.R.id.content), context.getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                                    .setAction("internet", null);
                            snackbar.show();
                        }
                    }
                });
                alertDialog.setNegativeButton(a.getResources().getString(R.string.supprimerbloquer5), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.create().show();
            }
        });

        return view;
    }

    /**
     * Marks the conversation seen on the server; the response and any exception are ignored, so
     * the caller gets no signal of failure.
     */
    public class updatevu extends AsyncTask<String, String, Void> {
        /**
         * Kept per task instance; an AsyncTask can be executed only once, so the list is filled
         * for exactly one request.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://app-server.example/syvonex/updatevu.php");
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                // params[0] is this device's id and params[1] the other party's, in the order the
                // row click passes them.
                nameValuePairs.add(new BasicNameValuePair("idfacebook", params[0]));
                nameValuePairs.add(new BasicNameValuePair("idfacebook2", params[1]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpclient.execute(httppost);

            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {}
    }

    public class supprime extends AsyncTask<String, String, Void> {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        /**
         * Stays false unless the server answers HTTP 200; any exception, including a network
         * failure, leaves it false.
         */
        boolean envoye;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://app-server.example/syvonex/supprimemessage.php");
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("idfacebook", params[0]));
                nameValuePairs.add(new BasicNameValuePair("idfacebook2", params[1]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Only the status code is checked; the response body is not read.
                envoye = httpclient.execute(httppost).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so showing the Snackbar is allowed here; the row has already
            // been removed, so this only informs the user.
            if (!envoye) {
                Snackbar.make(a.findViewById(android.R.id.content), context.getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
            }
        }
    }

    /**
     * Same request shape as supprime aimed at the block script, but the status code is not checked
     * and nothing is shown on failure.
     */
    public class bloque extends AsyncTask<String, String, Void> {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://app-server.example/syvonex/bloque.php");
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("idfacebook", params[0]));
                nameValuePairs.add(new BasicNameValuePair("idfacebook2", params[1]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpclient.execute(httppost);
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {}
    }

    protected void onResume() {}

    protected void onRestart() {}

    protected void onPause() {}

    /**
     * Holds one inflated row's child views on the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        public int position;
        TextView date;
        TextView nom;
        TextView message;
        ImageView imagetchat;
        ImageView supprime;
        LinearLayout vu;
    }
}
