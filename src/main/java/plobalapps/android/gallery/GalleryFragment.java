package plobalapps.android.gallery;

import plobalapps.android.fragments.FeatureFragment;

public class GalleryFragment extends FeatureFragment {
}
