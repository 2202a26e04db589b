/*
 * Adapter that shows a list of Tuserr as chat bubbles, reusing row views through a ViewHolder tag.
 * The device's ANDROID_ID is read once in the constructor. Each bind compares it with the
 * message's getIdfacebook to decide the row's alignment and bubble colour. Both cases set both
 * properties, so a recycled row never keeps the previous message's side or colour.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a private conversation: pseudo, message and date. My own messages sit on the right in
 * green, the other's on the left in grey.
 */
public class MoncustomTchatt extends BaseAdapter {

    List<Tuserr> biblio;
    LayoutInflater inflater;
    Activity a;
    /**
     * Read once here, so every row is compared with the same device id.
     */
    String moi;

    public class ViewHolder {
        LinearLayout bulle;
        TextView nom;
        TextView message;
        TextView date;
    }

    public MoncustomTchatt(Activity a, List<Tuserr> biblio) {
        super();
        this.a = a;
        this.biblio = biblio;
        inflater = LayoutInflater.from(a);
        moi = Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID);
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
            convertView = inflater.inflate(R.layout.affichageitemtchatt, null);
            holder = new ViewHolder();
            holder.bulle = (LinearLayout) convertView.findViewById(R.id.bulle);
            holder.nom = (TextView) convertView.findViewById(R.id.name);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Tuserr m = biblio.get(position);
        holder.nom.setText(Moncustomadapterclassement.unescape(m.getnom()));
        holder.message.setText(Moncustomadapterclassement.unescape(m.getMessage()));
        // The date is shown as it comes, without the unescaping the other two texts get.
        holder.date.setText("" + m.getLadate());

        // A message with a null id counts as the other person's.
        boolean mien = m.getIdfacebook() != null && m.getIdfacebook().equals(moi);
        ((LinearLayout) convertView).setGravity(mien ? Gravity.END : Gravity.START);
        holder.bulle.setBackgroundColor(Color.parseColor(mien ? "#A9F5A9" : "#E6E6E6"));

        return convertView;
    }
}
