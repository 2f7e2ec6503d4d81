/*
 * Declares the Retrofit HTTP calls the app makes against the server that RequestApi picks, with
 * each path appended to that endpoint. Methods that take a Callback run asynchronously and report
 * success or failure through it. getIPAddress returns its String directly and blocks the calling
 * thread. In the callers shown, user and pass carry Utils.encode of the user id and password,
 * boxid carries Utils.encode of the two joined, and userid carries the raw id.
 */
package com.lanmetix.service;

import com.lanmetix.model.CategoryModel;
import com.lanmetix.model.ChanelModel;
import com.lanmetix.model.SettingModel;
import com.lanmetix.model.UserModel;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface Request {

    /**
     * Both values go in the query string, and the reply is read into one SettingModel.
     */
    @GET("/v2/getVersion.php")
    void getVersion(@Query("platform") String platform,
                    @Query("sv") String server,
                    Callback<SettingModel> listener);

    /**
     * Sends the credentials as query parameters and expects a single SettingModel back.
     */
    @GET("/v2/getAgent.php")
    void getAgent(@Query("user") String username,
                  @Query("pass") String password,
                  Callback<SettingModel> listener);

    /**
     * This path has no version prefix, but it takes the same user and pass pair and gives the same
     * kind of reply as getAgent.
     */
    @GET("/getHomeData.php")
    void getHomeData(@Query("user") String username,
                     @Query("pass") String pass,
                     Callback<SettingModel> listener);

    /**
     * The two getSetting overloads use different paths, and Java picks one by the argument list at
     * the call site.
     */
    @GET("/getSetting.php")
    void getSetting(@Query("type") int type,
                    @Query("sv") String server,
                    Callback<List<SettingModel>> listener);

    /**
     * ItemListFragment calls this with the MENU ordinal as type, sv1 as server and 329 as version.
     * It treats a null or empty list as rejected credentials.
     */
    @GET("/v2/getSetting.php")
    void getSetting(@Query("type") int type,
                    @Query("sv") String server,
                    @Query("showtvthailand") boolean showtvthailand,
                    @Query("user") String username,
                    @Query("pass") String pass,
                    @Query("version") int version,
                    @Query("mac") String macAddress,
                    @Query("boxid") String hash,
                    @Query("userid") String userid,
                    Callback<List<SettingModel>> listener);

    /**
     * The group is the only query parameter, with no credentials. ItemListFragment calls it only
     * after a successful settings reply.
     */
    @GET("/v4/getGroupChanelList.php")
    void getCategory(@Query("group") String group, Callback<List<CategoryModel>> listener);

    /**
     * Returns a paged channel list. The category travels as the xml parameter, and a token is sent
     * beside the usual identity values.
     */
    @GET("/v4/getChanelListSerieswms.php")
    void getChanel(@Query("page") int page,
                   @Query("xml") String category,
                   @Query("user") String username,
                   @Query("pass") String password,
                   @Query("version") int version,
                   @Query("mac") String macAddress,
                   @Query("boxid") String hash,
                   @Query("userid") String userid,
                   @Query("token") String token,
                   Callback<List<ChanelModel>> listener);

    /**
     * Carries the same identity parameters as getChanel, but without page and token.
     */
    @GET("/v2/search.php")
    void search(@Query("keyword") String keyword,
                @Query("user") String username,
                @Query("pass") String password,
                @Query("version") int version,
                @Query("mac") String mac,
                @Query("boxid") String hash,
                @Query("userid") String userid,
                Callback<List<ChanelModel>> listener);

    /**
     * A form-encoded POST, so the Field values go in the request body rather than the URL.
     * Retrofit only allows Field parameters when FormUrlEncoded is present.
     */
    @FormUrlEncoded
    @POST("/v3/getAuthenUser.php")
    void authenUser(@Field("user") String user, @Field("pass") String pass,
                    @Field("mac") String macAddress,
                    @Field("boxid") String hash,
                    @Field("userid") String userid,
                    Callback<UserModel> listener);

    /**
     * Also posts a form body, like authenUser, but sends no userid, and the reply is read as a
     * String.
     */
    @FormUrlEncoded
    @POST("/v3/getToken.php")
    void getToken(@Field("user") String user, @Field("pass") String pass,
                  @Field("mac") String macAddress,
                  @Field("boxid") String hash,
                  Callback<String> listener);

    /**
     * A form POST with the widest parameter set in this interface, whose reply is a single String.
     */
    @FormUrlEncoded
    @POST("/v5/getSignature329.php")
    void getSignature(@Field("iconType") int iconType,
                      @Field("steamId") String steamId,
                      @Field("steam") String steam,
                      @Field("token") String token,
                      @Field("user") String user,
                      @Field("pass") String pass,
                      @Field("version") int version,
                      @Field("mac") String macAddress,
                      @Field("boxid") String hash,
                      @Field("userid") String userId,
                      Callback<String> listener);

    /**
     * Having no Callback, this call executes synchronously and throws RetrofitError on failure.
     * LatestSeenService calls it from its worker thread.
     */
    @FormUrlEncoded
    @POST("/v2/getIPAddress.php")
    String getIPAddress(@Field("user") String user,
                        @Field("pass") String pass,
                        @Field("version") int version,
                        @Field("mac") String macAddress,
                        @Field("boxid") String hash,
                        @Field("userid") String userId);

    /**
     * The serial is sent in the query string alongside the credentials.
     */
    @GET("/setTopup.php")
    void setTopup(@Query("user") String username,
                  @Query("pass") String password,
                  @Query("mac") String macAddress,
                  @Query("boxid") String hash,
                  @Query("serial") String serial,
                  Callback<String> listener);

    /**
     * ItemListFragment treats a reply of exactly 1 as a successful logout.
     */
    @GET("/setLogout.php")
    void setLogout(@Query("user") String username,
                   @Query("pass") String password,
                   @Query("boxid") String hash,
                   Callback<String> listener);
}
