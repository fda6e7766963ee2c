package com.velvozo;

import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Like PreDispenseTransfer, this acts entirely in its constructor and keeps only references.
 */
class ResetPatientFragment {
    final FragmentContainerView patientListFragment;
    final FragmentManager fragmentManager;
    ResetPatientFragment(int kind, FragmentContainerView patientListFragment, FragmentManager fragmentManager) {
        this.patientListFragment=patientListFragment;
        this.fragmentManager=fragmentManager;

        // Clears the container's child views before the new tab fragment for this kind is added.
        this.patientListFragment.removeAllViewsInLayout();
        final Dialog_Prescribe_explorer_tab fragment = new Dialog_Prescribe_explorer_tab();
        final Dialog_Prescribe_explorer_tab nextFragment = Dialog_Prescribe_explorer_tab.newInstance( kind );

        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // replace removes fragments already held by the manager in this container before adding
        // the new one. The commit is scheduled rather than run immediately.
        transaction.replace(R.id.patient_list_fragment, nextFragment);

        transaction.commit();
    }

}
