/*
 * Shows one product's detail page: images, title, prices, option selectors, stock and cart
 * buttons, wishlist state and description, all driven by replies from a bound service. When the
 * service binds, onServiceBound sends a config request and, if the product arrived unloaded, a
 * product request. handleConfigResponse and handleProductResponse each run bindProduct and then
 * refreshViews, which rebuilds every section and sends one more request carrying the product.
 * Selection state is shared across methods: selectedOptions holds one chosen value per option
 * group, and variantIndex and selectedVariantId name the chosen variant, from which several
 * methods re-resolve selectedVariant through VariantFinder. handleAddToCart and handleCartResponse
 * keep the two add-to-cart buttons and the cart badge in step with the cart, and scroll callbacks
 * decide whether the bottom action bar shows.
 */
package com.normevo.store712.activities;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.normevo.store712.R;
import com.normevo.store712.bridge.AppConfigManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import plobalapps.android.baselib.customView.FlowLayout;
import plobalapps.android.baselib.customView.FlowLayoutParams;
import plobalapps.android.baselib.customView.PlobalScrollView;
import plobalapps.android.baselib.customView.ScrollViewListener;
import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.model.ProductImage;
import plobalapps.android.baselib.models.ProductOption;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.helpers.AppGlobals;
import plobalapps.android.baselib.common.AppSettings;
import plobalapps.android.baselib.utils.CartManager;
import plobalapps.android.baselib.utils.ExceptionReporter;
import plobalapps.android.baselib.utils.VariantFinder;

