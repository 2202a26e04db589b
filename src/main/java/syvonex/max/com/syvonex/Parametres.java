/*
 * Settings screen that loads four notification flags and the two unit labels from TpoissonBDD and
 * shows them in switches and text fields. Each switch writes its new state, 1 for on and 0 for
 * off, as soon as it is toggled. The unit fields are saved only when the save button is pressed,
 * which then replaces the content_frame fragment with ContentMainActivity. One TpoissonBDD object
 * is shared by all listeners and is opened and closed around each write.
 */
package syvonex.max.com.syvonex;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

public class Parametres extends Fragment {
        /**
         * The switches match the com, poisson, pv and chat flags read below, in that pairing.
         */
        Switch com,poisson,pv;
        Switch chat;
        Button sauvegarder;

        EditText poids, longueur;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.parametres, container,
                false);

    	// The host activity is held in portrait while this screen is built.
    	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // This one helper is reused by every listener below. Because each use opens and then
        // closes it, it is never left open between events.
        TpoissonBDD poissonscountrace = new TpoissonBDD(getActivity());

        //opening or creating the new database
        poissonscountrace.open();
        // The flags are ints in which only 1 means on; any other value shows the switch as off.
        int notifchat = poissonscountrace.getnotiftchat();
        int notifpoisson = poissonscountrace.getnotifpoisson();
        int notifcom = poissonscountrace.getnotifcom();
        int notifpv = poissonscountrace.getnotifpv();
        String unitlongueur = poissonscountrace.getlongueur();
        String unitpoids = poissonscountrace.getpoids();
        
        poissonscountrace.close();
        sauvegarder=(Button)view.findViewById(R.id.sauvegarder);
        
        poids=(EditText)view.findViewById(R.id.poids);
        longueur=(EditText)view.findViewById(R.id.longueur);
        
        com=(Switch)view.findViewById(R.id.com);
        poisson=(Switch)view.findViewById(R.id.poisson);
        chat=(Switch)view.findViewById(R.id.chat);
        pv=(Switch)view.findViewById(R.id.pv);
        
        // Prefixing with "" shows a missing unit as the text "null" rather than an empty field.
        poids.setText(""+unitpoids);
        longueur.setText(""+unitlongueur);
       
        // The switches are set before their listeners are attached further down, so loading the
        // stored state does not write it back to the database.
        if(notifcom==1){
        	com.setChecked(true);
        }else{
        	com.setChecked(false);
        }

        if(notifchat==1){
        	chat.setChecked(true);
        }else{
        	chat.setChecked(false);
        }

        if(notifpoisson==1){
        	poisson.setChecked(true);
        }else{
        	poisson.setChecked(false);
        }

        if(notifpv==1){
        	pv.setChecked(true);
        }else{
        	pv.setChecked(false);
        }



        // Both unit texts are saved exactly as typed, for example "cm" and "kg", and become the
        // labels the map snippet appends. The screen is then replaced by ContentMainActivity with
        // the enter and exit animations.
        sauvegarder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               poissonscountrace.open();
                poissonscountrace.updateunit(longueur.getText().toString(),poids.getText().toString());
                poissonscountrace.close();
            	
        		final ContentMainActivity content = new ContentMainActivity();
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.content_frame, content).commit();
               
            }
        });
        
        // Chat notifications are stored through updatetchat, with 1 for checked and 0 for
        // unchecked.
        chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if(isChecked){
                    poissonscountrace.open();
                     poissonscountrace.updatetchat(1);
                     poissonscountrace.close();
            	}else{
                    poissonscountrace.open();
                    poissonscountrace.updatetchat(0);
                    poissonscountrace.close();
            	}
            }
        });
        
        // Private-message flag, stored through updatepv in the same way.
        pv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if(isChecked){	
                     poissonscountrace.open();
                     poissonscountrace.updatepv(1);
                     poissonscountrace.close();
            	}else{
                    poissonscountrace.open();
                    poissonscountrace.updatepv(0);
                    poissonscountrace.close();
            	}
            }
        });
        
        // The poisson flag is stored through updatepoisson.
        poisson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if(isChecked){	
                     poissonscountrace.open();
                     poissonscountrace.updatepoisson(1);
                     poissonscountrace.close();
            	}else{
                    poissonscountrace.open();
                    poissonscountrace.updatepoisson(0);
                    poissonscountrace.close();
            	}
            }
        });
        
        // The com flag is stored through updatecom.
        com.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if(isChecked){	
                     poissonscountrace.open();
                     poissonscountrace.updatecom(1);
                     poissonscountrace.close();
            	}else{
                    poissonscountrace.open();
                    poissonscountrace.updatecom(0);
                    poissonscountrace.close();
            	}

            }
        });
        
    	return view;
    }

 
}
