package plobalapps.android.webview;

import plobalapps.android.fragments.FeatureFragment;

public class WebViewFragment extends FeatureFragment {
}
