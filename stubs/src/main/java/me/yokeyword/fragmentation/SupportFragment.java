// Stand-in for Fragmentation: the base fragment; the app needs only the support-library Fragment behaviour.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
}
