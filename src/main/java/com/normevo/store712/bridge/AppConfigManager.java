/*
 * Connects the app shell to optional modules. It picks an e-commerce module by the platform name
 * in AppSettings and calls it through reflection, routes request messages by code to init,
 * analytics or that module, and builds feature fragments from config JSON. It also holds helpers
 * for cart and product conversion, currency formatting and app identity. Most methods read the
 * static context stored by getInstance, so getInstance must run first, and loadEcommConfig sets
 * the platform that the module calls depend on. Caught failures go to ErrorReportTask; methods
 * that return a value then give false, null, a partly filled object or a fallback.
 */
package com.normevo.store712.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.normevo.store712.R;
import com.normevo.store712.cart.CartFragment;
import com.normevo.store712.cart.CategoriesFragment;
import com.normevo.store712.cart.HomeFragment;
import com.normevo.store712.cart.MoreFragment;
import com.normevo.store712.cart.ProfileFragment;
import com.normevo.store712.services.AnalyticsRequest;
import com.normevo.store712.services.InitRequest;

import org.json.JSONObject;

import plobalapps.android.aboutus.AboutUsFragment;
import plobalapps.android.baselib.common.AppSettings;
import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.model.BannerModel;
import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.models.CartProduct;
import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.StoreProduct;
import plobalapps.android.enquiry.EnquiryFragment;
import plobalapps.android.feedback.FeedbackFragment;
import plobalapps.android.feeds.FeedsFragment;
import plobalapps.android.gallery.GalleryFragment;
import plobalapps.android.location.LocationFragment;
import plobalapps.android.notification.NotificationFragment;
import plobalapps.android.review.ReviewFragment;
import plobalapps.android.testimonail.TestimonialsFragment;
import plobalapps.android.wall.WallFragment;
import plobalapps.android.webview.WebViewFragment;

public class AppConfigManager {
    private static Context context;
    private static AppConfigManager instance = null;

    public static AppConfigManager getInstance(Context cont) {
        // Only the first call stores its context; later calls return the same instance and ignore
        // the context they pass.
        if (instance == null) {
            context = cont;
            instance = new AppConfigManager();
        }
        return instance;
    }

    public boolean isEcomAvailable() {
        try {
            // With no platform set there is no module to ask, so the result is false and no
            // reflection is attempted.
            if (TextUtils.isEmpty(AppSettings.instance.getPlatform())) {
                return false;
            }
            // The e-commerce module of the configured platform is loaded by name at runtime
            Class<?> utilityClass = Class.forName("ecommerce.plobalapps." + AppSettings.instance.getPlatform() + ".common.Utility");
            // getInstance is a static method on the module class, hence the null receiver. A
            // missing class or method lands in the catch and gives false.
            Object object = utilityClass.getMethod("getInstance", Context.class).invoke(null, context);
            return (Boolean) utilityClass.getMethod("isEcomDataAvial").invoke(object);
        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
            return false;
        }
    }

