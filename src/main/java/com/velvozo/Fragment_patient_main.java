/*
 * Shows the patient main screen. Once it is started, the calendar and search buttons each replace
 * the content of the activity's R.id.container with their own fragment and push the change onto
 * the back stack. Three listener fields do the same replacement for Fragment_nfc,
 * Fragment_nfc_kago and Fragment_nfc_user. A fourth opens the device settings screen.
 */
package com.velvozo;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class Fragment_patient_main extends Fragment {

   View rootView;
    Globals globals;
public Fragment_patient_main(){
}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // The application object is cast to Globals, so this throws ClassCastException unless the
        // app's application class is Globals.
        globals = (Globals) getActivity().getApplication();
        getActivity().getApplicationContext();

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_patient_main, container, false);

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onStart() {
        // The buttons are looked up through the activity, not rootView, so this relies on the
        // fragment's view being attached by onStart. A missing id makes findViewById return null
        // and the chained setOnClickListener throw NullPointerException.
        super.onStart();
        ((Button) getActivity().findViewById(R.id.patient_calendar))
                .setOnClickListener(new View.OnClickListener(){
                @Override
                    public void onClick(View v) {
                        // The transaction runs in the manager that holds this fragment; replace
                        // removes every fragment currently in R.id.container before adding the
                        // calendar fragment.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        Fragment_patient_calendar fragment_patient_calendar = new Fragment_patient_calendar();
                        transaction.replace(R.id.container, fragment_patient_calendar);
                        //スタックに入れることで、前の画面に戻る
                        transaction.addToBackStack(null);
                        // commit only schedules the transaction; it runs on a later pass of the
                        // main thread, not before onClick returns.
                        transaction.commit();

                    }
                });
        ((Button) getActivity().findViewById(R.id.patient_search))
                .setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        Fragment_patient_search fragment_patient_search= new Fragment_patient_search();
                        transaction.replace(R.id.container, fragment_patient_search);
                        //スタックに入れることで、前の画面に戻る
                        transaction.addToBackStack(null);
                        transaction.commit();

                    }
                });

    }
    /**
     * Opens Fragment_nfc in R.id.container with the same replace-and-back-stack sequence as the
     * button handlers set up in onStart.
     */
    private View.OnClickListener iyaku_reg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //医薬品画像登録
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment_nfc fragment_nfc = new Fragment_nfc();
            transaction.replace(R.id.container, fragment_nfc);
            //スタックに入れることで、前の画面に戻る
            transaction.addToBackStack(null);
            transaction.commit();

        }
    };
    /**
     * Same sequence as iyaku_reg, showing Fragment_nfc_kago.
     */
    private View.OnClickListener kago_reg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment_nfc_kago fragment_nfc_kago = new Fragment_nfc_kago();
            transaction.replace(R.id.container, fragment_nfc_kago);
            //スタックに入れることで、前の画面に戻る
            transaction.addToBackStack(null);
            transaction.commit();

        }
    };
    /**
     * Same sequence, showing Fragment_nfc_user.
     */
    private View.OnClickListener user_reg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment_nfc_user fragment_nfc_user = new Fragment_nfc_user();
            transaction.replace(R.id.container, fragment_nfc_user);
            //スタックに入れることで、前の画面に戻る
            transaction.addToBackStack(null);
            transaction.commit();

        }
    };
    private View.OnClickListener systemsettei = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //システム設定
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setAction(Settings.ACTION_SETTINGS);
            // Starts the device settings app as a separate activity, so this fragment is still in
            // place when the user returns.
            startActivity(intent);

        }
    };




}
