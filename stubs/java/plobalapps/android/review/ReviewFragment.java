// Stand-in for the maker's review feature module, which can't be had here: a FeatureFragment that shows the feature's name, and its web page when one is given.
package plobalapps.android.review;

import plobalapps.android.fragments.FeatureFragment;

public class ReviewFragment extends FeatureFragment {
}
