package plobalapps.android.testimonail;

import plobalapps.android.fragments.FeatureFragment;

public class TestimonialsFragment extends FeatureFragment {
}
