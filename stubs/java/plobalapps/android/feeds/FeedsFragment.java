// Stand-in for the maker's feeds feature module, which can't be had here: a FeatureFragment that shows the feature's name, and its web page when one is given.
package plobalapps.android.feeds;

import plobalapps.android.fragments.FeatureFragment;

public class FeedsFragment extends FeatureFragment {
}
