/*
 * Chains three spinners: once the service binds it asks for the countries, and each selection asks
 * for the next level. ResponseHandler2 routes the replies to handleLocationResponse or
 * handleAddressResponse. Every adapter puts a select prompt at position 0, so list index i sits at
 * spinner position i + 1. One Address object is prefilled from the intent when editing and is
 * overwritten from the form before every verify or save, so a verify changes it too.
 */
package com.normevo.store712.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.Address;

/**
 * Adds a shipping address, or edits the one passed under the "TAG" extra. Country, state and city
 * are picked from lists the service sends (request 22, TAG countries/states/cities); each reply
 * carries the names under "list" and, for countries and states, their ids under "ID". Verify asks
 * whether the address can be delivered to (request 25, TAG validate); save stores it (request 25,
 * TAG add, or update when editing). The address goes under the key named by the TAG.
 */
public class EditAddressActivity extends BaseActivity {

    // Names shown in the country spinner after its "select" entry, and the matching ids.
    ArrayList<String> countries = new ArrayList<String>();
    /**
     * Index-aligned with countries, so spinner position p maps to countryIds.get(p - 1).
     */
    ArrayList<String> countryIds = new ArrayList<String>();
    // State names and ids of the chosen country.
    private ArrayList<String> states = new ArrayList<String>();
    /**
     * Index-aligned with states in the same way.
     */
    ArrayList<String> stateIds = new ArrayList<String>();
    // City names of the chosen state.
    ArrayList<String> cityList = new ArrayList<String>();
    /**
     * Not cancelable, so the screen stays blocked while a request is out; both reply handlers
     * dismiss it first.
     */
    ProgressDialog progressDialog;
    private Messenger messenger;
    /**
     * When adding, a blank Address whose country, state and city are found in no list, so the
     * spinners stay on their prompts.
     */
    private Address address;
    /**
     * Chooses between update and add when saving.
     */
    private boolean editing;
    private EditText nameView;
    private EditText mobileView;
    private EditText addressView;
    private EditText pincodeView;
    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private Spinner citySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        setTitle(R.string.title_edit_address);
        messenger = new Messenger(new ResponseHandler2(this));
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        nameView = (EditText) findViewById(R.id.editaddress_name_edittext);
        mobileView = (EditText) findViewById(R.id.editaddress_mobile_edittext);
        addressView = (EditText) findViewById(R.id.editaddress_address_edittext);
        pincodeView = (EditText) findViewById(R.id.editaddress_pincode_edittext);
        countrySpinner = (Spinner) findViewById(R.id.editaddress_country_spinner);
        stateSpinner = (Spinner) findViewById(R.id.editaddress_state_spinner);
        citySpinner = (Spinner) findViewById(R.id.editaddress_city_spinner);
        // Until the service replies, these adapters hold only the prompt.
        countrySpinner.setAdapter(spinnerAdapter(R.string.select_country, countries));
        stateSpinner.setAdapter(spinnerAdapter(R.string.select_state, states));
        citySpinner.setAdapter(spinnerAdapter(R.string.select_city, cityList));
        countrySpinner.setOnTouchListener(new CountriesTouchListener(this));
        // Choosing a country asks for its states; choosing a state asks for its cities.
        countrySpinner.setOnItemSelectedListener(new StateSelectListener(this));
        stateSpinner.setOnItemSelectedListener(new CitySelectListener(this));
        ButtonClickListener buttonListener = new ButtonClickListener(this);
        findViewById(R.id.editaddressactivity_verify_button).setOnClickListener(buttonListener);
        findViewById(R.id.editaddressactivity_submit_button).setOnClickListener(buttonListener);