public class ProductDetailsActivity extends BaseActivity
		implements ScrollViewListener {

	/**
	 * Set true by bindProduct so the next buildOptionViews keeps the variant taken from
	 * selectedVariantId; buildOptionViews then clears it, and later builds resolve the variant
	 * from the chosen option values instead.
	 */
	private boolean firstLoad;
	
	private com.normevo.store712.bridge.AppConfigManager priceFormatter;
	 private CartManager cartManager;
	 private TextView cartCountView; 
	    /**
	     * Built in onCreate: placeholder drawables for empty and failed URIs, memory and disk
	     * caching, EXIF orientation, and RGB_565 bitmaps, which use two bytes per pixel instead of
	     * four.
	     */
	    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = null;
		private Context context = null;


	private ViewPager imagePager;
	private PageIndicator pageIndicator;
	LinearLayout indicatorLayout;
	private LinearLayout optionsContainer;
	/**
	 * Wraps a ProductDetailsHandler and is passed to sendToService with every request sent through
	 * sendRequest.
	 */
	private Messenger messenger;
	
	int currentIndex = 0;
	ImageView optionIcon = null;
	/**
	 * One slot per option group, in group order; an empty string means no value is chosen for that
	 * group. bindProduct sizes and clears it and fillSelectedOptions fills it from a variant.
	 */
	String [] selectedOptions;
	private ProductImagePagerAdapter imageAdapter;
	private AnimatorSet flipAnimator;
	
	private TextView sizeChartView;
	private View sizeChartLine;
	
	RelativeLayout transparentOverlay;
	
	/**
	 * Position of the chosen variant in productData's variant list, or -1 when none is known; it
	 * starts as the intent's ID extra and findMatchingVariantIndex overwrites it.
	 */
	int variantIndex = 0;
	/**
	 * bindProduct, updatePriceViews, updateVariantState, showVariantImage and handleAddToCart each
	 * re-resolve selectedVariant from this id, so changing the selection means changing this
	 * string.
	 */
	private String selectedVariantId = "";
	Product productData = null;
	
	private TextView discountedPriceView;
	private TextView mrpView;
	private TextView discountPercentView;
	private TextView shippingChargesView;
	private RelativeLayout shippingLayout;

	/**
	 * The product's option groups as fetched; buildVariantOptions uses it as the unfiltered source
	 * and returns it unchanged when nothing narrows it.
	 */
	ArrayList<ProductOption> optionGroups;
	private LinearLayout topBarLayout;
	private LinearLayout bottomBarLayout;
	private ImageView wishlistIcon;
	private ImageView bottomWishlistIcon;
	
	private PlobalScrollView scrollView;
	private int selectedPosition = 0;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		context = getApplicationContext();
		cartManager = CartManager.getInstance(context);
		messenger = new Messenger(new ProductDetailsHandler(this));
		variantFinder = VariantFinder.getInstance(this);
		transparentOverlay=(RelativeLayout)findViewById(R.id.product_details_transparent_view);
		// Giving the overlay a click listener makes it clickable, so while handleAddToCart shows
		// it, taps stop at the overlay and do not reach the views beneath.
		transparentOverlay.setOnClickListener(new NoOpClickListener(this));
		scrollView=(PlobalScrollView)findViewById(R.id.scrollview_product_details);
		scrollView.setScrollViewListener(this);
		topBarLayout = (LinearLayout)findViewById(R.id.layout_wishlist_share_addtocart);
		topBarLayout.addOnLayoutChangeListener(new LayoutChangeListener(this));
		bottomBarLayout = (LinearLayout)findViewById(R.id.layout_wishlist_bottom_share_addtocart);
		// Theme color used for the text of the selected option chip in buildOptionViews.
		titleColor = getResources().getColor(R.color.title_background_color);
		settings = AppSettings.getInstance(this);
		imagePager = (ViewPager)findViewById(R.id.viewpager_product_images);
		pageIndicator = (CirclePageIndicator)findViewById(R.id.viewpager_product_indicator);
		indicatorLayout = (LinearLayout)findViewById(R.id.linearlayout_indicator);
		optionsContainer = (LinearLayout)findViewById(R.id.activity_product_options_LinearLayout);
		sizeChartView=(TextView)findViewById(R.id.product_details_size_char_tv);
		sizeChartView.setOnClickListener(sizeChartListener);
		sizeChartLine=findViewById(R.id.line_size_chart);
		shippingChargesView=(TextView)findViewById(R.id.shipping_charges_product_details_value_textview);
		shippingLayout=(RelativeLayout)findViewById(R.id.shipping_charges_product_details_relative_layout);
		discountedPriceView = (TextView)findViewById(R.id.txt_price_discounted);
		mrpView = (TextView)findViewById(R.id.txt_price_mrp);
		discountPercentView = (TextView)findViewById(R.id.txt_discount_percent);
		((CirclePageIndicator)pageIndicator).setSnap(true);
		((CirclePageIndicator)pageIndicator).setFillColor(settings.getThemeColor());
		((CirclePageIndicator)pageIndicator).setRadius(getResources().getDimension(R.dimen.top_margin_4));
		// ORs the strike-through bit into the existing paint flags, so the MRP is drawn struck out
		// without dropping the other flags.
		mrpView.setPaintFlags(mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);		
		priceFormatter = AppConfigManager.getInstance(this);
		optionIcon = (ImageView)findViewById(R.id.img_option_for);
		optionIcon.setOnClickListener(new ProductDetailsActionClickListener(this));
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Both wishlist bitmaps and the three listeners below are created here, so they exist
		// before bindActionViews and updateWishlistIcons use them.
		likeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.like_icon);
		likeIconHover = BitmapFactory.decodeResource(context.getResources(), R.drawable.like_icon_hover);
		wishlistListener = new WishListClickListener(this);
		wishIconView = (ImageView)findViewById(R.id.imageview_wish_icon);
		// One shared AnimatorSet serves both add-to-cart buttons; animateButton retargets it
		// before each start.
		flipAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip);
		flipAnimator.addListener(new AnimationEndListener(this));
		addToCartListener = new SelectOptionClickListener(this);
		shareListener = new ShareProductClickListener2(this);
		// A Handler created here uses the main thread's looper, so the runnable runs on the UI
		// thread about 100 ms after onCreate.
		new Handler().postDelayed(new ProductDetailsRunnable(this), 100);
	}
	
	// Shows the bottom action bar only while the top one is scrolled out of view.
	final void updateBottomBarVisibility(){
		try{
			int [] wishlistCoordinates = new int [2];
			int [] bottomwishlistCoordinates = new int [2];
			topBarLayout.getLocationOnScreen(wishlistCoordinates);
			bottomBarLayout.getLocationOnScreen(bottomwishlistCoordinates);
			// Compares the screen y of the two bars: with the bottom bar at y=1700, a top bar at
			// y=1900 lies below it and the bottom bar is shown; once scrolling lifts the top bar
			// to y=1650 the bottom bar is hidden.
			if(wishlistCoordinates[1] <= bottomwishlistCoordinates[1]){
				bottomBarLayout.setVisibility(View.GONE);
			}else{
				bottomBarLayout.setVisibility(View.VISIBLE);
			}
		}catch(Exception ex){
			new ExceptionReporter(this, ex,getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName()).execute();
		}
	}
	
	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		// loaded is set by handleProductResponse, so scrolling before the first product reply
		// leaves the bar state alone.
		if(loaded){
			updateBottomBarVisibility();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The custom slide is set right after super.onBackPressed finishes the activity, so it
		// replaces the default exit transition.
		super.onBackPressed();
		overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebinding on resume refreshes stock, cart label and wishlist icons that may have changed
		// on another screen; before onServiceBound reads the intent, productData is null and this
		// is skipped.
		if(productData != null){
			bindActionViews();
		}
		settings.trackScreen(getString(R.string.pdp_screen));
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The badge is wired only when both items exist; its TextView is cached in cartCountView
		// so updateCartCount can refresh it later from cart replies.
		if(menu != null && menu.findItem(R.id.action_product_grid_list_view) != null && 
				menu.findItem(R.id.action_cart) != null){
		menu.findItem(R.id.action_product_grid_list_view).setVisible(false);
		MenuItem item = menu.findItem(R.id.action_cart);
		item.setVisible(true); 
		View view = item.getActionView(); 
		cartCountView = (TextView)view.findViewById(R.id.cart_custom_menu_textView);
		updateCartCount();
        view.setOnClickListener(new ShoppingCartClickListener3(this));
		}
        // Returning true keeps the menu displayed.
        return true;
	}
	
	private void updateCartCount() {
			// Until onPrepareOptionsMenu has cached the badge view, cartCountView is null and
			// nothing is written.
			ArrayList<CartItem> cartItems = cartManager.getCartItems();
			// An empty cart shows 0.
			if(cartCountView != null && cartItems != null){
				cartCountView.setText(String.valueOf(cartItems.size()));
			}
		}

	

	@Override
	protected void onServiceBound(ComponentName name, IBinder service) {
		try{
			// The config goes first: the service answers in order, and its flags must be set
			// before the product reply binds the page.
			Bundle configDataInputs = new Bundle();
			configDataInputs.putSerializable(getString(R.string.config), getString(R.string.config));
			sendRequest(32, configDataInputs);
			Intent intent = getIntent();
			if(intent != null){
				// Without a TAG extra productData is null, productData.isLoaded() throws, and the
				// catch reports it without sending the product request.
				productData=(Product) intent.getSerializableExtra("TAG");
				// Both fields read the same "ID" extra. When it is absent, variantIndex is -1 and
				// selectedVariantId is the string "-1".
				variantIndex = getIntent().getIntExtra("ID", -1);
				selectedVariantId = "" + getIntent().getIntExtra("ID", -1);
				// A product already marked loaded is not fetched again; handleConfigResponse binds
				// it as it stands.
				if(!productData.isLoaded()){
					Bundle productSearchInputs = new Bundle();
					productSearchInputs.putSerializable(getString(R.string.list), productData);
					sendRequest(6, productSearchInputs);
					}
			}
		}catch(Exception ex){
			new ExceptionReporter(this, ex,getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName()).execute();
		}
		
	}
	
	private void bindProduct(){
		// Titles are rendered through Html.fromHtml so tags and entities display as text; an empty
		// or null title leaves the title blank.
		if(!TextUtils.isEmpty(productData.getTitle()))
			setTitle(Html.fromHtml(productData.getTitle()));
		else
			setTitle("");
		optionGroups=productData.getOptions();
		if(optionGroups != null){
			// Filling with empty strings marks every group unselected and keeps later equals and
			// isEmpty checks free of nulls; with no option groups selectedOptions keeps whatever
			// value it had.
			selectedOptions = new String[optionGroups.size()];
			Arrays.fill(selectedOptions, "");
		}
		firstLoad=true;
		if(productData.getVariants()!=null && productData.getVariants().size()>0){
			// The variant is looked up from selectedVariantId as it stands, and its option values
			// are copied into selectedOptions so the chips built next show it as selected.
			selectedVariant = variantFinder.findVariant(productData,selectedVariantId);
			fillSelectedOptions();
		}
	}

	private void refreshViews(){
		// Order matters: the pager adapter is set before buildOptionViews calls showVariantImage
		// to move the pager, and bindActionViews assigns the button fields that setOutOfStockState
		// and the cart handlers write to.
		setupImagePager();
		updateSizeChartVisibility();
		bindTitle();
		bindActionViews();
		buildOptionViews();
		setupNoop();
		bindDeliveryOptions();
		// Sends request 42 with the whole product; nothing here waits for its reply.
		requestProductInfo();
		// buildOptionViews already calls bindProductInfo when the selector is shown; this call
		// also covers the hidden-selector path.
		bindProductInfo();
	}
	
	private void updateSizeChartVisibility(){
		try{
		if(TextUtils.isEmpty(productData.getSizeChart())){
			sizeChartView.setVisibility(View.GONE);
			sizeChartLine.setVisibility(View.GONE);
		}else{
			sizeChartView.setVisibility(View.VISIBLE);
			sizeChartLine.setVisibility(View.VISIBLE);
		}
		}catch(Exception ex){
			new ExceptionReporter(this, ex,getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName()).execute();
		}
	}
	
	private void bindProductInfo(){
		TextView productCodeTextView = (TextView)findViewById(R.id.txt_product_code);
		TextView productSoldByTextView = (TextView)findViewById(R.id.txt_product_sold_by);
		TextView suppliedByTextView = (TextView)findViewById(R.id.txt_supplied_by);
		TextView taxTextView = (TextView)findViewById(R.id.txt_tax);
		TextView contactNumberTextView = (TextView)findViewById(R.id.txt_phone_number);
		// The product code prefers the variant SKU and falls back to the product id; with SKU AB-1
		// the line reads the product_code label, a space, then AB-1.
		if(selectedVariant != null && !TextUtils.isEmpty(selectedVariant.getSku())){
			productCodeTextView.setText(String.format("%s %s", getString(R.string.product_code), selectedVariant.getSku()));
		}else{
			productCodeTextView.setText(String.format("%s %s", getString(R.string.product_code),productData.getId()));
		}
		if(!TextUtils.isEmpty(productData.getSoldBy()))
			productSoldByTextView.setText(String.format("%s %s", getString(R.string.product_sold_by), productData.getSoldBy()));
		else
			productSoldByTextView.setVisibility(View.GONE);
		// The supplied-by and tax rows are hidden for every product.
		suppliedByTextView.setVisibility(View.GONE);
		taxTextView.setVisibility(View.GONE);
	}
	
	private void requestProductInfo(){
		Bundle bundle = new Bundle();
		bundle.putSerializable("product", productData);
		sendRequest(42, bundle);
	}
	
	void bindDescription(Message msg){
		RelativeLayout descriptionLayout = (RelativeLayout)findViewById(R.id.layout_description);
		WebView descriptionText = (WebView)findViewById(R.id.txt_description_value);
		try{
			Bundle data = msg.getData();
			boolean success = data.getBoolean("REQUEST_STATUS");
			// isDescUrl decides whether desc is loaded as a page address or rendered as inline
			// HTML; it defaults to false when the reply omits it.
			boolean isDescUrl = data.getBoolean(getString(R.string.is_desc_url), false);
			if (success) {
				// Falls back to the product's own description when the reply has no description
				// entry; the literal text null is treated like an empty description below.
				String desc = data.getString(getString(R.string.bundle_pdp_desc), productData.getDescription());	
				
				descriptionText.getSettings().setJavaScriptEnabled(true);
				descriptionText.getSettings().setDomStorageEnabled(true);
	            if(isDescUrl){
	            	if(!TextUtils.isEmpty(desc) && !desc.equalsIgnoreCase("null")){
						descriptionLayout.setVisibility(View.VISIBLE);
						// The WebViewClient is set before loadUrl so it already handles the first
						// navigation.
						descriptionText.setWebViewClient(new ExternalLinkWebViewClient(this, desc));
						descriptionText.loadUrl(desc);
	            	}else{
	            		descriptionLayout.setVisibility(View.GONE);
	            	}
	            }else{
	            	if(!TextUtils.isEmpty(desc) && !desc.equalsIgnoreCase("null")){
	            		// Turns backslash-quote into a plain quote and removes backslash-n pairs,
	            		// which are two characters, not real newlines: the text <p
	            		// class=\"a\">x\n</p> becomes <p class="a">x</p>. The appended style makes
	            		// tables full width.
	            		String html = desc.replace("\\\"", "\"");
	            		html = html.replace("\\n", "");
	            		html = html + "<style>table{width:100%!important;}</style>";
						// With a null base URL the HTML loads with no origin; UTF-8 is declared so
						// non-ASCII text renders correctly.
						descriptionText.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
						descriptionLayout.setVisibility(View.VISIBLE);
	            	}else{
	            		descriptionLayout.setVisibility(View.GONE);
	            	}
	            }
			}else {
				descriptionLayout.setVisibility(View.GONE);
			}
		}catch(Exception ex){
			// Any failure while binding hides the whole description section.
			descriptionLayout.setVisibility(View.GONE);
		}
	}
	
	private void bindDeliveryOptions(){
		TextView deliveryPinText = (TextView)findViewById(R.id.txt_option_for_pin);
		TextView deliveryTimeText = (TextView)findViewById(R.id.txt_deilivery_time);
	}
	
	private void bindTitle(){
		TextView productTitleText = (TextView)findViewById(R.id.txt_product_title);
		if(!TextUtils.isEmpty(productData.getTitle()))
			productTitleText.setText(Html.fromHtml(productData.getTitle()));
		else
			productTitleText.setText("");
	}
	
	private VariantFinder variantFinder;
	private boolean shippingCharged = false;
	private boolean hasMoreSection = false;
	
	private void updatePriceViews(){		
		if(productData.getVariants()!=null && productData.getVariants().size()>0){			
			// The variant is re-resolved on each call, so prices follow selectedVariantId after
			// every new selection.
			selectedVariant = variantFinder.findVariant(productData,selectedVariantId);
		}else {
			selectedVariant = null;
		}
		if(selectedVariant!=null){
			float mrp = selectedVariant.getMrp();
			float discountedPrice = selectedVariant.getPrice();
			// Prices reach formatCurrency as float text: a price of 499 goes in as 499.0.
			discountedPriceView.setText(priceFormatter.formatCurrency(String.valueOf(discountedPrice)));
			discountedPriceView.setVisibility(View.VISIBLE);
			float discount=selectedVariant.getDiscountPercent();
			// An MRP shown here is hidden again below when there is no positive discount, so the
			// struck-out MRP appears only beside a discount.
			if (mrp > 0){
				mrpView.setText(priceFormatter.formatCurrency(String.valueOf(mrp)));
				mrpView.setVisibility(View.VISIBLE);
			}
			else{
				mrpView.setVisibility(View.GONE);
			}
			if (discount > 0){
				// The #.## pattern keeps at most two decimals and drops trailing zeros: 12.5 shows
				// 12.5% off, 33.333 shows 33.33% off, 20.0 shows 20% off.
				String discountValue= new DecimalFormat("#.##").format(discount);
				discountPercentView.setVisibility(View.VISIBLE);
				discountPercentView.setText(String.format("%s%% off", discountValue));
			}else{
				mrpView.setVisibility(View.GONE);
				discountPercentView.setVisibility(View.GONE);
			}
			if(selectedVariant.isShippingApplicable()){
				shippingLayout.setVisibility(View.VISIBLE);
				// A zero charge on a shipping-applicable variant shows the shipping_applicable
				// text instead of an amount.
				if(selectedVariant.getShippingCharge()>0.0){
					shippingChargesView.setText(priceFormatter.formatCurrency(String.valueOf(selectedVariant.getShippingCharge())));
				}else{
					shippingChargesView.setText(getResources().getString(R.string.shipping_applicable));
				}
			}else{
				shippingLayout.setVisibility(View.GONE);
			}
			// With the config's more-section flag off, both description divider lines and the
			// more-info block are hidden; this runs only when a variant resolves.
			if(!hasMoreSection){
				View descriptionLine = findViewById(R.id.line_description);
				View moreDescriptionLine = findViewById(R.id.line_more_description);
				descriptionLine.setVisibility(View.GONE);
				moreDescriptionLine.setVisibility(View.GONE);
				((RelativeLayout)findViewById(R.id.layout_more_info)).setVisibility(View.GONE);
			}
			// Checked last, so a false shippingCharged flag from the config hides shipping
			// whatever the variant says.
			if(!shippingCharged){
				shippingLayout.setVisibility(View.GONE);
			}
		}else{
			// Without a resolved variant, every price and shipping view is hidden.
			shippingLayout.setVisibility(View.GONE);
			discountedPriceView.setVisibility(View.GONE);
			mrpView.setVisibility(View.GONE);
			discountPercentView.setVisibility(View.GONE);
		}
	}
	
	private void fillSelectedOptions(){
		try{
		if(selectedVariant!=null){
			ArrayList<ProductOption> options = selectedVariant.getOptions();
			// Values are copied by position; values beyond the number of groups are ignored, and a
			// null selectedOptions throws into the catch.
			for(int i=0;i<options.size();i++){
				String value=options.get(i).getName();
				if(selectedOptions.length>i)
					selectedOptions[i]=value;
			}
		}
		}catch(Exception ex){
			new ExceptionReporter(this, ex,getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName()).execute();
		}
	}

	Variant selectedVariant = null;

	private ImageView wishIconView = null;
	private ImageView optionsIconView = null;
	private TextView addToCartButton;
	private TextView bottomAddToCartButton;
	
	private void bindActionViews(){
		try{
		// Each call looks the views up again and attaches the same listener objects created in
		// onCreate.
		wishlistIcon = (ImageView)findViewById(R.id.img_wishlist);
		wishlistIcon.setOnClickListener(wishlistListener);
		bottomWishlistIcon = (ImageView)findViewById(R.id.img_bottom_wishlist);
		bottomWishlistIcon.setOnClickListener(wishlistListener);
		addToCartButton = (TextView)findViewById(R.id.btn_add_to_cart);
		addToCartButton.setTag(getString(R.string.addToCart));
		addToCartButton.setOnClickListener(addToCartListener);
		bottomAddToCartButton = (TextView)findViewById(R.id.btn_bottom_add_to_cart);
		bottomAddToCartButton.setOnClickListener(addToCartListener);
		// animate is false here, so stock state and labels are set directly with no flip.
		updateVariantState(false);
		((ImageView)findViewById(R.id.img_share)).setOnClickListener(shareListener);
		((ImageView)findViewById(R.id.img_bottom_share)).setOnClickListener(shareListener);
		updateWishlistIcons();
		}catch(Exception ex){
			new ExceptionReporter(this, ex,getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName()).execute();
		}
	}
	
	void updateVariantState(boolean animate) {
		// A product with no variants leaves both buttons as they are.
		if (productData.getVariants() != null
				&& productData.getVariants().size() > 0) {
			selectedVariant = variantFinder.findVariant(productData,
					selectedVariantId);
			// Stock rules: an untracked variant counts as in stock; a tracked one is in stock with
			// quantity above zero, and on the zepo platform quantity -1 also counts; any other
			// tracked quantity shows out of stock.
			if (selectedVariant != null && selectedVariant.isInventoryTracked()) {
				if (selectedVariant.getQuantity() > 0) {
					setOutOfStockState(false);
					if (animate) {
						// syncButtonState runs before updateCartButtonState because it compares
						// the label still showing with the new cart state; relabeling first would
						// make them match and no flip would play.
						syncButtonState(selectedVariant);
					}
					updateCartButtonState(selectedVariant);
				} else {
					// On the zepo platform quantity -1 keeps the buttons enabled with the
					// add-to-cart label set by setOutOfStockState; the cart label is not applied
					// on that path.
					if (AppGlobals.config
							.getPlatformName().equalsIgnoreCase("zepo")) {
						if (selectedVariant.getQuantity() == -1) {
							setOutOfStockState(false);
						} else {
							setOutOfStockState(true);
						}
					} else {
						setOutOfStockState(true);
					}
				}
			} else {
				// An untracked variant, or none resolved at all, leaves the buttons enabled; cart
				// labels apply only when a variant exists.
				setOutOfStockState(false);
				if (selectedVariant != null) {
					if (animate) {
						syncButtonState(selectedVariant);
					}
					updateCartButtonState(selectedVariant);
				}
			}
		}
	}
	
	/**
	 * Both buttons get identical state so whichever bar is visible looks the same. Out of stock
	 * disables them with gray text and background; otherwise they are enabled in the theme color
	 * with the add-to-cart label, which updateCartButtonState may then replace.
	 */
	public void setOutOfStockState(boolean outOfStock){
		if(outOfStock){
			bottomAddToCartButton.setEnabled(false);
			bottomAddToCartButton.setText(getResources().getString(R.string.outOfStock));
			bottomAddToCartButton.setTextColor(getResources().getColor(R.color.text_new_gray_color));
			bottomAddToCartButton.setBackgroundColor(getResources().getColor(R.color.divider_gray_color));
			addToCartButton.setEnabled(false);
			addToCartButton.setText(getResources().getString(R.string.outOfStock));
			addToCartButton.setTextColor(getResources().getColor(R.color.text_new_gray_color));
			addToCartButton.setBackgroundColor(getResources().getColor(R.color.divider_gray_color));
		}else{
			bottomAddToCartButton.setEnabled(true);
			bottomAddToCartButton.setText(getResources().getString(R.string.addToCart));
			bottomAddToCartButton.setBackgroundColor(getResources().getColor(R.color.title_background_color));
			bottomAddToCartButton.setTextColor(getResources().getColor(R.color.white_color));
			addToCartButton.setEnabled(true);
			addToCartButton.setText(getResources().getString(R.string.addToCart));
			addToCartButton.setBackgroundColor(getResources().getColor(R.color.title_background_color));
			addToCartButton.setTextColor(getResources().getColor(R.color.white_color));
		}
	}
	
	private Bitmap likeIcon = null;
	private Bitmap likeIconHover = null;
	/**
	 * True when the product is on the wishlist, as last set by updateWishlistIcons.
	 */
	boolean inWishlist = false;
	private WishListClickListener wishlistListener = null;
	private SelectOptionClickListener addToCartListener = null;
	private ShareProductClickListener2 shareListener = null;

	private void updateWishlistIcons() {
		// getWishlistIndex returns -1 for a product not on the wishlist; any other value counts as
		// listed.
		int i = cartManager.getWishlistIndex(productData);
		Bitmap bitmap;
		if (i != -1) {
			inWishlist = true;
			bitmap = likeIconHover;
			wishIconView.setImageBitmap(bitmap);
		} else {
			inWishlist = false;
			bitmap = likeIcon;
			// The icon over the image area is cleared, not set to the plain icon, when the product
			// is not listed.
			wishIconView.setImageBitmap(null);
		}
		// These two icons are assigned in bindActionViews, so a call before that throws;
		// handleWishlistResponse catches and reports it.
		wishlistIcon.setImageBitmap(bitmap);
		bottomWishlistIcon.setImageBitmap(bitmap);
	}
	
	
	public void sendRequest(int what, Bundle inputs){
		// Every request from this page passes the same messenger to sendToService.
		sendToService(what, inputs, messenger);
	}

	void handleConfigResponse(Message msg){
		try{
			Bundle data=msg.getData();
			String config=data.getString(getString(R.string.config));
			// The config arrives as a JSON string; getBoolean throws if either flag is missing or
			// not a boolean, and the catch then skips binding the page.
			JSONObject configObj=new JSONObject(config);
			shippingCharged=configObj.getBoolean(getString(R.string.shipping_charge));
			hasMoreSection=configObj.getBoolean(getString(R.string.is_more_section));
			// The flags are set before refreshViews because updatePriceViews reads them.
			bindProduct();
			refreshViews();
		}catch(Exception ex){
			new ExceptionReporter(this, ex,getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName()).execute();
		}
	}
	
	void handleWishlistResponse(Message msg) {
		try{
			Bundle data = msg.getData();
			boolean booleanStatus = data.getBoolean("REQUEST_STATUS");
			if (booleanStatus) {
				updateWishlistIcons();
			}
		}catch(Exception ex){
			new ExceptionReporter(this, ex,getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName()).execute();
		}
	}

	void handleCartResponse(Message msg) {
		try {
			Bundle data = msg.getData();
			// Removes the transparent overlay that handleAddToCart showed while the add was
			// pending and puts back its white background.
			transparentOverlay.setVisibility(View.GONE);
			transparentOverlay.setBackgroundColor(Color.WHITE);
			boolean requestSucess = data.getBoolean("REQUEST_STATUS");
			// Only replies tagged with the add string are handled here; any other reply just
			// refreshes the badge below.
			if (data.containsKey("TAG")	&& data.getString("TAG").equalsIgnoreCase(getString(R.string.add))) {
				if(data.containsKey(getString(R.string.add))){
				String message = data.getString(getString(R.string.add));
				showToast(message);
				if(message.contains(context.getString(R.string.no_quantity))){
				}
				if (requestSucess) {
					if(data.containsKey(getString(R.string.cart_item))){
					CartItem cartItem = (CartItem) data.getSerializable(getString(R.string.cart_item));
					// The variant position is found from the returned cart item's variant id; -1
					// or a position past the list leaves the page unchanged.
					int index = variantFinder.findVariantIndex(productData,cartItem.getVariantId());
					if (index != -1) {
						if(productData.getVariants()!=null && productData.getVariants().size()>index){
							Variant updatedVariant=productData.getVariants().get(index);
							updatedVariant.setInCart(true);
							// Only the selected variant updates the buttons, with syncButtonState
							// reading the old label before updateCartButtonState replaces it.
							if(selectedVariant != null && selectedVariant.getId().equalsIgnoreCase(updatedVariant.getId())){
								syncButtonState(updatedVariant);
								updateCartButtonState(updatedVariant);
							}
						}
					}
				   }
				}
			}
		}
		// The badge is refreshed for every reply, successful or not.
		updateCartCount();
	}catch(Exception ex){
		new ExceptionReporter(this, ex,getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName()).execute();
	}
		}
	
	void updateCartButtonState(Variant selectedVariant){
		// An in-cart variant relabels both buttons to go to cart; handleAddToCart then opens the
		// cart instead of adding.
		if(selectedVariant.isInCart()){
			addToCartButton.setText(getString(R.string.go_to_cart));
			bottomAddToCartButton.setText(getString(R.string.go_to_cart));
		}else{
			addToCartButton.setText(getString(R.string.addToCart));
			bottomAddToCartButton.setText(getString(R.string.addToCart));
		}
	}
	
	// Flips the visible add-to-cart button when its label no longer matches the cart state.
	private void syncButtonState(Variant selectedVariant) {
		// The top button counts as visible while the bottom bar is gone. Labels are compared
		// ignoring case with the addToCart and go_to_cart strings; an out-of-stock label matches
		// neither, so no flip plays.
		if (bottomBarLayout.getVisibility() == View.GONE) {
			if (addToCartButton.getText().toString()
					.equalsIgnoreCase(getString(R.string.addToCart))) {
				if (selectedVariant.isInCart()) {
					animateButton(addToCartButton, selectedVariant);
				}
			} else if (addToCartButton.getText().toString()
					.equalsIgnoreCase(getString(R.string.go_to_cart))) {
				if (!selectedVariant.isInCart()) {
					animateButton(addToCartButton, selectedVariant);
				}
			}
		} else {
			if (bottomAddToCartButton.getText().toString()
					.equalsIgnoreCase(getString(R.string.addToCart))) {
				if (selectedVariant.isInCart()) {
					animateButton(bottomAddToCartButton, selectedVariant);
				}
			} else if (bottomAddToCartButton.getText().toString()
					.equalsIgnoreCase(getString(R.string.go_to_cart))) {
				if (!selectedVariant.isInCart()) {
					animateButton(bottomAddToCartButton, selectedVariant);
				}
			}
		}
	}
	
	final void handleProductResponse(Message msg){
		try{
			Bundle data = msg.getData();
			// The overlay is hidden on every reply, success or failure.
			transparentOverlay.setVisibility(View.GONE);
			if (data.getBoolean("REQUEST_STATUS")) {
					// The fetched product replaces the one from the intent, including its variant
					// list.
					productData = (Product) data.getSerializable(getString(R.string.list));
					ArrayList<Variant> variants=productData.getVariants();
					// selectedVariantId is taken from the fetched variants here, at the variant index
					// read from the intent (0 from lists, the cart line's index from the cart).
					if(variants != null && variantIndex >= 0 && variantIndex < variants.size()){
						selectedVariantId=variants.get(variantIndex).getId();
					}
					// Only an empty id falls back to the first variant; an index outside the list
					// leaves the id from onServiceBound in place.
					if(TextUtils.isEmpty(selectedVariantId) && (variants!= null && variants.size() > 0))
						selectedVariantId = variants.get(0).getId();
					bindProduct();
					refreshViews();		
				}else{
					// A failed fetch shows a dialog offering to try again or close.
					showFetchErrorDialog();
				}
			
			// A TAG string in the reply is shown as a toast whether or not the fetch succeeded.
			if(data.containsKey("TAG"))
	    		showToast(data.getString("TAG"));	
		}catch(Exception ex){
			new ExceptionReporter(this, ex,getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName()).execute();
		}
		
		// Set after the try, so even a failed or thrown reply turns on the scroll handling in
		// onScrollChanged.
		loaded=true;
	}
	
	final void buildOptionViews(){
		ArrayList<ProductOption> options;
		boolean showOptionView = true;
		// With the option filter enabled, later groups offer only values found together with the
		// first group's choice; otherwise every group offers all its values.
		if(AppGlobals.config.isOptionFilterEnabled()){
			options=buildVariantOptions();
		}else{
			options=optionGroups;
		}
		// A single group named with the default_title string hides the selector.
		if(options != null && options.size() == 1){
			if(options.get(0).getName().equalsIgnoreCase(getString(R.string.default_title))){
				showOptionView = false;
			}
		}
		if(showOptionView){
		if(options!=null && options.size()>0){
			// Rebuilt from scratch on each call, so old chips are removed before new ones are
			// added.
			optionsContainer.removeAllViews();
			optionsContainer.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for(int i=0;i<options.size();i++){
				ProductOption group=options.get(i);
				// Groups with no values are skipped, but i still counts them, so
				// selectedOptions[i] and each chip's group index stay aligned with the product's
				// groups.
				if(group.getValues().size()>0){
				View optionView = inflater.inflate(R.layout.product_options_container, null);
				FlowLayout container=(FlowLayout)optionView.findViewById(R.id.action_product_details_option_1_FlowLayout);	
				final ArrayList<String> values=group.getValues();
				TextView groupName = (TextView)optionView.findViewById(R.id.action_product_details_option_1_TextView);
				groupName.setText(String.format("%s%s", "Select ",group.getName()));
				// The value equal to selectedOptions[i], case included, gets the selected border
				// and theme text color.
				String selectedValue = selectedOptions[i];
				for(int j=0;j<values.size();j++){
					View valueView = inflater.inflate(R.layout.product_options_layout, null);
					TextView optionValText = (TextView)valueView.findViewById(R.id.product_options_textView);
					String optName = values.get(j);
					if(optName.equals(selectedValue)){
						valueView.setBackground(getResources().getDrawable(R.drawable.selected_rectangle_border));
						optionValText.setTextColor(titleColor);
					}
					if (!TextUtils.isEmpty(optName)) {
						optionValText.setText(Html.fromHtml(optName));
					} else {
						// An empty value is shown as a single space.
						optionValText.setText(" ");
					}
					FlowLayoutParams lp = new FlowLayoutParams(FlowLayoutParams.WRAP_CONTENT, FlowLayoutParams.WRAP_CONTENT);
					lp.rightMargin = (int)getResources().getDimension(R.dimen.top_margin_10);
					lp.topMargin = (int)getResources().getDimension(R.dimen.top_margin_10);
					valueView.setLayoutParams(lp);					
					valueView.setTag(optName);
					// Each chip carries its value as its tag and the group index i in its
					// listener.
					valueView.setOnClickListener(new VariantSelectClickListener(this, i));
					container.addView(valueView);
				}
				optionsContainer.addView(optionView);
				}
			}
			// After the first build, the variant is found from the chosen values; on the first
			// build the variant bindProduct resolved is kept.
			if(!firstLoad)
				findMatchingVariantIndex();
			firstLoad=false;
			// Prices, product code and pager image then follow the resolved variant.
			updatePriceViews();
			bindProductInfo();
			showVariantImage();
		}else{
			optionsContainer.removeAllViews();
			optionsContainer.setVisibility(View.GONE);
		}
	}else{
		// With the selector hidden, the variant still follows selectedOptions after the first
		// build.
		if(!firstLoad){
			findMatchingVariantIndex();
		    showVariantImage();
		}
		firstLoad=false;
		updatePriceViews();
		optionsContainer.removeAllViews();
		optionsContainer.setVisibility(View.GONE);
	 }
	}
	private void showVariantImage(){
		if(productData.getVariants()!=null && productData.getVariants().size()>0){			
			selectedVariant = variantFinder.findVariant(productData,selectedVariantId);
		}else {
			selectedVariant = null;
		}
		if(selectedVariant!=null){
			ArrayList<ProductImage> images=selectedVariant.getImages();
			if(images != null && images.size() > 0 ){
				// Image positions are treated as 1-based: position 3 moves the pager to page index
				// 2. Only the variant's first image is used.
				int position=images.get(0).getPosition();
				imagePager.setCurrentItem(position-1);
			}
		}
	}
	
	
	private void showFetchErrorDialog() {
		android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
		String dialogMsg = getResources().getString(R.string.product_fetch_fail);
		alert.setMessage(dialogMsg)
				.setPositiveButton("Try Again",new ProductDetailsSerializeClickListener(this))
				.setNegativeButton("Close", new FinishDialogClickListener(this));
		android.support.v7.app.AlertDialog dialog = alert.create();
		// Not cancelable, so back or an outside tap cannot close it; one of the two buttons must
		// be chosen.
		dialog.setCancelable(false);
		dialog.show();
	}

	// Narrows the values of each later option to those offered by variants matching the earlier selections.
	private ArrayList<ProductOption> buildVariantOptions(){
		ArrayList<ProductOption> optionGroups=null;
		String previous = "";
		try{
		optionGroups = new ArrayList<ProductOption>();
		// With no first value chosen, every group is returned unfiltered; an exception also falls
		// back to the full list.
		if(selectedOptions==null ||selectedOptions.length<=0 || TextUtils.isEmpty(selectedOptions[0])){
				optionGroups=this.optionGroups;
		}else{
			// A product with no variants gets an empty list back, and buildOptionViews then hides
			// the selector.
			if(productData.getVariants()!=null && productData.getVariants().size()>0){
					String selectedVal=selectedOptions[0];
					// The first group is always offered in full, since its choice does the
					// narrowing.
					optionGroups.add(this.optionGroups.get(0));
					ArrayList<Variant> variants = productData.getVariants();
					ArrayList<Variant> matchedVariants = new ArrayList<Variant>();
					for(int i=0;i<variants.size();i++){
						Variant currentVariant = variants.get(i);
						ArrayList<ProductOption> options = currentVariant.getOptions();
						// Variants match on their first option value, ignoring case.
						if(options.size()>0 && selectedVal.equalsIgnoreCase(options.get(0).getName())){
							matchedVariants.add(variants.get(i));
						}
					}
					String selected="";
				// Trace with groups Color, Size, Fit and variants (Red,S,Slim), (Red,M,Slim),
				// (Red,M,Wide), (Blue,L,Slim): choosing Red keeps the three Red variants; Size
				// gets S and M; with M chosen, Fit gets Slim and Wide from the variants whose Size
				// is M.
				for(int m=1;m<selectedOptions.length;m++){
					ProductOption filteredGroup = new ProductOption();
					ProductOption sourceGroup = this.optionGroups.get(m);
					ArrayList<String> filteredValues = new ArrayList<String>();
					filteredGroup.setName(sourceGroup.getName());
					filteredGroup.setId(sourceGroup.getId());
					filteredGroup.setPosition(sourceGroup.getPosition());
					filteredGroup.setProductId(sourceGroup.getProductId());
					filteredGroup.setType(sourceGroup.getType());
					for(int n=0;n<matchedVariants.size();n++){
						Variant variant = matchedVariants.get(n);
						ArrayList<ProductOption> options = variant.getOptions();
						if(options.size()>m){
							String optVal=options.get(m).getName();
							previous = options.get(m-1).getName();
							// Only the value chosen in the group just before is checked, and the
							// check is skipped when that group has no value yet; values keep
							// first-seen order, with duplicates dropped by a case-sensitive check.
							if(TextUtils.isEmpty(selected) || selected.equalsIgnoreCase(previous) ){
								if(!filteredValues.contains(optVal))
									filteredValues.add(optVal);
							}
						}
					}
					filteredGroup.setValues(filteredValues);
					optionGroups.add(filteredGroup);
					// selected is read after group m is built, so it filters group m+1.
					selected=selectedOptions[m];
				}
			}
		}	
		}catch(Exception ex){
			new ExceptionReporter(this, ex,getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName()).execute();
			optionGroups=this.optionGroups;
		}
		return optionGroups;
	}
	
	// Matches the concatenated selected values against each variant's option values;
	// returns the index of the first unselected option, or -1.
	final int findMatchingVariantIndex(){
		// Both are cleared first, so when nothing matches the page has no selected variant id.
		variantIndex =-1;
		selectedVariantId="";
			int i=0;
			String selectedSet="";
			// Values are joined in group order with no separator and compared ignoring case: Red
			// and M give RedM, matching the first variant whose options are Red then M.
			for(i=0;i<selectedOptions.length;i++){
				if(TextUtils.isEmpty(selectedOptions[i])){
					ArrayList<Variant> variants = productData.getVariants();
					for(int j=0;j<variants.size();j++){
						String optionSet="";
						Variant currentVariant = variants.get(j);
						ArrayList<ProductOption> options = currentVariant.getOptions();
						for(int k=0;k<options.size();k++){ 
						optionSet+=options.get(k).getName();
						}
						if(selectedSet.equalsIgnoreCase(optionSet)){
							// variantIndex receives the variant's position j.
							// handleAddToCart later sends it as the cart item's variant index.
							variantIndex = j;
							selectedVariantId = currentVariant.getId();
							return -1;
						}
					}
					// When no variant equals the partial selection, returns the first empty
					// group's position, e.g. 1 when only the first of two groups is chosen.
					return i;
				}
				selectedSet+=selectedOptions[i];
			}	
			ArrayList<Variant> variants = productData.getVariants();
			for(int j=0;j<variants.size();j++){
				String optionSet="";
				Variant currentVariant = variants.get(j);
				ArrayList<ProductOption> options = currentVariant.getOptions();
				for(int k=0;k<options.size();k++){ 
				optionSet+=options.get(k).getName();
				}
				if(selectedSet.equalsIgnoreCase(optionSet)){
					variantIndex = j;
					selectedVariantId = currentVariant.getId();
					return -1;
				}
			}
		return -1;
		
	}
  
	private void setupNoop(){
		
	}
	
	private void setupImagePager(){
		// A new adapter is made on each refresh, and the indicator is reattached so its dots
		// follow the new page count.
		imageAdapter = new ProductImagePagerAdapter(this, this);
		imagePager.setAdapter(imageAdapter);
		pageIndicator.setViewPager(imagePager);
	}
	
	void handleAddToCart(int quantity){
		String selectedString="";
		// variantIndex is captured before any other step and goes into the cart item unchanged.
		int index = variantIndex;
		boolean proceedFurther=true;
		if(productData.getVariants()!=null && productData.getVariants().size()>0){
			Variant variant = variantFinder.findVariant(productData,selectedVariantId);
			// A variant already in the cart opens MainActivityContainer with a JSON feature
			// description carrying the cart title and a container id, instead of adding again.
			if(variant!=null && variant.isInCart()){
				proceedFurther=false;
				try{
					JSONObject featureDetails = new JSONObject();
					featureDetails.put("feature_name", getString(R.string.title_shopping_cart));
					featureDetails.put("container_id", "2");
					Intent intent = new Intent(getApplicationContext(), MainActivityContainer.class);
					intent.putExtra("feature_details", featureDetails.toString());
					startActivity(intent); 
				}catch(Exception exc){
					// If building or starting that intent throws, proceedFurther is set back so
					// the add flow below runs instead.
					proceedFurther=true;
					new ExceptionReporter(this, exc,getResources().getString(R.string.app_id),getResources().getString(R.string.api_key),getClass().getSimpleName()).execute();
				}
			}else{
				if(variant!=null){
					proceedFurther=true;
					ArrayList<ProductOption>groups=productData.getOptions();
					ArrayList<ProductOption> options = variant.getOptions();
					selectedString="";
					// One line per option, pairing product group i with variant value i after HTML
					// decoding: groups Color, Size and values Red, M give \nColor : Red\nSize : M.
					for(int i=0;i<options.size();i++){ 
						String value=options.get(i).getName();
						value = Html.fromHtml(value)+"";
						selectedString=selectedString+"\n"+groups.get(i).getName()+" : "+value;
					}
				}else{
					proceedFurther=true;
					// With no variant resolved, the default_title text routes the add straight to
					// the cart request below.
					selectedString=getString(R.string.default_title);
				}
			}
		}
		if(proceedFurther){
			// A selection text containing default_title adds without asking; any other selection
			// goes through a confirm dialog first.
			if(selectedString.contains(getResources().getString(R.string.default_title))){
				// The overlay is shown transparent, so the page stays visible but takes no taps
				// until handleCartResponse hides it.
				transparentOverlay.setVisibility(View.VISIBLE);
				transparentOverlay.setBackgroundColor(Color.TRANSPARENT);
				CartItem cartItem = new CartItem();
				cartItem.setProduct(productData);
				cartItem.setQuantity(quantity);
				cartItem.setVariantIndex(index);
				// The cart item takes the selected variant id that the variant above was resolved
				// from; with no variant matching the selection it is empty and the add is refused.
				cartItem.setVariantId(selectedVariantId);
				Bundle data = new Bundle();
				data.putString("TAG", getString(R.string.add));
				data.putSerializable(getString(R.string.cart_item), cartItem);
				sendRequest(9, data);
			}else{
				// The dialog lists the selection and cannot be cancelled by back or an outside
				// tap; the quantity is passed on to AddToCartDialogListener.
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setMessage(getResources().getString(R.string.add_to_cart_alert_msg)+" "+selectedString)
				.setPositiveButton("Confirm", new AddToCartDialogListener(this,quantity))
				.setNegativeButton("Change", new DialogCancelClickListener(this));
				AlertDialog dialog=builder.create();
				dialog.show();
			}
		}
	}
	
	/**
	 * The target is chosen by view id, so any view other than the top button animates the bottom
	 * one.
	 */
	private void animateButton(final View view, final Variant variant){
		if(view.getId() == R.id.btn_add_to_cart){
			flipAnimator.setTarget(addToCartButton);
		}else{
			flipAnimator.setTarget(bottomAddToCartButton);
		}
		flipAnimator.start();
	}
	
	final void showDeliveryPinDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// Number-only input field for the delivery code.
		final EditText pincode = new EditText(this);
		pincode.setInputType(InputType.TYPE_CLASS_NUMBER);
		alert.setMessage(getString(R.string.check_deliver_options));
		alert.setTitle(getString(R.string.delivery));
		alert.setView(pincode);

		alert.setPositiveButton(getString(R.string.save), new NoOpDialogClickListener(this));
		alert.setNegativeButton(getString(R.string.cancel_btn), new NoOpDialogClickListenerAlt(this));
		alert.show();
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * already exists when onCreate attaches it to the size chart link.
	 */
	View.OnClickListener sizeChartListener=new ProductHtmlContentClickListener(this);
	private int titleColor;
	/**
	 * False until handleProductResponse finishes; gates onScrollChanged.
	 */
	private boolean loaded=false;
}
