// Stand-in for the maker's testimonials feature module, which can't be had here: a FeatureFragment that shows the feature's name, and its web page when one is given.
package plobalapps.android.testimonail;

import plobalapps.android.fragments.FeatureFragment;

public class TestimonialsFragment extends FeatureFragment {
}
