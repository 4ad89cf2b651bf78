/*
 * Pins the output of the AppUtils formatting and lookup functions, and of the JsonUtil currency
 * parsers, to exact strings and resource ids under Robolectric.
 */
package com.briderix;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.briderix.model.CurrencyData;
import com.briderix.utils.AppUtils;
import com.briderix.utils.JsonUtil;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The formatting and mapping rules the home, exchange, leaderboard and search screens show their figures with. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * AppUtils is a Kotlin object, reached from Java through INSTANCE.
     */
    private final AppUtils utils = AppUtils.INSTANCE;

    @Test
    public void amountsAreGroupedAndPricesCarryTheCurrencySymbol() {
        Context context = RuntimeEnvironment.getApplication();
        // Amounts get thousands separators and at most three fraction digits, rounded: 1234.5678
        // becomes 1,234.568. A whole 25000 shows no fraction.
        assertEquals("1,234,567.891", utils.getFormattedAmount(1234567.891));
        assertEquals("1,234.568", utils.getFormattedAmount(1234.5678));
        assertEquals("25,000", utils.getFormattedAmount(25000));
        // Prices are rounded to two decimals and follow the symbol and a space. SGD also uses the
        // dollar sign, and an unknown code gives a lone space.
        assertEquals("₹ 1,234.57", utils.getSymbolAndPrice(context, "INR", 1234.567));
        assertEquals("£ 4.07", utils.getSymbolAndPrice(context, "GBP", 4.07));
        assertEquals("$ 2.24", utils.getSymbolAndPrice(context, "SGD", 2.236));
        assertEquals(" ", utils.getCurrencySymbol(context, "XYZ"));
        // The arrow follows the sign and zero gets the dot. The value keeps at most two decimals
        // without trailing zeros, so -1.234 shows as -1.23%.
        assertEquals("▲ 2.5%", utils.getChangeIconAndValue(context, 2.5));
        assertEquals("▼ -1.23%", utils.getChangeIconAndValue(context, -1.234));
        assertEquals("● 0%", utils.getChangeIconAndValue(context, 0.0));
    }

    @Test
    public void bothPositionalCurrencyParsersReadTheLastCurrencyWhole() throws Exception {
        // Both parsers read the same bundled mappingsFile.json, and each must keep the full plural
        // name of the last entry.
        String mappings = JsonUtil.INSTANCE.parseFileToString(RuntimeEnvironment.getApplication(), "mappingsFile.json");
        for (List<CurrencyData> currencies : new List[] {
                JsonUtil.INSTANCE.getCurrencyData(mappings), JsonUtil.INSTANCE.getCurrencyDataSignUp(mappings)}) {
            assertEquals("Thai baht", currencies.get(currencies.size() - 1).getName_plural());
        }
    }

    @Test
    public void largeAmountsAreShortenedFromAThousandUp() {
        // Values below 1000, negative ones included, stay as a Double string, so -2500 becomes
        // -2500.0. From 1000 up they get K, M or B with two decimals: 2240 gives 2.24K.
        assertEquals("999.5", utils.currencyFormats("999.5"));
        assertEquals("-2500.0", utils.currencyFormats("-2500"));
        assertEquals("1.00K", utils.currencyFormats("1000"));
        assertEquals("2.24K", utils.currencyFormats("2240.0"));
        assertEquals("2.50M", utils.currencyFormats("2500000"));
        assertEquals("3.00B", utils.currencyFormats("3000000000"));
    }

    @Test
    public void initialsComeFromTheFirstAndLastOrTheFirstTwoWords() {
        // One word gives its capital initial, and extra spaces are ignored. Three words take the
        // first and last initials, four take the first two, and a blank name gives an empty
        // string.
        assertEquals("A", utils.getLettersFromName("asha"));
        assertEquals("AR", utils.getLettersFromName("  asha   rao "));
        assertEquals("ML", utils.getLettersFromName("Mary Ann Lee"));
        assertEquals("JP", utils.getLettersFromName("Jan Piet de Vries"));
        assertEquals("", utils.getLettersFromName("   "));
    }

    @Test
    public void exchangesAndLevelsMapToTheirImagesNamesAndColours() {
        // Exchange codes match only in lower case. lse maps to ic_stock_ise, and an upper-case NSE
        // falls back to the launcher icon.
        assertEquals(R.drawable.ic_stock_nse, utils.getExchangeImage("nse"));
        assertEquals(R.drawable.ic_stock_nsdq, utils.getExchangeImage("nsdq"));
        assertEquals(R.drawable.ic_stock_ise, utils.getExchangeImage("lse"));
        assertEquals(R.drawable.ic_stock_sgx, utils.getExchangeImage("sgx"));
        assertEquals(R.drawable.ic_stock_cry, utils.getExchangeImage("cry"));
        assertEquals(R.mipmap.ic_launcher_round, utils.getExchangeImage("NSE"));

        // Level 0 shares the badge of level 1, and level 6 has no badge. Home colours treat 0 like
        // 1, and level -1 has no name.
        assertEquals(utils.getLevelUrl(1), utils.getLevelUrl(0));
        assertEquals("https://cdn.example/assets/images/badges/badge-5.png", utils.getLevelUrl(5));
        assertEquals("", utils.getLevelUrl(6));
        assertEquals("Rookie Trader", utils.getLevelType(0));
        assertEquals("Beginner Trader", utils.getLevelType(2));
        assertEquals("Pro Trader", utils.getLevelType(5));
        assertEquals("", utils.getLevelType(-1));
        assertEquals("#ffce55", utils.getHomeBGColor(0));
        assertEquals("#ffce55", utils.getHomeBGColor(1));
        assertEquals("#36bc9b", utils.getHomeBGColor(4));
        assertEquals("#912379", utils.getHomeBGColor(6));
    }
}
