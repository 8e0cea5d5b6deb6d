/*
 * Collects the app's small helpers: font loading, clipboard copy and share intents, and a store of
 * per-install values in one private SharedPreferences file. Server settings come in through
 * saveSetting, which stores them under the key constants, while the getters fall back to bundled
 * resource strings until a value is present. The shouldShow methods combine those stored values
 * with the app-open counter to decide whether to show ads, the rate dialog or the local ad. The
 * counter is increased by both updateAppOpenCount and saveSetting.
 */
package com.pelravel.khortha.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.Toast;

import com.pelravel.khortha.R;
import com.pelravel.khortha.model.Setting;

public class Util {

    /**
     * Asset file names, resolved under the assets/fonts folder by getTypeface.
     */
    public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";
    public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";
    public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";

    /**
     * Every accessor opens this same private preferences file, so all the keys below share one
     * namespace.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String USER_ID = "userid";
    public static final String APP_OPEN_COUNT = "appOpencount";
    public static final String EXIT_IMAGE_LINK = "exitImage";
    public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";
    public static final String YOUTUBE_API_KEY = "youtubeApi";
    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";
    public static final String LOCAL_AD_IMG_LINK = "adImgLink";
    public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
    public static final String LOCAL_AD_IMG_TYPE = "adImgType";
    public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";
    public static final String ADS_VISIBILITY = "adsVisibility";
    public static final String IS_APP_RATED = "isAppRated";

    /**
     * Builds a new Typeface from the assets each call. The name must match a file in assets/fonts,
     * otherwise createFromAsset fails.
     */
    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
    }

    public static void saveUserId(Context context, String userid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, userid);
        editor.apply();
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_ID, "");
    }

    /**
     * Reads with a default of 0, so the first call stores 1. The read and the write are separate
     * steps and not atomic.
     */
    public static void updateAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt(Util.APP_OPEN_COUNT, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(Util.APP_OPEN_COUNT, count + 1);
        editor.apply();
    }

    public static void saveYoutubeApiKey(Context context, String youtubeApiKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Util.YOUTUBE_API_KEY, youtubeApiKey);
        editor.apply();
    }

    /**
     * The default is 1 rather than the updater's 0, so callers see 1 both before and after the
     * first increment.
     */
    public static int getAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(Util.APP_OPEN_COUNT, 1);
    }

    /**
     * Falls back to the bundled R.string.apiKey until saveSetting has stored a server key.
     */
    public static String getYoutubeApiKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(Util.YOUTUBE_API_KEY, context.getResources().getString(R.string.apiKey));
    }

    /**
     * With null text nothing happens, and no toast is shown.
     */
    public static void copyText(Context context, String text) {
        if (text != null) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", text);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a system chooser titled with share_via. A null text skips the share entirely, while a
     * null subject is still passed through.
     */
    public static void shareIntent(Context context, String subject, String text) {
        if (text != null) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_via)));
        }
    }

    public static String getExitImageLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(Util.EXIT_IMAGE_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getExitImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(Util.EXIT_IMAGE_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    /**
     * Both local-ad getters reuse the exit-ad resource defaults, so until settings arrive they
     * return the same links as the exit image.
     */
    public static String getLocalAdImageLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(Util.LOCAL_AD_IMG_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getLocalAdImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(Util.LOCAL_AD_IMG_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(Util.LOCAL_AD_IMG_TYPE, "app");
    }

    /**
     * Ads show only when all three conditions hold. For example, stored visibility true, share
     * counts at their defaults of 10 and 1, and a resource value of YES give true.
     */
    public static boolean shouldShowAds(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int videoShareCount = sharedPreferences.getInt(Util.VIDEO_SHARE_COUNT, 10);
        int fbSharecount = sharedPreferences.getInt(Util.VIDEO_FB_SHARE_COUNT, 1);

        // Only the case where both share counts are 0 disables ads. With counts of 0 and 1 the
        // constraint stays true.
        boolean shareVideoConstraint = (videoShareCount == 0 && fbSharecount == 0) ? false : true;
        boolean sharedPrefVisibility = sharedPreferences.getBoolean(Util.ADS_VISIBILITY, true);
        // The comparison is exact and case-sensitive: any resource value other than YES turns ads
        // off whatever the server setting.
        boolean buildConfigVisibility = context.getString(R.string.ADS_VISIBILITY).equals("YES") ? true : false;

        return sharedPrefVisibility && shareVideoConstraint && buildConfigVisibility;
    }

    /**
     * Once the app is rated, the result is always false. Otherwise it is true on every third open:
     * counts of 3, 6 and 9 give true, while the default of 1 gives false.
     */
    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        boolean isRated = sharedPreferences.getBoolean(IS_APP_RATED, false);
        if (isRated) {
            return false;
        } else {
            int appOpenCount = sharedPreferences.getInt(APP_OPEN_COUNT, 1);
            return (appOpenCount % 3 == 0);
        }
    }

    public static boolean shouldShowLocalAdsDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int freq = sharedPreferences.getInt(LOCAL_AD_IMG_FREQUENCY, 0);
        // A frequency of 0 means the local ad is off. The check also prevents the modulo below
        // from throwing ArithmeticException on division by zero.
        if (freq == 0) {
            return false;
        } else {
            int appOpenCount = sharedPreferences.getInt(APP_OPEN_COUNT, 1);
            // For example, with a frequency of 5, opens 5, 10 and 15 show the dialog.
            return (appOpenCount % freq == 0);
        }
    }

    /**
     * Nothing in this class sets the flag back to false, so after this call the rate dialog never
     * returns.
     */
    public static void saveAppRatedToTrue(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_APP_RATED, true);
        editor.apply();
    }

    /**
     * The setting must be non-null. Per SharedPreferences, a null string passed to putString
     * removes the key, so the matching getter falls back to its resource default.
     */
    public static void saveSetting(Context context, Setting setting){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Util.EXIT_IMAGE_LINK, setting.getExit_image_link());
        editor.putString(Util.EXIT_IMAGE_CLICK_LINK, setting.getExit_image_click_link());
        editor.putString(Util.YOUTUBE_API_KEY, setting.getYoutube_api_key());
        editor.putString(Util.LOCAL_AD_IMG_CLICK_LINK, setting.getLocal_ad_click_link());
        editor.putInt(Util.LOCAL_AD_IMG_FREQUENCY, setting.getLocal_ad_frequency());
        editor.putString(Util.LOCAL_AD_IMG_TYPE, setting.getLocal_ad_img_type());
        editor.putString(Util.LOCAL_AD_IMG_LINK, setting.getLocal_ad_img_link());
        // The server sends a number, and any value above 0 is stored as visible.
        if (setting.isAds_visibility() > 0) {
            editor.putBoolean(ADS_VISIBILITY, true);
        } else {
            editor.putBoolean(ADS_VISIBILITY, false);
        }
        // The open count is increased here as well as in updateAppOpenCount, using the same
        // default of 0.
        int count = sharedPreferences.getInt(Util.APP_OPEN_COUNT, 0);
        editor.putInt(Util.APP_OPEN_COUNT, count + 1);
        // All changes are applied as one batch. apply updates the in-memory values at once and
        // writes them to disk asynchronously.
        editor.apply();
    }
}
