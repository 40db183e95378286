// Stand-in for the maker's feedback feature module, which can't be had here: a FeatureFragment that shows the feature's name, and its web page when one is given.
package plobalapps.android.feedback;

import plobalapps.android.fragments.FeatureFragment;

public class FeedbackFragment extends FeatureFragment {
}
