/*
 * Builds a vertical LinearLayout when the view is created, from the feature JSON in the arguments.
 * It adds a padded 20sp title rendered as HTML when a name is present, and below that a WebView
 * that fills the remaining height when a URL is present. Missing arguments, an empty text or
 * malformed JSON each give an empty layout.
 */
package plobalapps.android.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import plobalapps.android.baselib.BaseFragment;

/**
 * Shows a feature from its "feature_details" argument (feature JSON text): its feature_name as a
 * heading and, when elements_json.webview_url is given, that page in a WebView. The view is built
 * in code. The feature fragments of the other plobalapps.android packages are this fragment.
 */
public class FeatureFragment extends BaseFragment {

    private String layoutId = "";

    /**
     * Stores the id and returns this, so the call can be chained onto construction.
     */
    public FeatureFragment withLayoutId(String layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        String name = "";
        String webViewUrl = "";
        Bundle arguments = getArguments();
        String details = arguments == null ? null : arguments.getString("feature_details");
        if (!TextUtils.isEmpty(details)) {
            try {
                JSONObject feature = new JSONObject(details);
                name = feature.optString("feature_name", "");
                JSONObject elements = feature.optJSONObject("elements_json");
                if (elements != null) {
                    webViewUrl = elements.optString("webview_url", "");
                }
            } catch (Exception e) {
                // Only the JSONObject constructor can throw here, and it does so before either
                // value is set, so malformed text leaves both values empty.
                name = "";
            }
        }
        // optString gives the text "null" for a JSON null value, and that text is not shown as a
        // title.
        if (!TextUtils.isEmpty(name) && !name.equals("null")) {
            TextView title = new TextView(getActivity());
            // This is 16dp converted to pixels; a density of 2.0 gives 32.
            int padding = Math.round(16 * getResources().getDisplayMetrics().density);
            title.setPadding(padding, padding, padding, padding);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Markup in the name is rendered, so "&amp;" shows as "&".
            title.setText(Html.fromHtml(name));
            root.addView(title);
        }
        if (!TextUtils.isEmpty(webViewUrl)) {
            WebView webView = new WebView(getActivity());
            // Without a client, links tapped in the page would be handed to another app instead of
            // loading in this view.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(webViewUrl);
            // A height of 0 with a weight of 1 makes the WebView take all the space left under the
            // title.
            root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return root;
    }
}
