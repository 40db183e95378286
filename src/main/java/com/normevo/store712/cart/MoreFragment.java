/*
 * Builds the More tab: info and more link lists plus contact-us, FAQ, orders, rate, share and a
 * login/logout row. onCreateView binds the views and click listeners, then asks the host
 * BaseActivity's service for data through sendRequest with ids 11, 38 and 34, passing a Messenger
 * whose handler feeds replies into the deliver* entry points. The private handlers check isAdded
 * and read REQUEST_STATUS, then update visibility and text, and populateItems turns a JSON array
 * into clickable rows. onResume re-requests the lists when MainMenuTypeThree flags this screen for
 * reload, and it refreshes login state and config every time.
 */
package com.normevo.store712.cart;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store712.MainMenuTypeThree;
import com.normevo.store712.activities.BaseActivity;
import com.normevo.store712.bridge.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.common.ErrorReportTask;

/**
 * Fields are declared at the end of the class; the view fields are set only once onCreateView has
 * run, and every response handler touches them.
 */
public class MoreFragment extends BaseFragment
{

    /**
     * Starts non-preview and logged out, with pagePosition -1 and an empty itemTitle; isLoggedIn
     * survives later onCreateView calls on the same instance, so the login arrow is set from it
     * there.
     */
    public MoreFragment()
    {
        isPreview = false;
        pagePosition = -1;
        isLoggedIn = false;
        itemTitle = "";
    }

    // Entry points through which MessageHandler hands service responses to this fragment
    static void deliverInfoResponse(MoreFragment fragment, Message message)
    {
        fragment.handleInfoResponse(message);
    }

    static void deliverMoreResponse(MoreFragment fragment, Message message)
    {
        fragment.handleMoreResponse(message);
    }

    static void deliverConfigResponse(MoreFragment fragment, Message message)
    {
        fragment.handleConfigResponse(message);
    }

    static void deliverLoginResponse(MoreFragment fragment, Message message)
    {
        fragment.handleLoginResponse(message);
    }

