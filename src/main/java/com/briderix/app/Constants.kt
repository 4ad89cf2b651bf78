/*
 * Collects app-wide constant values in one object: timing numbers, string keys for Intent extras
 * and stored user state, external and asset URLs, URL path fragments, and fixed token strings.
 * Each value is a compile-time constant, so other code reads it directly with no setup or call
 * order. A key only works if the writing and reading sides use the same constant.
 * WatchListStocksAdapter does this when it passes exchange and stock to StockDetailsActivity.
 */
package com.briderix.app

object Constants {

    const val SPLASH_TIME: Long = 2000
    const val TIME_OUT: Long = 60

    const val Authorization: String = ""

    /**
     * KEY_EXCHANGE and KEY_STOCK are the extra names WatchListStocksAdapter puts on the Intent for
     * StockDetailsActivity, so the reading side must use these same constants.
     */
    const val KEY_EXCHANGE = "keyExchange"
    const val KEY_STOCK = "keyStock"
    const val KEY_CODE = "keyCode"
    const val KEY_CURRENCY = "keyCurrency"
    const val KEY_LONG = "keyLong"
    const val KEY_SHORT = "keyShort"
    const val KEY_HIGH = "keyHigh"
    const val KEY_LOW = "keyLow"
    const val KEY_ALIAS = "keyAlias"
    const val KEY_MORE = "keyMore"
    const val KEY_SECTOR = "keySector"
    const val isLogEnabled = true


    const val IS_SIGN_IN = "isSignIn"
    const val USER_NAME = "userName"
    const val USER_PASSWORD = "userPassword"
    const val USER_SUBSCRIBED = "UserSubscribed"


    const val LOGIN_NAME = "loginName"
    const val LOGIN_USER_ID = "userID"
    const val LOGIN_CURRENCY_SYMBOL = "currencySymbol"
    const val LOGIN_CURRENCY = "currency"
    const val LOGIN_COUNTRY = "country"

    const val SIGN_UP_COUNTRY = "signUpCountry"
    const val SIGN_UP_CURRENCY = "signUpCurrency"

    const val EXIT_DIALOG = "exitDialog"
    const val LOGOUT_DIALOG = "logoutDialog"


    const val TWITTER_URL = "https://mobile.twitter.com/tradeplatform"
    const val YOUTUBE_URL = "https://www.youtube.com/channel/tradeplatform"
    const val BLOG_URL = "http://blog.tradeplatform.example"
    const val HELP_URL = "https://help.tradeplatform.example"
    const val FACEBOOK_URL = "https://m.facebook.com/tradeplatform/"
    const val VALUE_EMAIL = "support@tradeplatform.example"


    /**
     * This key's string does not match its name, so code should refer to the constant and not
     * rebuild the literal from the name; the same holds for KEY_COMPANY_NAME.
     */
    const val KEY_EARN_ID = "keyUserNetwork"


    const val KEY_URL = "keyURL"
    const val VALUE_BLOG = "valueBlog"
    const val VALUE_FACEBOOK = "valueFacebook"
    const val VALUE_TWITTER = "valueTwitter"
    const val VALUE_HELP = "valueHelp"


    const val KEY_PAYMENT = "keyPayment"
    const val KEY_PLAN_TYPE_NAME = "keyPlanTypeName"
    const val KEY_PLAN_TYPE = "keyPlanType"
    const val KEY_TRADE_LIMIT = "keyTradeLimit"


    const val KEY_PORTFOLIO_BALANCE = "keyPortfolioBalance"
    const val KEY_EXCHANGE_RATE = "keyExchangeRate"
    const val KEY_COMPANY_NAME = "keyPinUnpin"
    const val KEY_STOCK_PRICE = "keyStockPrice"

    const val KEY_GLOBAL_USER_ID = "keyUserId"

    const val PORTFOLIO_BALANCE = "portFolioBalance"
    const val VALUE_BANNER = "valueBanner"


    const val NOTIFICATION_SYMBOL = "symbol"
    const val NOTIFICATION_EXCHANGE = "exchange"

    const val NOTIFICATION_FEATURE_TYPE = "featureType"

    const val NOTIFICATION_USER_ID = "userId"

    const val NOTIFICATION_GAME_ID = "gameId"

    const val NOTIFICATION_TYPE = "type"

    const val NOTIFICATION_POST = "postLink"

    const val NOTIFICATION_BIG_IMAGE = "imageUrl"

    const val IS_NOTIFICATION = "isNotification"


    /**
     * Both image bases end in a slash, so a caller appends only the file path.
     */
    const val STOCK_URL = "https://s3-ap-southeast-1.amazonaws.com/tradeplatform-assets/assets/images/exchanges/"
    const val SECTOR_IMAGE_URL = "https://s3-ap-southeast-1.amazonaws.com/tradeplatform-assets/assets/images/sectors/"

    const val BASE_URL = "https://app.tradeplatform.example/"
    const val TEST_URL = "http://203.0.113.10:30440/"
    const val EARN_URL = "https://s3-ap-southeast-1.amazonaws.com/tradeplatform-assets/"
    const val IMG_URL = "https://s3-ap-southeast-1.amazonaws.com/tradeplatform-assets/"
    /**
     * This base has no scheme, so it is not an absolute URL until one is prefixed.
     */
    const val ERROR_IMG_URL = "//s3-ap-southeast-1.amazonaws.com/tradeplatform-assets/"
    const val PAYMENTS_URL = "https://payments.tradeplatform.example/payments/"
    /**
     * This value ends partway through a file name, so whatever is appended completes the name
     * right after the hyphen.
     */
    const val LEVEL_URL = "https://s3-ap-southeast-1.amazonaws.com/tradeplatform-assets/assets/images/badges/badge-"
    const val PLAY_SESSION = "play_session"
    /**
     * PLANS has no leading slash, so appending it to BASE_URL, which ends in one, leaves exactly
     * one slash between them.
     */
    const val PLANS = "util/mobile/plans"
    const val DUMMY_NET_NOT_IMG = "/assets/images/dummyUser.jpg"
    const val DUMMY_SEARCH_IMG = "/assets/app/images/dummyUser.jpg"

    const val USER_IMAGE = "userImage"
    const val USER_FULL_NAME = "userFullName"
    const val USER_COLOR_CODE = "userColorCode"
    const val USER_LEVEL = "userLevel"


    const val TRAK = "trak"
    const val UNTRAK = "unTrak"
    const val PIN = "pin"
    const val UNPIN = "unPin"
    const val PORTFOLIO_ROUNDED_GAIN = "roundedOverallGain"

    const val IS_DEEP_LINKING = "isDeepLinking"
    const val DEEP_LINKING_TYPE = "deepLinkingEventType"
    const val HOME_SCREEN = "home"
    const val EARN_SCREEN = "earn"
    /**
     * The screen names differ in case, with BANNER_SCREEN capitalised unlike the rest, so any
     * case-sensitive match must keep each value exactly as written.
     */
    const val BANNER_SCREEN = "BannerScreen"
    const val MORE_SCREEN = "more"
    const val ACTIVITY_SCREEN = "activities"
    const val KEY_BANNER_LINK = "keyBannerLink"
    const val KEY_BANNER_IMAGE = "keyBannerImage"


}
