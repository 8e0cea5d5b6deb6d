/*
 * Runs the ApiService calls end to end against a local Python server that is started once for the
 * whole class, and checks each endpoint's answer. Calls are made synchronously through get, except
 * in the launch test, which drives MainActivity and then polls shared preferences with await until
 * its asynchronous callbacks land. Tests that write server state use a user id of their own, such
 * as t, h, f, s or a, which keeps their data apart on the shared server.
 */
package com.pelravel.khortha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.pelravel.khortha.model.Ad;
import com.pelravel.khortha.model.Category;
import com.pelravel.khortha.model.Favourite;
import com.pelravel.khortha.model.Video;
import com.pelravel.khortha.services.ApiClient;
import com.pelravel.khortha.services.ApiService;
import com.pelravel.khortha.util.Util;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private static final String PACKAGE = "com.pelravel.khortha";
    private static Process server;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * ApiClient keeps one static ApiService, so every test instance gets the same client built on
     * the app's base_url.
     */
    private final ApiService api = ApiClient.getApiService(context);

    @BeforeClass
    public static void startServer() throws Exception {
        // Stderr goes to target/server.log, while stdout stays piped so that the readLine below
        // blocks until the server is listening and no test calls it too early.
        server = new ProcessBuilder("python3", "stubs/server.py").redirectError(new File("target/server.log")).start();
        // The server prints its first line once it listens.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopServer() {
        // Ends the server process after the last test.
        server.destroy();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then asserts once more, so a timeout
     * fails the test instead of hanging it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T> T get(Call<T> call) throws IOException {
        // execute blocks the calling thread; Retrofit gives a null body for an unsuccessful
        // answer, so an assertion then fails on the null.
        return call.execute().body();
    }

    /**
     * Joins the ids with commas so a whole list compares as one string, such as "7,10".
     */
    private static String ids(List<Video> videos) {
        return videos.stream().map(Video::getId).collect(Collectors.joining(","));
    }

    @Test
    public void launchRegistersDeviceOnceAndSavesSettings() throws Exception {
        // Fixes ANDROID_ID so the user id the activity registers can be compared with
        // getUserId("device-a").
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        // setup runs onCreate, which starts the asynchronous register-then-settings chain.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for the server's key in preferences proves that the settings were saved at the
        // end of the chain.
        await(() -> Util.getYoutubeApiKey(context).equals("server-youtube-api-key"));
        String userId = Util.getUserId(context);
        // The same device id must map to the same user id, and another device to a different one.
        assertEquals(userId, get(api.getUserId("device-a")));
        assertNotEquals(userId, get(api.getUserId("device-b")));
        assertEquals("https://example.com/local_ad", Util.getLocalAdImageClickLink(context));

        // Reaching an open count of 2 shows that the second launch also got to saveSetting, which
        // counts opens.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> Util.getAppOpenCount(context) == 2);
        // An unchanged id shows that the second launch skipped registration.
        assertEquals(userId, Util.getUserId(context));
    }

    @Test
    public void categoriesAreTopLevelThenSubcategories() throws IOException {
        // The test expects three top-level categories, with the one at index 1 named Comedy with
        // id 2, while getCategories2 lists the subcategories.
        List<Category> categories = get(api.getCategories());
        assertEquals(3, categories.size());
        assertEquals("Comedy", categories.get(1).getName());
        assertEquals(2, categories.get(1).getId());
        assertEquals("Stand-up", get(api.getCategories2()).get(2).getName());
    }

    @Test
    public void browseListsComeInPagesOfTen() throws IOException {
        // Offset 0 gives ids 1 to 10 and offset 10 only 11 and 12, so the list pages by ten over
        // twelve videos; the last argument narrows it, as FOLK gives 1,2,6,11.
        assertEquals("1,2,3,4,5,6,7,8,9,10", ids(get(api.getHomeVideos("u", 0, ""))));
        assertEquals("11,12", ids(get(api.getHomeVideos("u", 10, ""))));
        assertEquals("1,2,6,11", ids(get(api.getHomeVideos("u", 0, "FOLK"))));
        assertEquals("7,10", ids(get(api.getHomeVideosByCategoryId(1, 2, ""))));
        assertEquals("9", ids(get(api.getHomeVideosBySubCategoryId(0, 5, "love"))));
        // The latest list runs in falling id order, so offset 10 of twelve leaves 2 then 1.
        assertEquals("2,1", ids(get(api.getLatestVideos(10, ""))));
        assertEquals("7,9,12", ids(get(api.getHDVideos(2))));
    }

    @Test
    public void trendingPutsMostWatchedFirst() throws IOException {
        // Over the four rounds video 12 is posted four times, video 11 three times and video 5
        // once, so the test expects 12 then 11 at the head of the trending list.
        for (int i = 0; i < 4; i++) {
            api.insertUserVideo("t", "12", "3").execute();
            api.insertUserVideo("t", i < 3 ? "11" : "5", "1").execute();
        }
        assertTrue(ids(get(api.getTrendingVideos(0, ""))).startsWith("12,11,"));
    }

    @Test
    public void searchFindsKeywordInTitle() throws IOException {
        // Keyword Comedy matches the title "Market comedy", so the match ignores case.
        List<Video> found = get(api.getSearchVideos("u", "Comedy", 1));
        assertEquals("7,10", ids(found));
        assertEquals("Market comedy", found.get(0).getTitle());
        assertEquals(2, found.get(0).getCategory_id());
    }

    @Test
    public void historyKeepsWatchedVideosNewestFirst() throws IOException {
        // Records videos 1 to 12 as watched by user h, in that order.
        for (int i = 1; i <= 12; i++) {
            api.insertUserVideo("h", String.valueOf(i), "1").execute();
        }
        // Watching a listed video again answers 1 and moves it to the top, while the unknown id 99
        // answers 0 and is never listed.
        assertEquals("1", get(api.insertUserVideo("h", "3", "1")));
        assertEquals("0", get(api.insertUserVideo("h", "99", "1")));
        assertEquals("3,12,11,10,9,8,7,6,5,4", ids(get(api.getHistoryVideos("h", 0, PACKAGE))));
        assertEquals("2,1", ids(get(api.getHistoryVideos("h", 10, PACKAGE))));
        get(api.removeHistory("h", "3", PACKAGE)).close();
        // With 3 removed, the first page holds 12 down to 2, so the second page keeps only 1.
        assertEquals("1", ids(get(api.getHistoryVideos("h", 10, PACKAGE))));
    }

    @Test
    public void favouritesAreAddedRemovedAndToggled() throws IOException {
        // string() reads the body and closes it; adding a favourite answers 1.
        assertEquals("1", get(api.addFavouriteVideo("f", PACKAGE, "2")).string());
        get(api.addFavouriteVideo("f", PACKAGE, "9")).close();
        // Favourites come newest first, so 9 comes before 2.
        assertEquals("9,2", ids(get(api.getFavouriteVideos("f", PACKAGE))));
        get(api.removeFavouriteVideo("f", PACKAGE, "2")).close();
        // setFavouriteVideo toggles: the first call adds 4 at the top, and the second removes it
        // and reports false.
        assertTrue(get(api.setFavouriteVideo("f", "4")).isFavourite());
        assertEquals("4,9", ids(get(api.getFavouriteVideos("f", PACKAGE))));
        assertFalse(get(api.setFavouriteVideo("f", "4")).isFavourite());
    }

    @Test
    public void suggestionsAreTheCategorysOtherVideos() throws IOException {
        get(api.addFavouriteVideo("s", PACKAGE, "7")).close();
        // Argument 2 matches the category_id of video 7 seen in the search test; the suggestions
        // leave out 7 itself, and the flag is true because s added 7.
        Favourite suggested = get(api.getSuggestedVideos("s", "7", 2, PACKAGE));
        assertTrue(suggested.isFavourite());
        assertEquals("4,10", ids(suggested.getVideos()));
        // User s never favoured video 4, since only f toggled it.
        assertFalse(get(api.getSuggestedVideos("s", "4", 2, PACKAGE)).isFavourite());
    }

    @Test
    public void notificationsListMarkedVideosNewestFirst() throws IOException {
        assertEquals("School comedy", get(api.getNotificationVideo("u")).getTitle());
        assertEquals("5,3", ids(get(api.getNotificationVideos("u", 1, ""))));
    }

    @Test
    public void errorReportsAreKept() throws IOException {
        // Reads the current count first, so the check holds however many reports already exist;
        // each report must add one.
        int count = Integer.parseInt(get(api.updateVideoError("no sound", "1", "u")));
        assertEquals(String.valueOf(count + 1), get(api.updateVideoError("frozen", "2", "u")));
    }

    @Test
    public void adsRotateAsTheyAreSeen() throws IOException {
        // The first ad is 1; marking it seen moves rotation to 2, and updateBackAdsSeen on 2
        // brings 1 back.
        Ad ad = get(api.getAds("a", PACKAGE));
        assertEquals("1", ad.getId());
        assertEquals("https://example.com/ad1", ad.getClick_link());
        get(api.updateAdsSeen("a", PACKAGE, "1")).close();
        assertEquals("2", get(api.getAds("a", PACKAGE)).getId());
        get(api.updateBackAdsSeen("a", PACKAGE, "2")).close();
        assertEquals("1", get(api.getAds("a", PACKAGE)).getId());
    }

    @Test
    public void adFreeUserGetsNoAds() throws IOException {
        // Saves settings for x before and after x is marked ad-free; shouldShowAds follows the
        // ads_visibility stored by saveSetting.
        Util.saveSetting(context, get(api.getSettings("x", 1)));
        assertTrue(Util.shouldShowAds(context));
        api.updateOnServerThatUserMadeAdFree("x").execute();
        Util.saveSetting(context, get(api.getSettings("x", 2)));
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void reviewsAreKept() throws IOException {
        int count = Integer.parseInt(get(api.saveReview("u", "good songs & news")));
        assertEquals(String.valueOf(count + 1), get(api.saveReview("u", "more comedy")));
    }

    @Test
    public void aboutUsComesFromServer() throws IOException {
        assertEquals("Khortha videos: songs, comedy and news in Khortha.", get(api.aboutUs()));
    }
}
