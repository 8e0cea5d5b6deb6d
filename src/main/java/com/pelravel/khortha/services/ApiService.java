/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method maps to a GET request
 * whose relative path is resolved against the Retrofit base URL, with the method arguments added
 * as query parameters. Almost every path carries a fixed dbname parameter built from the shared
 * constant, and the three ad endpoints are the only ones without it. Responses are converted into
 * the app's model types, video lists, plain strings or raw bodies. List endpoints page through
 * results with an offset that is forwarded as given.
 */
package com.pelravel.khortha.services;

import com.pelravel.khortha.model.Ad;
import com.pelravel.khortha.model.Category;
import com.pelravel.khortha.model.Favourite;
import com.pelravel.khortha.model.Setting;
import com.pelravel.khortha.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Interface fields are implicitly static final, so this string is a compile-time constant and
     * can be concatenated into the annotation paths below. It becomes the fixed dbname value that
     * sits in front of each method's own query parameters.
     */
    String name = "exampleuser_khorthavideo";

    /**
     * The deviceid is exchanged for a user id, which is the value the user-scoped calls below send
     * as userid, or as uid on the ad endpoints.
     */
    @GET("getUserId.php?dbname=" + name)
    Call<String> getUserId(@Query("deviceid") String deviceId);

    /**
     * Offset is forwarded unchanged as the paging position, and filter narrows the list. The same
     * offset and filter pair recurs in the category, subcategory, latest, trending and
     * notification lists.
     */
    @GET("getHomeVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userId, @Query("offset") int offset,@Query("filter") String filter);

    @GET("getHomeVideosByCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset, @Query("categoryid") int categoryId,@Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset, @Query("subcategoryid") int subcategoryid,@Query("filter") String filter);

    /**
     * The endpoints whose file names end in 2 also send the package name, as do the ad and
     * favourite toggles.
     */
    @GET("getHistoryVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userId, @Query("offset") int offset, @Query("package") String packageName);

    @GET("getFavouriteVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userId, @Query("package") String packageName);

    /**
     * Returns a Favourite model, whereas add and remove below return the raw body unconverted.
     */
    @GET("setFavouriteVideo.php?dbname=" + name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userId, @Query("videoid") String videoId);

    @GET("insertUserVideo.php?dbname=" + name)
    Call<String> insertUserVideo(@Query("userid") String userId, @Query("videoid") String videoId, @Query("catid") String catid);

    @GET("getLatestVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset,@Query("filter") String filter);

    @GET("getTrendingVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset,@Query("filter") String filter);

    /**
     * Typed as Favourite rather than a video list, so callers read the suggestions through that
     * model.
     */
    @GET("getSuggestedVideos2.php?dbname=" + name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userId, @Query("videoid") String videoId, @Query("categoryid") int categoryId, @Query("package") String packageName);

    /**
     * ResponseBody skips conversion, so the caller can read or ignore the reply as it likes.
     */
    @GET("addFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String userId, @Query("package") String packageName, @Query("videoid") String videoId);

    @GET("removeFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String userId, @Query("package") String packageName, @Query("videoid") String videoId);

    @GET("updateVideoError.php?dbname=" + name)
    Call<String> updateVideoError(@Query("reason") String reason, @Query("videoid") String videoId, @Query("userid") String userId);

    @GET("getCategories2.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories2();

    @GET("getHDVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    @GET("getCategories.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories();

    @GET("getSearchVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userId , @Query("keyword") String keyword, @Query("offset") int offset);

    @GET("getSettings.php?dbname=" + name)
    Call<Setting> getSettings(@Query("userid") String userId , @Query("count") int count);

    /**
     * Ad endpoints use uid instead of userid and send no dbname parameter.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String userId , @Query("package") String packageName);

    @GET("getNotificationVideo.php?dbname=" + name)
    Call<Video> getNotificationVideo(@Query("userid") String userId);

    @GET("getNotificationVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String userId , @Query("offset") int offset, @Query("filter") String filter);

    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen (@Query("uid") String userId , @Query("package") String packageName, @Query("adid") String adId);

    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen (@Query("uid") String userId , @Query("package") String packageName, @Query("adid") String adId);

    @GET("removeHistoryVideo.php?dbname=" + name)
    Call<ResponseBody> removeHistory(@Query("userid") String userId , @Query("videoid") String videoId, @Query("package") String packageName);

    @GET("updateOnServerThatUserMadeAdFree.php?dbname=" + name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userId);

    /**
     * The review text travels as a query parameter, so it is URL-encoded into the GET request line
     * rather than sent in a body.
     */
    @GET("saveReview.php?dbname=" + name)
    Call<String> saveReview(@Query("userid") String userId , @Query("review") String review);

    @GET("aboutus.php?dbname=" + name)
    Call<String> aboutUs();

}