        // A missing extra means a new address.
        address = (Address) getIntent().getSerializableExtra("TAG");
        editing = address != null;
        if (editing) {
            // The spinners are not set here; country, state and city are selected when their lists
            // arrive.
            nameView.setText(address.getName());
            mobileView.setText(address.getMobile());
            addressView.setText(address.getAddress());
            pincodeView.setText(address.getPincode());
        } else {
            address = new Address();
        }
    }

    private ArrayAdapter<String> spinnerAdapter(int selectText, ArrayList<String> names) {
        // A new list each time, so a later change to names doesn't reach an adapter already built.
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(selectText));
        items.addAll(names);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        // Sent only once bound, because requests go through the service.
        progressDialog.setMessage(getString(R.string.please_wait_msg));
        progressDialog.show();
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.countries));
        sendRequest(22, bundle);
    }

    void sendRequest(int requestCode, Bundle bundle) {
        sendToService(requestCode, bundle, messenger);
    }

    /**
     * Fills the spinner the reply is for. When an address is being edited, its country, state and
     * city are chosen as soon as they are listed, which asks for the next list.
     */
    void handleLocationResponse(Message msg) {
        progressDialog.dismiss();
        Bundle bundle = msg.getData();
        String tag = bundle.getString("TAG");
        // Keyed by the text of the list string resource.
        ArrayList<String> names = (ArrayList<String>) bundle.getSerializable(getString(R.string.list));
        // A failed reply, or one lacking TAG or the list, leaves every spinner unchanged and shows
        // the service's message.
        if (!bundle.getBoolean("REQUEST_STATUS") || tag == null || names == null) {
            showToast(bundle.getString(getString(R.string.message)));
            return;
        }
        // Not used for cities, so that reply may leave it out.
        ArrayList<String> ids = (ArrayList<String>) bundle.getSerializable("ID");
        if (tag.equalsIgnoreCase(getString(R.string.countries))) {
            countries = names;
            countryIds = ids;
            countrySpinner.setAdapter(spinnerAdapter(R.string.select_country, countries));
            // indexOf gives -1 for a missing name, so +1 selects the prompt; a country at index 3
            // goes to position 4.
            countrySpinner.setSelection(countries.indexOf(address.getCountry()) + 1);
        } else if (tag.equalsIgnoreCase(getString(R.string.states))) {
            states = names;
            stateIds = ids;
            stateSpinner.setAdapter(spinnerAdapter(R.string.select_state, states));
            citySpinner.setAdapter(spinnerAdapter(R.string.select_city, cityList));
            stateSpinner.setSelection(states.indexOf(address.getState()) + 1);
        } else if (tag.equalsIgnoreCase(getString(R.string.cities))) {
            cityList = names;
            citySpinner.setAdapter(spinnerAdapter(R.string.select_city, cityList));
            citySpinner.setSelection(cityList.indexOf(address.getCity()) + 1);
        }
    }

    void verifyAddress() {
        sendAddress(getString(R.string.validate));
    }

    void submitAddress() {
        // Update when an address came with the intent, add otherwise.
        sendAddress(getString(editing ? R.string.update : R.string.add));
    }

    private void sendAddress(String tag) {
        // Trimmed text is stored as is; no field is checked for emptiness before sending.
        address.setName(nameView.getText().toString().trim());
        address.setMobile(mobileView.getText().toString().trim());
        address.setAddress(addressView.getText().toString().trim());
        address.setPincode(pincodeView.getText().toString().trim());
        address.setCountry(selected(countrySpinner));
        address.setState(selected(stateSpinner));
        address.setCity(selected(citySpinner));
        progressDialog.setMessage(getString(R.string.please_wait_msg));
        progressDialog.show();
        Bundle bundle = new Bundle();
        bundle.putString("TAG", tag);
        // The address is stored under a key equal to the tag, so it follows the operation chosen.
        bundle.putSerializable(tag, address);
        sendRequest(25, bundle);
    }

    // The chosen name, or "" while the "select" entry is shown.
    private String selected(Spinner spinner) {
        // Position 0 is the prompt, so nothing chosen gives an empty string.
        return spinner.getSelectedItemPosition() > 0 ? (String) spinner.getSelectedItem() : "";
    }

    /**
     * Verify only shows the service's answer; a saved address closes the screen, and the address
     * list reloads itself on resume.
     */
    void handleAddressResponse(Message msg) {
        progressDialog.dismiss();
        Bundle bundle = msg.getData();
        showToast(bundle.getString(getString(R.string.message)));
        // A successful validate keeps the screen open; a successful add or update closes it. The
        // reply's TAG is compared without regard to case.
        if (bundle.getBoolean("REQUEST_STATUS")
                && !getString(R.string.validate).equalsIgnoreCase(bundle.getString("TAG"))) {
            finish();
            overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slide-back animation for the closing screen.
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
