/*
 * Declares the HTTP API as a Retrofit interface, where each method describes one request. @Path
 * arguments fill placeholders, @Query arguments become query parameters, and @Body objects are
 * serialized by the converter set on the Retrofit instance. Paths starting with "/" resolve
 * against the host root and drop the base URL's path, while relative paths are appended to it.
 * Methods taking @Url use the caller's URL instead of a fixed path. A returned Call sends nothing
 * until the caller executes or enqueues it.
 */
package com.briderix.network

import com.google.gson.JsonObject
import com.briderix.model.BrowseResponse
import com.briderix.model.CopyTrade
import com.briderix.model.EarnDetailResponse
import com.briderix.model.EarnResponse
import com.briderix.model.ImageUploadResponse
import com.briderix.model.JoinGame
import com.briderix.model.JoinedResponse
import com.briderix.model.LeaderBoardResponse
import com.briderix.model.LevelResponse
import com.briderix.model.MarketResponse
import com.briderix.model.MeResponse
import com.briderix.model.NetworkResponse
import com.briderix.model.OrdersResponse
import com.briderix.model.PaytmPaymentResponse
import com.briderix.model.PortfolioHoldingsResponse
import com.briderix.model.PortfolioSummaryResponse
import com.briderix.model.ProfileResponse
import com.briderix.model.PromoCodeResponse
import com.briderix.model.SearchResponse
import com.briderix.model.SignIn
import com.briderix.model.SignUp
import com.briderix.model.StockNews
import com.briderix.model.StockResponse
import com.briderix.model.TokenPut
import com.briderix.model.TokenResponse
import com.briderix.model.TokenUpdate
import com.briderix.model.Trade
import com.briderix.model.WatchListResponse
import com.briderix.model.activities.ActivitiesResponse
import com.briderix.model.activities.NotificationResponse
import com.briderix.model.settings.SettingResponse
import com.briderix.model.subsciption.StripePayment
import com.briderix.model.subsciption.StripeToken
import com.briderix.model.subsciption.SubscriptionPlan

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface EndPoints {

    /**
     * The Any result leaves the response body untyped for callers.
     */
    @POST("/mobile/signUp")
    fun signUp(@Body signUp: SignUp): Call<Any>

    /**
     * Fields are sent form-encoded in the body, while source=mobile stays fixed in the URL.
     */
    @FormUrlEncoded
    @POST("/authentication/credentials?source=mobile")
    fun signIn(@Field("identifier") email: String, @Field("password") password: String,
                    @Field("redirect") redir: String): Call<SignIn>

    /**
     * Retrofit appends key after the trailing "?", so key "abc" gives v1/dashboard/search?key=abc.
     */
    @GET("v1/dashboard/search?")
    fun search(@Query("key") key: String): Call<SearchResponse>

    /**
     * The e-mail goes in the query string, not in a body.
     */
    @GET("/authentication/sendEmail")
    fun forgotPass(@Query("email") email: String): Call<Any>

    /**
     * The leading slash resolves this against the host root, whatever path the base URL has.
     */
    @GET("/v1/markets")
    fun browseExchanges(): Call<BrowseResponse>

    @GET("/portfolio/summary")
    fun portfolioSummary(): Call<PortfolioSummaryResponse>

    /**
     * Relative path, so it is appended to the base URL's path.
     */
    @GET("stocks/trend")
    fun popularStocks(): Call<StockResponse>

    /**
     * Path values are URL-encoded, so "NSE" gives stocks/trend/NSE, and a value containing "/" is
     * sent as %2F rather than as a new segment.
     */
    @GET("stocks/trend/{trendingStockExchange}")
    fun exchangeTrendingStocks(@Path("trendingStockExchange") trendingStockExchange: String): Call<StockResponse>

    @GET("topGainer/{gainerExchangeCode}")
    fun exchangeTopGainers(@Path("gainerExchangeCode") gainerExchangeCode: String): Call<StockResponse>

    @GET("topLoser/{loserExchangeCode}")
    fun exchangeTopLosers(@Path("loserExchangeCode") loserExchangeCode: String): Call<StockResponse>

    @GET("leaderboards/{exchangeCode}")    //leaderboards/{{leaderboardExchange}}
    fun exchangeTopTraders(@Path("exchangeCode") exchangeCode: String): Call<LeaderBoardResponse>

    /**
     * Same path as exchangeTopTraders, but without the exchange segment.
     */
    @GET("leaderboards")
    fun globleLeaderboard(): Call<LeaderBoardResponse>

    /**
     * All three segments are required, and their order must match the placeholders.
     */
    @GET("leaderboards/{exchange}/sectors/{sector}/stocks/{stock}")
    fun leaderBoards(@Path("exchange") exchange: String,
                          @Path("sector") sector: String, @Path("stock") stock: String): Call<LeaderBoardResponse>

    @GET("users/me")
    fun userInfo(): Call<MeResponse>

    @GET("portfolio/currentHoldings")
    fun portfolioHoldings(): Call<PortfolioHoldingsResponse>

    @GET("portfolio/historicalHoldings")
    fun historicalHoldings(): Call<PortfolioHoldingsResponse>

    /**
     * Quote, chart and siblings requests share this exchange/stock prefix.
     */
    @GET("markets/{exchange}/stocks/{stock}")
    fun markets(@Path("exchange") exchange: String, @Path("stock") stock: String): Call<MarketResponse>

    @GET("markets/{exchange}/stocks/{stock}/chart")
    fun charts(@Path("exchange") exchange: String, @Path("stock") stock: String): Call<Any>

    @GET("markets/{exchange}/stocks/{stock}/siblings")
    fun relatedStocks(@Path("exchange") exchange: String, @Path("stock") stock: String): Call<StockResponse>

    /**
     * Pinning and unpinning use the same path and differ only in HTTP method, and Call<Void>
     * discards any response body.
     */
    @POST("users/pin/stocks/markets/{exchange}/stocks/{stock}")
    fun stockPin(@Path("exchange") exchange: String, @Path("stock") stock: String): Call<Void>

    @DELETE("users/pin/stocks/markets/{exchange}/stocks/{stock}")
    fun stockUnPin(@Path("exchange") exchange: String, @Path("stock") stock: String): Call<Void>

    @GET("portfolio/orders")
    fun allOrders(): Call<OrdersResponse>

    /**
     * The userId is placed into the path as given, with no local check.
     */
    @GET("portfolio/{userId}/profile")
    fun profileStocks(@Path("userId") userId: String): Call<ProfileResponse>

    @GET("streams/trades")
    fun activitiesStocks(): Call<ActivitiesResponse>

    /**
     * Offset and count are fixed in the path, so no argument can request a different page.
     */
    @GET("events?offset=0&count=20")
    fun notifications(): Call<NotificationResponse>

    @GET("users/me/settings")
    fun settings(): Call<SettingResponse>

    @GET("users/pins")
    fun myWatchList(): Call<WatchListResponse>

    @GET("streams/rss/{exchange}/sectors/{sector}/stocks/{stock}")
    fun news(@Path("exchange") exchange: String,
                  @Path("sector") sector: String, @Path("stock") stock: String): Call<StockNews>

    @GET("users/{userId}/level")
    fun userLevel(@Path("userId") userId: String): Call<LevelResponse>

    @Multipart
    @POST("users/picture")
    fun imageUpload(@Part image: MultipartBody.Part): Call<ImageUploadResponse>

    /**
     * sendTokensPost and sendTokensPut target the same path but take different body types.
     */
    @POST("tokens/{userId}")
    fun sendTokensPost(@Path("userId") userId: String,
                            @Body tokenUpdate: TokenUpdate): Call<Any>

    @PUT("tokens/{userId}")
    fun sendTokensPut(@Path("userId") userId: String,
                           @Body tokenPut: TokenPut): Call<Any>

    @GET("tokens/{userId}")
    fun getUserToken(@Path("userId") userId: String): Call<TokenResponse>

    /**
     * Root-relative, with only the page segment varying; postBannerDetails uses the same prefix
     * plus /click.
     */
    @GET("/banners/5paisa/{page}")
    fun getBanner(@Path("page") page: String): Call<JsonObject>

    /**
     * An absolute URL here ignores the base URL entirely, while a relative one is resolved against
     * it.
     */
    @GET
    fun promoCode(@Url url: String): Call<PromoCodeResponse>

    @POST("/banners/5paisa/{page}/click")
    fun postBannerDetails(@Path("page") page: String): Call<Any>

    @GET("players/games")
    fun earnJoinedGame(): Call<JoinedResponse>

    @GET("games/summaries/all")
    fun earnTraders(): Call<EarnResponse>

    @GET("games/summaries/stocks")
    fun earnStocks(): Call<EarnResponse>

    @GET("games/{lgeCode}/info")
    fun earnDetailGames(@Path("lgeCode") lgeCode: String): Call<EarnDetailResponse>

    /**
     * Root-relative, so it skips any path prefix in the base URL.
     */
    @POST("/games/join")
    fun joinGame(@Body joinGame: JoinGame): Call<Any>

    /**
     * copyTradeNow and tradeNow both post to /orders and differ only in the body type serialized.
     */
    @POST("/orders")
    fun copyTradeNow(@Body copyTrade: CopyTrade): Call<Any>

    @POST("/orders")
    fun tradeNow(@Body trade: Trade): Call<Any>

    /**
     * Following and unfollowing share the path and differ only in HTTP method.
     */
    @POST("users/follow/{userId}")
    fun trakUser(@Path("userId") userId: String): Call<Void>

    @DELETE("users/follow/{userId}")
    fun unTrakUser(@Path("userId") userId: String): Call<Void>

    @GET("users/networks")
    fun networks(): Call<NetworkResponse>


    /* ------------------ PAYMENT PLANS CALLS ------------------ */

    // Fetching all subscription plans
    @GET
    fun subscriptoinPlans(@Url url: String): Call<SubscriptionPlan>

    // POST api to call for Stripe token call
    @POST
    fun getStripeToken(@Url url: String, @Body stripeToken: StripeToken): Call<Any>

    // Sends the Stripe payment data to the given endpoint
    @POST
    fun stripePayment(@Url url: String, @Body stripeToken: StripePayment): Call<Any>

    // Requests a Paytm payment
    @GET("https://payments.app.example/payments/util/pay")
    fun paytmPayment(@Query("purchaseType") purchaseType: String, @Query("itemId") itemId: String,
                     @Query("custId") custId: String, @Query("phone") phone: String,
                          @Query("email") email: String, @Query("couponCode") couponCode: String,
                          @Query("extension") extension: Boolean,
                          @Query("type") type: String): Call<PaytmPaymentResponse>

    // Sends the Paytm payment data to the given e-mail confirmation endpoint
    @POST
    fun paytmPaymentConfirmEmail(@Url url: String,
                             @Body paytmPaymentData: JsonObject): Call<Any>
}
