package plobalapps.android.feeds;

import plobalapps.android.fragments.FeatureFragment;

public class FeedsFragment extends FeatureFragment {
}
