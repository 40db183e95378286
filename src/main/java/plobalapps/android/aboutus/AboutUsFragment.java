package plobalapps.android.aboutus;

import plobalapps.android.fragments.FeatureFragment;

public class AboutUsFragment extends FeatureFragment {
}
