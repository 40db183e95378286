package plobalapps.android.review;

import plobalapps.android.fragments.FeatureFragment;

public class ReviewFragment extends FeatureFragment {
}
