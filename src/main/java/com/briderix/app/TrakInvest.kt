/*
 * Sets up the application process when it starts: it installs multidex support and then registers
 * a runtime license key with SciChart so chart surfaces can be used later.
 */
package com.briderix.app

import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication

import com.scichart.charting.visuals.SciChartSurface

class TrakInvest : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()

        MultiDex.install(this)

        // A failure to set the license is caught and only printed, so app startup continues.
        try {
            SciChartSurface.setRuntimeLicenseKey("<LicenseContract>\n" +
                    "  <Customer>TradePlatform</Customer>\n" +
                    "  <OrderId>YOUR_ORDER_ID</OrderId>\n" +
                    "  <LicenseCount>1</LicenseCount>\n" +
                    "  <IsTrialLicense>false</IsTrialLicense>\n" +
                    "  <SupportExpires>12/05/2018 00:00:00</SupportExpires>\n" +
                    "  <ProductCode>SC-IOS-ANDROID-2D-PRO</ProductCode>\n" +
                    "  <KeyCode>YOUR_LICENSE_KEY_CODE</KeyCode>\n" +
                    "</LicenseContract>")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
