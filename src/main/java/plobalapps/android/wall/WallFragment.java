package plobalapps.android.wall;

import plobalapps.android.fragments.FeatureFragment;

public class WallFragment extends FeatureFragment {
}
