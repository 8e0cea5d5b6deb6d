/*
 * Checks the Util helpers against the shared preferences, clipboard, toasts and started activities
 * that Robolectric provides. Robolectric gives each test a fresh application, so every test starts
 * from empty preferences, and the default-value checks depend on that. Settings are built by
 * parsing JSON through setting, so a missing key arrives as null or 0, just as it does in a server
 * answer.
 */
package com.pelravel.khortha.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.pelravel.khortha.R;
import com.pelravel.khortha.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gson reads a String leniently, which lets the tests write unquoted keys and single-quoted
     * values.
     */
    private static Setting setting(String json) {
        return new Gson().fromJson(json, Setting.class);
    }

    @Test
    public void userIdIsEmptyUntilSaved() {
        // The empty string, not null, marks an unregistered device, and MainActivity checks for
        // it.
        assertEquals("", Util.getUserId(context));
        Util.saveUserId(context, "42");
        assertEquals("42", Util.getUserId(context));
    }

    @Test
    public void appOpensAreCountedByUpdateAndBySaveSetting() {
        // Trace: fresh preferences read 1 and the first update leaves 1; saveSetting then adds one
        // and the next update another, reaching 3.
        assertEquals(1, Util.getAppOpenCount(context));
        Util.updateAppOpenCount(context);
        assertEquals(1, Util.getAppOpenCount(context));
        Util.saveSetting(context, setting("{}"));
        Util.updateAppOpenCount(context);
        assertEquals(3, Util.getAppOpenCount(context));
    }

    @Test
    public void youtubeKeyComesFromResourcesUntilSaved() {
        // Until a key is saved, the value comes from R.string.apiKey.
        assertEquals(context.getString(R.string.apiKey), Util.getYoutubeApiKey(context));
        Util.saveYoutubeApiKey(context, "saved-key");
        assertEquals("saved-key", Util.getYoutubeApiKey(context));
    }

    @Test
    public void saveSettingStoresValuesAndNullsFallBackToDefaults() {
        // All eight keys are given, so every getter should return the server's value.
        Util.saveSetting(context, setting("{exit_image_link: 'exit', exit_image_click_link: 'exit-click',"
                + " youtube_api_key: 'server-key', local_ad_img_link: 'ad', local_ad_click_link: 'ad-click',"
                + " local_ad_img_type: 'video', local_ad_frequency: 2, ads_visibility: 1}"));
        assertEquals("exit", Util.getExitImageLink(context));
        assertEquals("exit-click", Util.getExitImageClickLink(context));
        assertEquals("server-key", Util.getYoutubeApiKey(context));
        assertEquals("ad", Util.getLocalAdImageLink(context));
        assertEquals("ad-click", Util.getLocalAdImageClickLink(context));
        assertEquals("video", Util.getLocalAdImageType(context));

        // An empty answer stores nulls, and each read falls back: the local ad image link to the
        // exit ad default, the exit click link to its default, and the image type to "app".
        Util.saveSetting(context, setting("{}"));
        assertEquals(context.getString(R.string.exit_ad_image_default_link), Util.getLocalAdImageLink(context));
        assertEquals(context.getString(R.string.exit_ad_image_click_default_link), Util.getExitImageClickLink(context));
        assertEquals("app", Util.getLocalAdImageType(context));
    }

    @Test
    public void adsShowUntilServerTurnsThemOff() {
        // Even with share counts written, ads stay on until a saved ads_visibility of 0 turns them
        // off.
        context.getSharedPreferences(Util.SHARED_PREFS, 0).edit().putInt(Util.VIDEO_SHARE_COUNT, 0).putInt(Util.VIDEO_FB_SHARE_COUNT, 3).apply();
        assertTrue(Util.shouldShowAds(context));
        Util.saveSetting(context, setting("{ads_visibility: 0}"));
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void rateDialogShowsEveryThirdOpenUntilRated() {
        // As the count test shows, the first update leaves 1, so the three updates give 1, 2 and
        // 3, and the dialog shows only at 3; once rated it stays hidden.
        assertFalse(Util.shouldShowRateDialog(context));
        Util.updateAppOpenCount(context);
        Util.updateAppOpenCount(context);
        assertFalse(Util.shouldShowRateDialog(context));
        Util.updateAppOpenCount(context);
        assertTrue(Util.shouldShowRateDialog(context));
        Util.saveAppRatedToTrue(context);
        assertFalse(Util.shouldShowRateDialog(context));
    }

    @Test
    public void localAdShowsByFrequencyAndNeverAtZero() {
        // Two updates give 2, which stays hidden with frequency 0 from fresh preferences; saving
        // frequency 2 also counts an open, giving 3, still hidden; the next update gives 4 and
        // shows the ad.
        Util.updateAppOpenCount(context);
        Util.updateAppOpenCount(context);
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        Util.saveSetting(context, setting("{local_ad_frequency: 2}"));
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        Util.updateAppOpenCount(context);
        assertTrue(Util.shouldShowLocalAdsDialog(context));
    }

    @Test
    public void copyTextPutsTextOnClipboardAndNullDoesNothing() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null text must leave the clipboard empty and show no toast.
        Util.copyText(context, null);
        assertFalse(clipboard.hasPrimaryClip());
        assertEquals(0, ShadowToast.shownToastCount());

        // Non-null text becomes the primary clip, confirmed by a "Copied" toast.
        Util.copyText(context, "video link");
        assertEquals("video link", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareIntentStartsChooserAndNullStartsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Null text must not start any activity.
        Util.shareIntent(activity, "subject", null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Expects a chooser titled R.string.share_via that wraps an ACTION_SEND carrying the text
        // as EXTRA_TEXT.
        Util.shareIntent(activity, "subject", "watch this");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(context.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("watch this", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fontsLoadFromAssets() {
        // Each font constant must load from the app's assets as a non-null Typeface.
        assertNotNull(Util.getTypeface(context, Util.MUKTAVANI_SEMIBOLD));
        assertNotNull(Util.getTypeface(context, Util.MUKTAVANI_MEDIUM));
        assertNotNull(Util.getTypeface(context, Util.MUKTAVANI_BOLD));
    }
}
