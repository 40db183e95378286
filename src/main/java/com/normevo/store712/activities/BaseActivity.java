/*
 * Common base for the app's screens. On create it turns on crash reporting, loads the AppSettings
 * and SessionManager singletons, and starts and binds the store service. On each start it styles
 * the toolbar with the theme colour, and it supplies a toolbar menu with a search action.
 * Subclasses reach the service through sendToService, which wraps a request id and Bundle in a
 * Message whose replyTo messenger gets the answers. The connection is kept in serviceConnection
 * and released in onDestroy. onServiceBound and onServiceUnbound are empty hooks for subclasses.
 */
package com.normevo.store712.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.normevo.store712.MainMenuTypeThree;
import com.normevo.store712.R;
import com.normevo.store712.services.ShopifyService;

import plobalapps.android.baselib.common.AppSettings;
import plobalapps.android.baselib.data.SessionManager;

public class BaseActivity extends AppCompatActivity {

	protected SessionManager session;
	protected AppSettings settings;
	Messenger serviceMessenger = null;
	ServiceConnection serviceConnection = null;
	protected Toolbar toolbar = null;

	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash reporting is set up first, with its core explicitly enabled, so failures later in
		// onCreate are reported too.
		io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics.Builder().core(
				new com.crashlytics.android.core.CrashlyticsCore.Builder().disabled(false).build()).build());
		settings = AppSettings.getInstance(this);
		session = SessionManager.getInstance(this);
		// Every subclass binds in onCreate. The null check inside startAndBindService keeps one
		// instance from binding twice.
		startAndBindService();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Done in onStart rather than onCreate, so the subclass's onCreate has already set the
		// layout that findViewById searches. It is repeated each time the screen returns to the
		// foreground.
		setupToolbar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A connection already released on disconnect is not unbound again.
		if (serviceConnection == null) return;
		try{
			// unbindService throws when the connection is not registered with this context. The
			// fallback then retries through the application context.
			unbindService(serviceConnection);
		} catch (Exception e) {
			getApplicationContext().unbindService(serviceConnection);
		}
	}

	private void setupToolbar() {
		// Colour of action menu bar
		final int actionBarColour = settings.getThemeColor();

		// Window.setStatusBarColor exists only from API 21, so older devices keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setStatusBarColor(actionBarColour);

		// Setup navigation toolbar.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// If the toolbar is present, colour it and use it as the action bar.
		if (toolbar != null) {
			toolbar.setTitleTextColor(Color.WHITE);
			toolbar.setBackgroundColor(actionBarColour);
			setSupportActionBar(toolbar);

			// Setup toolbar back button listener.
			// If activity is not MainMenuTypeThree, show the back icon.
			if (!MainMenuTypeThree.class.isInstance(this)) {
				toolbar.setNavigationIcon(R.drawable.back_arrow);
			}

			toolbar.setNavigationOnClickListener(new BackPressClickListener(this));
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The grid/list toggle is hidden by default, and only when the inflated menu contains it.
		// Returning true keeps the menu shown.
		MenuItem menuItem = menu.findItem(R.id.action_product_grid_list_view);
		if(menuItem!=null)
			menuItem.setVisible(false);
		return true;
	}

	/**
	 * toolbar is null until onStart has found one in the layout, so calling this earlier, or on a
	 * layout without a toolbar, throws.
	 */
	public void setToolbarTitle(String title){
		toolbar.setTitle(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toolbar_menu, menu);
		menu.findItem(R.id.action_search);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the search item is handled here. Every item, search included, still falls through
		// to super's result.
		if (id == R.id.action_search) {
			Intent intent = new Intent(this, SearchProductActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
		}
		return super.onOptionsItemSelected(item);
	}

	public void sendToService(int id, Bundle data, Messenger messenger) {
		// Without a connection the message is silently dropped.
		if (serviceConnection == null) return;
		Message msg = new Message();
		msg.what = id;
		msg.setData(data);
		msg.replyTo = messenger;
		try {
			// If serviceMessenger is still null, send throws and the catch only prints the stack
			// trace, so the message is lost.
			serviceMessenger.send(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startAndBindService() {
		if (serviceConnection != null) return;
		// The service is started before binding, so it runs on its own and not only while bound.
		// With flags 0, bindService does not create it.
		startService(new Intent(this, ShopifyService.class));
		serviceConnection = new MessengerConnection(this);
		bindService(new Intent(this, ShopifyService.class), serviceConnection,
				0);
	}

	/**
	 * Empty hook for subclasses to react when the service goes away.
	 */
	protected void onServiceUnbound(ComponentName name) {

	}

	/**
	 * Empty hook for subclasses to react when the service binding is made.
	 */
	protected void onServiceBound(ComponentName name, IBinder service) {
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