    static void deliverSettingsResponse(MoreFragment fragment, Message message)
    {
        fragment.handleSettingsResponse(message);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // getArguments() must be non-null; a missing page_position key yields 0 from
        // Bundle.getInt.
        pagePosition = getArguments().getInt("page_position");
        inflater = layoutinflater;
        rootView = layoutinflater.inflate(com.normevo.store712.R.layout.more_page, null);
        // The inherited activity must implement ResponseListener, or this cast throws
        // ClassCastException; handleLoginResponse later calls startAndBindService on it.
        shopActivity = (ResponseListener)activity;
        // A new Messenger is made on each view creation and wraps a handler bound to this
        // instance, so replies can arrive while the fragment is detached, which is why every
        // handler checks isAdded first.
        messenger = new Messenger(new MessageHandler(this));
        infoProgressBar = (ProgressBar)rootView.findViewById(com.normevo.store712.R.id.more_info_progressBar);
        infoText = (TextView)rootView.findViewById(com.normevo.store712.R.id.txtview_info);
        moreLayout = (LinearLayout)rootView.findViewById(com.normevo.store712.R.id.more_LinearLayout);
        moreProgressBar = (ProgressBar)rootView.findViewById(com.normevo.store712.R.id.more_progressBar);
        moreText = (TextView)rootView.findViewById(com.normevo.store712.R.id.txtview_more);
        loveLayout = (LinearLayout)rootView.findViewById(com.normevo.store712.R.id.layout_show_yor_love);
        loveText = (TextView)rootView.findViewById(com.normevo.store712.R.id.txtview_show_love);
        logoutText = (TextView)rootView.findViewById(com.normevo.store712.R.id.txtview_logout);
        // The preferences file is named after the package and opened in private mode.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        infoLayout = (LinearLayout)rootView.findViewById(com.normevo.store712.R.id.more_info_LinearLayout);
        loginArrow = (ImageView)rootView.findViewById(com.normevo.store712.R.id.imageView_loginarrow);
        // isLoggedIn is false on first creation, so the arrow starts visible until a login or
        // config reply says otherwise.
        if(isLoggedIn)
            loginArrow.setVisibility(View.GONE);
        else
            loginArrow.setVisibility(View.VISIBLE);
        ((RelativeLayout)rootView.findViewById(com.normevo.store712.R.id.layout_faq)).setOnClickListener(new FaqClickListener(this));
        contactUsLayout = (RelativeLayout)rootView.findViewById(com.normevo.store712.R.id.layout_contact_us);
        profileText = (TextView)rootView.findViewById(com.normevo.store712.R.id.txtview_profile);
        contactUsLayout.setOnClickListener(new ContactUsClickListener(this));
        ((RelativeLayout)rootView.findViewById(com.normevo.store712.R.id.layout_manage_orders)).setOnClickListener(new MyOrdersClickListener(this));
        RelativeLayout logoutLayout = (RelativeLayout)rootView.findViewById(com.normevo.store712.R.id.layout_logout);
        // The launcher activity's class name decides preview mode: a name containing
        // PreviewMainActivity sets isPreview and relabels the logout row, and handleConfigResponse
        // then leaves the login label and the row's visibility alone. The package must have a
        // launch intent for this lookup.
        String launcherClass = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName()).getComponent().getClassName();
        if(launcherClass.contains("PreviewMainActivity"))
        {
            isPreview = true;
            logoutText.setText(getString(com.normevo.store712.R.string.preview_logout));
        }
        // One row serves both login and logout; handleConfigResponse and handleLoginResponse
        // switch its label.
        logoutLayout.setOnClickListener(new LoginClickListener(this));
        ((RelativeLayout)rootView.findViewById(com.normevo.store712.R.id.layout_rate_us)).setOnClickListener(new RateAppClickListener(this));
        ((RelativeLayout)rootView.findViewById(com.normevo.store712.R.id.layout_share_app)).setOnClickListener(new ShareClickListener2(this));
        // Three requests start loading: ids 11 and 38 with no extras, and id 34 tagged with the
        // more_page string; replies come back through messenger to the deliver* entry points.
        sendRequest(11, null);
        sendRequest(38, null);
        Bundle requestBundle = new Bundle();
        requestBundle.putString("TAG", getString(com.normevo.store712.R.string.more_page));
        sendRequest(34, requestBundle);
        return rootView;
    }

    /**
     * Asks for logout confirmation on the inherited activity; OK goes to LogoutConfirmListener and
     * cancel to DismissClickListener2, both holding this fragment.
     */
    final void showLogoutDialog()
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setMessage("Are you sure you wish to logout?");
        builder.setPositiveButton("OK", new LogoutConfirmListener(this));
        builder.setNegativeButton(getResources().getString(com.normevo.store712.R.string.cancel), new DismissClickListener2(this));
        builder.create().show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads only when MainMenuTypeThree's flag is set and reloadScreen names this screen
        // (config_shop_more); handleInfoResponse and handleMoreResponse clear the flag once a list
        // reply comes back.
        if(MainMenuTypeThree.reloadRequired && MainMenuTypeThree.reloadScreen.equalsIgnoreCase(getActivity().getResources().getString(com.normevo.store712.R.string.config_shop_more)))
        {
            sendRequest(11, null);
            sendRequest(38, null);
        }
        // Two id-8 requests go out on every resume, one tagged is_user_loged_in and one tagged
        // config; handleConfigResponse parses config JSON only from a reply whose TAG equals the
        // config string.
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getResources().getString(com.normevo.store712.R.string.is_user_loged_in));
        sendRequest(8, bundle);
        Bundle configBundle = new Bundle();
        configBundle.putString("TAG", getResources().getString(com.normevo.store712.R.string.config));
        sendRequest(8, configBundle);
    }

    /**
     * Shows the same prompt as showLogoutDialog, but OK goes to ConfirmClickListener and cancel to
     * DismissClickListener, which only closes the dialog.
     */
    final void showConfirmLogout()
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setMessage("Are you sure you wish to logout?");
        builder.setPositiveButton("OK", new ConfirmClickListener(this));
        builder.setNegativeButton(getResources().getString(com.normevo.store712.R.string.cancel), new DismissClickListener(this));
        builder.create().show();
    }

    public void sendRequest(int requestId, Bundle bundle)
    {
        // A request made while the fragment is detached is dropped without notice. The host must
        // be a BaseActivity, and messenger is null until onCreateView has run.
        if(getActivity() != null)
            ((BaseActivity)getActivity()).sendToService(requestId, bundle, messenger);
    }

    private void handleSettingsResponse(Message message)
    {
        try
        {
            // isAdded is checked first because the reply may come after the fragment left its
            // activity, when getString would throw.
            if(!isAdded())
                return;
            Bundle bundle = message.getData();
            if(bundle.getBoolean("REQUEST_STATUS"))
            {
                // Bundle.getBoolean returns false for a missing key, so a reply without these
                // flags hides both the love and contact-us sections.
                boolean showContactUs = bundle.getBoolean(getString(com.normevo.store712.R.string.is_contact_us));
                if(bundle.getBoolean(getString(com.normevo.store712.R.string.is_show_your_love)))
                {
                    loveLayout.setVisibility(View.VISIBLE);
                    loveText.setVisibility(View.VISIBLE);
                } else
                {
                    loveLayout.setVisibility(View.GONE);
                    loveText.setVisibility(View.GONE);
                }
                // Each section title is replaced only when the reply carries it; otherwise the
                // current text stays.
                if(bundle.containsKey(getString(com.normevo.store712.R.string.tag_more_title)))
                    moreText.setText(bundle.getString(getString(com.normevo.store712.R.string.tag_more_title)));
                if(bundle.containsKey(getString(com.normevo.store712.R.string.tag_info_title)))
                    infoText.setText(bundle.getString(getString(com.normevo.store712.R.string.tag_info_title)));
                if(bundle.containsKey(getString(com.normevo.store712.R.string.tag_show_love_title)))
                    loveText.setText(bundle.getString(getString(com.normevo.store712.R.string.tag_show_love_title)));
                if(bundle.containsKey(getString(com.normevo.store712.R.string.tag_showContactUs_title)))
                    profileText.setText(bundle.getString(getString(com.normevo.store712.R.string.tag_showContactUs_title)));
                if(showContactUs)
                {
                    contactUsLayout.setVisibility(View.VISIBLE);
                    profileText.setVisibility(View.VISIBLE);
                } else
                {
                    contactUsLayout.setVisibility(View.GONE);
                    profileText.setVisibility(View.GONE);
                }
            }
        }
        catch(Exception exception)
        {
            new ErrorReportTask(activity, exception, getResources().getString(com.normevo.store712.R.string.app_id), getResources().getString(com.normevo.store712.R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    private void handleInfoResponse(Message message)
    {
        try
        {
            // The reload flag is cleared before the isAdded check, so it drops even when this
            // reply is then ignored.
            if(MainMenuTypeThree.reloadRequired)
                MainMenuTypeThree.reloadRequired = false;
            if(!isAdded())
                return;
            Bundle bundle = message.getData();
            if(bundle.getBoolean("REQUEST_STATUS"))
            {
                // The TAG extra holds a JSON array string; a parse failure is caught and reported,
                // and the rows from earlier stay.
                JSONArray jsonarray = new JSONArray(bundle.getString("TAG"));
                populateItems(jsonarray, getResources().getString(com.normevo.store712.R.string.caller_info));
            } else
            if(infoLayout != null && infoLayout.getChildCount() > 0)
            {
                // A failed reply keeps rows from an earlier successful load on screen.
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
            } else
            {
                // With no earlier rows, the whole info section, spinner included, is hidden.
                infoText.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                infoProgressBar.setVisibility(View.GONE);
            }
        }
        catch(Exception exception)
        {
            new ErrorReportTask(activity, exception, getResources().getString(com.normevo.store712.R.string.app_id), getResources().getString(com.normevo.store712.R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    private void handleMoreResponse(Message message)
    {
        try
        {
            // Cleared before isAdded, as in handleInfoResponse, so either list reply resets the
            // reload flag.
            if(MainMenuTypeThree.reloadRequired)
                MainMenuTypeThree.reloadRequired = false;
            if(!isAdded())
                return;
            Bundle bundle = message.getData();
            if(bundle.getBoolean("REQUEST_STATUS"))
            {
                JSONArray jsonarray = new JSONArray(bundle.getString("TAG"));
                populateItems(jsonarray, getResources().getString(com.normevo.store712.R.string.caller_more));
            } else
            if(moreLayout != null && moreLayout.getChildCount() > 0)
            {
                // A failed reply keeps earlier rows and hides the spinner; with no rows, the
                // header, list and spinner are all hidden.
                moreLayout.setVisibility(View.VISIBLE);
                moreText.setVisibility(View.VISIBLE);
                moreProgressBar.setVisibility(View.GONE);
            } else
            {
                moreText.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                moreProgressBar.setVisibility(View.GONE);
            }
        }
        catch(Exception exception)
        {
            new ErrorReportTask(activity, exception, getResources().getString(com.normevo.store712.R.string.app_id), getResources().getString(com.normevo.store712.R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    private void handleConfigResponse(Message message)
    {
        try
        {
            if(!isAdded())
                return;
            Bundle bundle = message.getData();
            // A failed config reply changes nothing, not even the login label.
            if(!bundle.getBoolean("REQUEST_STATUS"))
                return;
            // In preview mode isLoggedIn and the login label stay untouched, so the preview_logout
            // text set in onCreateView remains.
            if(!isPreview)
            {
                // isLoggedIn keeps its previous value when the key is absent, so a config-only
                // reply relabels the row from the last known state.
                if(bundle.containsKey(getString(com.normevo.store712.R.string.is_user_loged_in)))
                    isLoggedIn = bundle.getBoolean(getString(com.normevo.store712.R.string.is_user_loged_in));
                if(isLoggedIn)
                {
                    logoutText.setText(getString(com.normevo.store712.R.string.logout));
                    loginArrow.setVisibility(View.GONE);
                } else
                {
                    logoutText.setText(getString(com.normevo.store712.R.string.login));
                    loginArrow.setVisibility(View.VISIBLE);
                }
            }
            // Only a reply tagged config carries the config JSON. shareAppUrl is read first, so a
            // config without share_app throws JSONException, which is reported, and the logout
            // row's visibility then stays unchanged.
            if(bundle.containsKey("TAG") && bundle.getString("TAG").equalsIgnoreCase(getResources().getString(com.normevo.store712.R.string.config)))
            {
                String config = bundle.getString(getString(com.normevo.store712.R.string.config));
                JSONObject jsonobject = new JSONObject(config);
                shareAppUrl = jsonobject.getString(getString(com.normevo.store712.R.string.share_app));
                // Outside preview, is_login_btn_req shows or hides the whole login/logout row.
                if(!isPreview)
                    if(jsonobject.getBoolean(getString(com.normevo.store712.R.string.is_login_btn_req)))
                        ((RelativeLayout)rootView.findViewById(com.normevo.store712.R.id.layout_logout)).setVisibility(View.VISIBLE);
                    else
                        ((RelativeLayout)rootView.findViewById(com.normevo.store712.R.id.layout_logout)).setVisibility(View.GONE);
            }
        }
        catch(Exception exception)
        {
            new ErrorReportTask(activity, exception, getResources().getString(com.normevo.store712.R.string.app_id), getResources().getString(com.normevo.store712.R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * After a successful reply, startAndBindService is called on the host activity before the row
     * is updated. A reply that comes after the fragment has left its activity is dropped.
     */
    private void handleLoginResponse(Message message)
    {
        try
        {
            if(!isAdded())
                return;
            Bundle bundle = message.getData();
            if(!bundle.getBoolean("REQUEST_STATUS"))
                return;
            shopActivity.startAndBindService();
            // Keeps the previous isLoggedIn when the key is missing; a reply with is_user_loged_in
            // true sets the label to logout and hides the arrow.
            if(bundle.containsKey(getString(com.normevo.store712.R.string.is_user_loged_in)))
                isLoggedIn = bundle.getBoolean(getString(com.normevo.store712.R.string.is_user_loged_in));
            if(isLoggedIn)
            {
                logoutText.setText(getString(com.normevo.store712.R.string.logout));
                loginArrow.setVisibility(View.GONE);
            } else
            {
                logoutText.setText(getString(com.normevo.store712.R.string.login));
                loginArrow.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception exception)
        {
            new ErrorReportTask(activity, exception, getResources().getString(com.normevo.store712.R.string.app_id), getResources().getString(com.normevo.store712.R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    private void populateItems(JSONArray jsonarray, String caller)
    {
        // Clears only the target section, so a repeated reply replaces its rows instead of
        // appending; a caller that matches neither string has its rows built but added nowhere.
        if(caller.equalsIgnoreCase(getResources().getString(com.normevo.store712.R.string.caller_info)))
            infoLayout.removeAllViews();
        if(caller.equalsIgnoreCase(getResources().getString(com.normevo.store712.R.string.caller_more)))
            moreLayout.removeAllViews();
        for(int i = 0; i < jsonarray.length(); i++)
            try
            {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                boolean hasContent = false;
                String tag = "";
                // Content is picked in the order url, body_html, body. Only a non-empty url gives
                // the row the customtabview tag that makes ListItemClickListener open a custom
                // tab, and items with none of the three are skipped.
                if(jsonobject.has("url") && !TextUtils.isEmpty(jsonobject.getString("url")))
                {
                    jsonobject.getString("url");
                    tag = getString(com.normevo.store712.R.string.customtabview);
                    hasContent = true;
                } else
                if(jsonobject.has("body_html") && !TextUtils.isEmpty(jsonobject.getString("body_html")))
                {
                    jsonobject.getString("body_html");
                    hasContent = true;
                } else
                if(jsonobject.has("body") && !TextUtils.isEmpty(jsonobject.getString("body")))
                {
                    jsonobject.getString("body");
                    hasContent = true;
                }
                if(hasContent)
                {
                    // Inflated without a parent; it is attached to infoLayout or moreLayout below.
                    View view = inflater.inflate(com.normevo.store712.R.layout.more_list_item, null);
                    TextView textview = (TextView)view.findViewById(com.normevo.store712.R.id.more_list_item_TextView);
                    // The divider is hidden by array index: for a three-item array, only the row
                    // built at i = 2 loses it.
                    if(jsonarray != null && i == -1 + jsonarray.length())
                    {
                        TextView divider = (TextView)view.findViewById(com.normevo.store712.R.id.more_list_item_divider_TextView);
                        divider.setVisibility(View.GONE);
                    }
                    // itemTitle is reset for each item. An empty title or the literal text "null"
                    // shows as blank, other titles are rendered from HTML, and with no title key
                    // the row keeps the layout's default text.
                    itemTitle = "";
                    if(jsonobject.has("title"))
                    {
                        itemTitle = jsonobject.getString("title");
                        if(!TextUtils.isEmpty(itemTitle) && !itemTitle.equals("null"))
                            textview.setText(Html.fromHtml(itemTitle));
                        else
                            textview.setText("");
                    }
                    view.setTag(tag);
                    // Each row gets its own listener holding this item's JSONObject, which on tap
                    // supplies the url or becomes elements_json.
                    view.setOnClickListener(new ListItemClickListener(this, jsonobject));
                    if(caller.equalsIgnoreCase(getResources().getString(com.normevo.store712.R.string.caller_info)))
                        infoLayout.addView(view);
                    if(caller.equalsIgnoreCase(getResources().getString(com.normevo.store712.R.string.caller_more)))
                        moreLayout.addView(view);
                }
            }
            catch(Exception exception)
            {
                // A bad item is reported and skipped, and the loop goes on with the next index.
                new ErrorReportTask(getActivity(), exception, getResources().getString(com.normevo.store712.R.string.app_id), getResources().getString(com.normevo.store712.R.string.api_key), getClass().getSimpleName()).execute();
            }

        // The section is shown only if at least one row was added, and the spinner is hidden
        // either way; an array with no usable items hides the section.
        if(caller.equalsIgnoreCase(getResources().getString(com.normevo.store712.R.string.caller_info)))
            if(infoLayout != null && infoLayout.getChildCount() > 0)
            {
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                infoProgressBar.setVisibility(View.GONE);
            } else
            {
                infoLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                infoProgressBar.setVisibility(View.GONE);
            }
        if(caller.equalsIgnoreCase(getResources().getString(com.normevo.store712.R.string.caller_more)))
            if(moreLayout != null && moreLayout.getChildCount() > 0)
            {
                moreLayout.setVisibility(View.VISIBLE);
                moreText.setVisibility(View.VISIBLE);
                moreProgressBar.setVisibility(View.GONE);
            } else
            {
                moreText.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                moreProgressBar.setVisibility(View.GONE);
            }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Set in onCreateView from the launcher class name and read by handleConfigResponse.
     */
    boolean isPreview;
    int pagePosition;
    private SharedPreferences prefs;
    /**
     * Kept across view recreation; login and config replies update it.
     */
    boolean isLoggedIn;
    private ImageView loginArrow;
    /**
     * Carries replies back to this fragment; created in onCreateView and passed with every
     * sendRequest.
     */
    private Messenger messenger;
    private LayoutInflater inflater;
    private LinearLayout infoLayout;
    private LinearLayout loveLayout;
    private LinearLayout moreLayout;
    private RelativeLayout contactUsLayout;
    private TextView moreText;
    private TextView logoutText;
    private TextView loveText;
    private TextView infoText;
    private ProgressBar infoProgressBar;
    private ProgressBar moreProgressBar;
    private TextView profileText;
    private ResponseListener shopActivity;
    /**
     * Set from the config JSON's share_app entry in handleConfigResponse; null until that reply
     * arrives.
     */
    String shareAppUrl;
    private View rootView;
    /**
     * Holds the current row's title while populateItems runs.
     */
    private String itemTitle;

}
