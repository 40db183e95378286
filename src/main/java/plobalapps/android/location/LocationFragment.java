package plobalapps.android.location;

import plobalapps.android.fragments.FeatureFragment;

public class LocationFragment extends FeatureFragment {
}
