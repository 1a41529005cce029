package com.fennorio.adoddle.interfaces;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Interface to add fragments.
 */
public interface IFragmentTransactions {
    /**
     * Use this method in case you want to add a fragment which has to be replaced with the old one
     * (Fragment should always contain only 1 replaced view)
     * use this when you need to replace view in fragment
     */
    void replaceFragment(Fragment fragment, int containerId, Bundle bundle, boolean addToBackStack, String title, boolean isChildFragment, Fragment parentFragment);
}
