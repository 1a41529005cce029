package com.fennorio.adoddle.phone.fragments;

import androidx.fragment.app.Fragment;

/**
 * The phone's dashboard screen, as the snagging tab knows it: it is refreshed (onResume) when the
 * progress logs arrive. The phone home shows its dashboard through PhoneBaseSiteDashboardFragment.
 */
public class PhoneDashBoardFragment extends Fragment {
}
