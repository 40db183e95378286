package plobalapps.android.feedback;

import plobalapps.android.fragments.FeatureFragment;

public class FeedbackFragment extends FeatureFragment {
}
