package plobalapps.android.notification;

import plobalapps.android.fragments.FeatureFragment;

public class NotificationFragment extends FeatureFragment {
}
