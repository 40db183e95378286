package plobalapps.android.enquiry;

import plobalapps.android.fragments.FeatureFragment;

public class EnquiryFragment extends FeatureFragment {
}