    public void loadEcommConfig() {
        // The app details JSON is read from the preferences named after the package, under the
        // review_client_details resource key. If the entry is absent, the empty default means
        // nothing is loaded.
        String appDetail = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(context.getResources().getString(R.string.review_client_details), "");
        try {
            if (!TextUtils.isEmpty(appDetail)) {
                JSONObject appObj = new JSONObject(appDetail);
                JSONObject appPrimaryObj = appObj.getJSONObject("app");
                // Without dependency_json the platform is left unchanged. A missing "app" or
                // "ecomm" object throws and is reported instead.
                if (appPrimaryObj.has("dependency_json")) {
                    JSONObject dependencyJson = appPrimaryObj.getJSONObject("dependency_json");
                    JSONObject ecommConfig = dependencyJson.getJSONObject("ecomm");
                    // The platform must be set before saveEcommConfig runs, because that method
                    // builds the module class name from it.
                    AppSettings.instance.setPlatform(ecommConfig.getString("platform"));
                    saveEcommConfig(ecommConfig);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
        }
    }

    public void saveEcommConfig(JSONObject jsonObject) {
        try {
            if (!TextUtils.isEmpty(AppSettings.instance.getPlatform())) {
                Class<?> utilityClass = Class.forName("ecommerce.plobalapps." + AppSettings.instance.getPlatform() + ".common.Utility");
                Object object = utilityClass.getMethod("getInstance", Context.class).invoke(null, context);
                // The whole ecomm object goes to the module's storeEcomm. If no platform is set,
                // the call is skipped.
                utilityClass.getMethod("storeEcomm", JSONObject.class).invoke(object, jsonObject);
            }
        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
        }
    }

    /**
     * Code 41 starts analytics and code 1 starts init. Any other code goes to a new instance of
     * the platform module's RequestHandler, and its sendRequest result is returned. Only code 1 or
     * a true module answer gives true; code 41 falls through to false, as do an unset platform and
     * any failure.
     */
    public boolean handleRequest(Message msg) {
        try {
            if (msg.what == 41) {
                startAnalyticsTask(msg);
            } else if (msg.what == 1) {
                startInitTask(msg);
                return true;
            } else if (!TextUtils.isEmpty(AppSettings.instance.getPlatform())) {
                Class<?> handlerClass = Class.forName("ecommerce.plobalapps." + AppSettings.instance.getPlatform() + ".common.RequestHandler");
                Object object = handlerClass.getConstructor(Context.class).newInstance(context);
                return (Boolean) handlerClass.getMethod("sendRequest", Message.class).invoke(object, msg);
            }
        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
        }
        return false;
    }

    /**
     * Compares feature_id with the config resource strings in order and returns a new fragment for
     * the first match. Reservation and enquiries both give EnquiryFragment, wall and private wall
     * both give WallFragment, and the shop fragments ignore the layout id. An unknown id gives
     * null, and so does a missing feature_id or layout_id, because getString throws before any
     * comparison.
     */
    public Fragment createFeatureFragment(JSONObject featureJson) {
        try {
            String fId = featureJson.getString("feature_id");
            String layoutId = featureJson.getString("layout_id");
            if (fId.equals(context.getResources().getString(R.string.config_aboutus))) {
                return new AboutUsFragment().withLayoutId(layoutId);
            }
            if (fId.equals(context.getResources().getString(R.string.config_webview))) {
                return new WebViewFragment().withLayoutId(layoutId);
            }
            if (fId.equals(context.getResources().getString(R.string.config_reservation))) {
                return new EnquiryFragment().withLayoutId(layoutId);
            }
            if (fId.equals(context.getResources().getString(R.string.config_enquries))) {
                return  new EnquiryFragment().withLayoutId(layoutId);
            }
            if (fId.equals(context.getResources().getString(R.string.config_feedback))) {
                return new FeedbackFragment().withLayoutId(layoutId);
            }
            if (fId.equals(context.getResources().getString(R.string.config_location))) {
                return new LocationFragment().withLayoutId(layoutId);
            }
            if (fId.equals(context.getResources().getString(R.string.config_shop_home))) {
                return new HomeFragment();
            }
            if (fId.equals(context.getResources().getString(R.string.config_shop_cart))) {
                return new CartFragment();
            }
            if (fId.equals(context.getResources().getString(R.string.config_shop_categories))) {
                return new CategoriesFragment();
            }
            if (fId.equals(context.getResources().getString(R.string.config_shop_profile))) {
                return new ProfileFragment();
            }
            if (fId.equals(context.getResources().getString(R.string.config_shop_more))) {
                return new MoreFragment();
            }
            if (fId.equals(context.getResources().getString(R.string.config_gallery))) {
                return new GalleryFragment().withLayoutId(layoutId);
            }
            if (fId.equals(context.getResources().getString(R.string.config_notification))) {
                return new NotificationFragment().withLayoutId(layoutId);
            }
            if (fId.equals(context.getResources().getString(R.string.config_wall))) {
                return new WallFragment().withLayoutId(layoutId);
            }
            if (fId.equals(context.getResources().getString(R.string.config_private_wall))) {
                return new WallFragment().withLayoutId(layoutId);
            }
            if (fId.equals(context.getResources().getString(R.string.config_review))) {
                return new ReviewFragment().withLayoutId(layoutId);
            }
            if (fId.equals(context.getResources().getString(R.string.config_feeds))) {
                return new FeedsFragment().withLayoutId(layoutId);
            }
            if (fId.equals(context.getResources().getString(R.string.config_testimonials))) {
                return new TestimonialsFragment().withLayoutId(layoutId);
            }
        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
        }
        return null;
    }

    private void startInitTask(Message msg) {
        Bundle bundle = msg.getData();
        // A message with no data bundle does nothing. The app_details string is parsed before any
        // request is built, so malformed JSON is reported and nothing is sent. msg.replyTo is
        // handed on to the request, and when an "ID" entry is present it is passed as an extra
        // constructor argument.
        if (bundle != null) {
            String appDetailString = bundle.getString("app_details");
            try {
                JSONObject appDetail = new JSONObject(appDetailString);
                if (bundle.containsKey("ID")) {
                    new InitRequest(msg.replyTo, context, appDetail, bundle.getString("ID")).sendInit();
                } else {
                    new InitRequest(msg.replyTo, context, appDetail).sendInit();
                }
            } catch (Exception e) {
                new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
            }
        }
    }

    /**
     * Code 41 follows the same steps as startInitTask, but sends an AnalyticsRequest.
     */
    private void startAnalyticsTask(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            String appDetailString = bundle.getString("app_details");
            try {
                JSONObject appDetail = new JSONObject(appDetailString);
                if (bundle.containsKey("ID")) {
                    new AnalyticsRequest(msg.replyTo, context, appDetail, bundle.getString("ID")).sendAnalytics();
                } else {
                    new AnalyticsRequest(msg.replyTo, context, appDetail).sendAnalytics();
                }
            } catch (Exception e) {
                new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
            }
        }
    }

    /**
     * Only the product and variant ids are copied into the new CartItem.
     */
    public CartItem toCartItem(CartProduct cartProduct) {
        CartItem item = new CartItem();
        item.setProductId(cartProduct.getProductId());
        item.setVariantId(cartProduct.getVariantId());
        return item;
    }

    /**
     * Copies the same two ids as the CartProduct overload, read from a StoreProduct.
     */
    public CartItem toCartItem(StoreProduct storeProduct) {
        CartItem item = new CartItem();
        item.setProductId(storeProduct.getProductId());
        item.setVariantId(storeProduct.getVariantId());
        return item;
    }

    /**
     * The product a "product" category or banner points at, for ProductDetailsActivity's "TAG"
     * extra. It holds only the id and title, so it is not loaded and that screen fetches it.
     */
    public Product toProduct(CategoryModel category) {
        Product product = new Product();
        product.setId(category.getId());
        product.setTitle(category.getTitle());
        return product;
    }

    /**
     * Builds the same id-and-title Product as the CategoryModel overload, read from a banner.
     */
    public Product toProduct(BannerModel banner) {
        Product product = new Product();
        product.setId(banner.getId());
        product.setTitle(banner.getTitle());
        return product;
    }

    /**
     * If a put throws, the exception is reported and the object is returned with the keys that
     * were added before it.
     */
    public JSONObject buildAppInfoJson() {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("app_id", getAppId());
            appInfo.put("api_key", getApiKey());
            appInfo.put("app_name", context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
        }
        return appInfo;
    }

    /**
     * Without a currency format in AppSettings, the result is the currency_unit resource followed
     * by the price. With a format, the integer placeholder is checked before the plain one: price
     * "12.6" is rounded by Math.round to 13 and put in its place, while the plain placeholder
     * takes the price text unchanged. replaceAll reads the placeholder as a regular expression and
     * the price as a replacement string.
     */
    public String formatCurrency(String price) {
        String currencyUnit = context.getString(R.string.currency_unit);
        if (!TextUtils.isEmpty(AppSettings.instance.getCurrencyFormat())) {
            try {
                currencyUnit = AppSettings.instance.getCurrencyFormat();
                if (currencyUnit.contains(context.getString(R.string.plobal_currency_format_integer))) {
                    return currencyUnit.replaceAll(context.getString(R.string.plobal_currency_format_integer), "" + ((int) Math.round(Double.parseDouble(price))));
                } else if (currencyUnit.contains(context.getString(R.string.plobal_currency_format))) {
                    return currencyUnit.replaceAll(context.getString(R.string.plobal_currency_format), price);
                }
            } catch (Exception e) {
                new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
            }
        }
        // A format with neither placeholder, or a price that Double.parseDouble rejects such as
        // "abc", ends here as the format string followed by the raw price.
        return currencyUnit + price;
    }

    /**
     * These two resource strings are the credentials passed to every ErrorReportTask in this
     * class.
     */
    public String getApiKey() {
        return context.getResources().getString(R.string.api_key);
    }

    public String getAppId() {
        return context.getResources().getString(R.string.app_id);
    }

    /**
     * Reads base_url from the BaseUrlPreference preferences; an unset key or a failed read gives
     * an empty string.
     */
    public String getBaseUrl() {
        try {
            return context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("base_url", "");
        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), "").execute();
            return "";
        }
    }
}
