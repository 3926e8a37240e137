/*
 * Formats prices, counts, file sizes and units for display, and applies them to TextViews. The
 * string helpers return new strings. The TextView helpers read the view's current text, swap the
 * half-width or full-width yen sign for the money_unit resource, and write back a SpannableString
 * that shrinks the unit and the decimal digits to 70% of the text size. showIntegralPrice is
 * reached from showProductPrice and showItemIntegralPrice; it uses the first decimal number in the
 * existing text as the place to put a price formatted from cents, a points amount, or both.
 * Amounts arrive in cents and pass through centsToYuan.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.Product;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceTextUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Truncates rather than rounds: 3dp at density 1.5 is 4.5, which is returned as 4.
     */
    public static int dpToPx(Context context, int val) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, dm);
    }

    /**
     * Rounds half up for non-negative input: 3px at density 2.0 is 1.5 + 0.5, which is returned as
     * 2.
     */
    public static int pxToDp(Context context, int val) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (val / scale + 0.5f);
    }

    /**
     * Below 10,000 the count prints as it is, negatives included. Larger counts are scaled and
     * shown with at most one fraction digit in the default locale: 12,345 becomes 1.2 with 万, and
     * 250,000,000 becomes 2.5 with 亿.
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }

        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(1);
        return count < 100000000 ? formatter.format(count / 10000.f) + "万" : formatter.format(count / 100000000.f) + "亿";
    }

    /**
     * Same scaling as formatCount but with no second tier, so 150,000,000 becomes 15,000W with the
     * default locale's grouping.
     */
    public static String formatCountW(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }

        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(1);
        return formatter.format(count / 10000.f) + "W";
    }

    public static String replaceMoneyUnit(Context context, String text) {
        String money_sign;
        // Only one kind of yen sign is replaced. If the half-width sign appears anywhere, any
        // full-width signs in the same text are kept. Null text throws.
        if (text.contains("\u00A5")) {
            money_sign = "\u00A5";
        } else {
            money_sign = "\uFFE5";
        }
        String dunit = context.getResources().getString(R.string.money_unit);
        return text.replace(money_sign, dunit);
    }

    /**
     * product_unit_text is a placeholder inside the text. An empty unit returns the text
     * unchanged.
     */
    public static String replaceProductUnit(Context context, String text, String unit) {
        if (TextUtils.isEmpty(unit))
            return text;

        String dunit = context.getResources().getString(R.string.product_unit_text);
        return text.contains(dunit) ? text.replace(dunit, unit) : text;
    }

    /**
     * Drops trailing zero decimals: "5.00" gives "5", "5.10" gives "5.1" and "5.0" gives "5". The
     * replace removes every ".00" in the string, not only the last one. Null or empty input gives
     * "".
     */
    public static String trimPrice(String text) {

        if (TextUtils.isEmpty(text)) {
            return "";
        }

        if (text.endsWith(".00")) {
            text = text.replace(".00", "");
        }

        if (text.contains(".") && text.endsWith("0")) {
            text = text.substring(0, text.length() - (text.endsWith(".0") ? 2 : 1));
        }

        return text;
    }

    /**
     * The double constructor keeps the exact binary value, so fractional cents give long
     * expansions. Dividing by 100 always terminates, so no ArithmeticException is thrown. The
     * result keeps the smallest exact scale: 1999 gives 19.99 and 1200 gives 12.
     */
    public static BigDecimal centsToYuan(double cents) {
        return new BigDecimal(cents).divide(new BigDecimal(100));
    }

    public static BigDecimal centsToYuan(long cents) {
        return new BigDecimal(cents).divide(new BigDecimal(100));
    }

    /**
     * Below 1 MiB the size is shown in KB, otherwise in M, each with up to two decimals: 1,536
     * bytes gives 1.5KB and 3,145,728 gives 3M.
     */
    public static String formatFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("###.##");
        float param = 1024 * 1024;
        float sizeInMb = fileS / param;
        String fileSizeString = "";
        if (sizeInMb < 1) {
            fileSizeString = df.format(new Float(fileS / 1024.f).doubleValue()) + "KB";
        } else {
            fileSizeString = df.format(new Float(sizeInMb).doubleValue()) + "M";
        }
        return fileSizeString;
    }

    /**
     * Any spans already on the view are lost, because the text is rebuilt from toString().
     */
    public static void applyMoneyUnit(TextView view) {
        String text = view.getText().toString();
        String dunit = view.getResources().getString(R.string.money_unit);
        String money_sign;
        if (text.contains("\u00A5")) {
            money_sign = "\u00A5";
        } else {
            money_sign = "\uFFE5";
        }
        text = text.replace(money_sign, dunit);
        view.setText(text);
    }

    public static void applyMoneyUnitSpan(TextView view) {
        String text = view.getText().toString();
        String dunit = view.getResources().getString(R.string.money_unit);
        String money_sign;
        if (text.contains("\u00A5")) {
            money_sign = "\u00A5";
        } else {
            money_sign = "\uFFE5";
        }
        text = text.replace(money_sign, dunit);
        // Despite its name, density holds the text size in dp: 20px at density 2.0 is 10dp, so the
        // unit and decimals are drawn at 7dp.
        float density = view.getTextSize() / view.getResources().getDisplayMetrics().density;
        int moneyTextSize = (int) (density * 0.7);
        SpannableString spannableString = new SpannableString(text);
        Logger.d("replaceUnit content : " + text);
        int lastIndex = 0;
        while (!TextUtils.isEmpty(dunit) && text.indexOf(dunit, lastIndex) > -1) {

            int index = text.indexOf(dunit, lastIndex);
            // Advancing by one rather than by the unit length also finds overlapping occurrences,
            // and each one gets its own span.
            lastIndex = index + 1;

            if (index >= 0 && index < text.length()) {
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(moneyTextSize, true);
                spannableString.setSpan(sizeSpan, index, index + dunit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        lastIndex = 0;
        // Every dot gets a span covering it and up to two following characters; if those
        // characters are not all digits, the span is cut by one. "12.50" gets ".50", and "12.5"
        // followed by a unit character gets ".5".
        while (text.indexOf(".", lastIndex) > -1) {
            int index = text.indexOf(".", lastIndex);
            lastIndex = index + 1;
            if (index >= 0 && index < text.length()) {
                int end = index + 3 > text.length() ? text.length() : index + 3;
                if (lastIndex < end) {
                    String precent = text.substring(lastIndex, end);
                    if (!TextUtils.isDigitsOnly(precent)) {
                        end--;
                    }
                }
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(moneyTextSize, true);
                spannableString.setSpan(sizeSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(spannableString);
    }

    public static void showEarning(TextView tv, double earning) {

        Context ctx = tv.getContext();

        // Profit is shown only when the session's level id is a positive Integer; any other value,
        // including null, counts as -1.
        Object userIdObj = UserSession.getInstance().getAttribute(ctx, "level", "id");
        int userId = userIdObj instanceof Integer ? (int) userIdObj : -1;

        // 是否显示赚多少钱
        if (earning < 1.0 || ctx.getResources().getInteger(R.integer.show_distribution_profits) == 0 || userId <= 0) {
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setVisibility(View.VISIBLE);

        Logger.d("setEarning : " + earning);

        int color = ctx.getResources().getColor(R.color.color_limit_buy);
        tv.setTextColor(color);

        String earningStr = String.format(ctx.getString(R.string.product_share_earning), PriceTextUtils.centsToYuan(earning));
        // Only a trailing ".00", or a single trailing zero after a dot, is trimmed, and only when
        // the formatted resource string ends with the number.
        if (earningStr.endsWith(".00")) {
            earningStr = earningStr.replace(".00", "");
        } else if (earningStr.contains(".") && earningStr.endsWith("0")) {
            earningStr = earningStr.substring(0, earningStr.length() - 1);
        }
        String earnPre = ctx.getString(R.string.product_share_earning_pre);
        earnPre += earningStr;
        float density = tv.getTextSize() / tv.getResources().getDisplayMetrics().density;
        int moneyTextSize = (int) (density * 0.7);
        // Only the prefix is shrunk to 70%; the amount keeps the view's full size.
        int preLength = ctx.getString(R.string.product_share_earning_pre).length();
        SpannableString spannableString = new SpannableString(earnPre);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(moneyTextSize, true);
        spannableString.setSpan(sizeSpan, 0, preLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    /**
     * Call this after the price text is set, because a later setText would replace the mask.
     * Nothing happens unless not_login_hide_price is 1.
     */
    public static void hidePriceIfNotLogin(TextView view) {
        Context context = view.getContext();
        int appStrategyNum = context.getResources().getInteger(R.integer.not_login_hide_price);
        if (appStrategyNum == 1) {
            if (!UserSession.getInstance().isLoggedIn(context)) {
                view.setText("***");
            }
        }
    }

    public static void showItemIntegralPrice(TextView view, int contentRes, boolean integralShopEnable, Item item) {
        // contentRes is passed through as the highlight color resource.
        showIntegralPrice(view, contentRes, integralShopEnable, item.getIntegralShopAmount(), item.getPrice());
    }

    public static void showIntegralPrice(TextView view, boolean integralShopEnable, int amount, long price) {
        showIntegralPrice(view, R.color.text_color_high_light, integralShopEnable, amount, price);
    }

    /**
     * The first "digits.digits" number in the view's text only marks where the new value goes; the
     * value itself comes from price and amount. A price of zero or less shows only the points
     * amount. A positive price with a positive amount shows price plus points, and a positive
     * price alone shows just the price. When integralShopEnable is false, the view only gets
     * applyMoneyUnitSpan.
     */
    public static void showIntegralPrice(TextView view, int textHighLight, boolean integralShopEnable, int amount, long price) {
        if (integralShopEnable) {
            String text = view.getText().toString();
            String unit = view.getResources().getString(R.string.product_integral_mall_txt);
            String moneyUnit = view.getResources().getString(R.string.money_unit);
            String money_sign;
            if (text.contains("\u00A5")) {
                money_sign = "\u00A5";
            } else {
                money_sign = "\uFFE5";
            }
            text = text.replace(money_sign, moneyUnit);
            Logger.d("unit.length : " + moneyUnit.length());
            int color = view.getResources().getColor(textHighLight);
            // Locale.US keeps "." as the decimal separator, so the regexes and dot searches below
            // match. For example, 1250 cents becomes "12.50".
            String priceFormat = String.format(Locale.US, "%1$.2f", PriceTextUtils.centsToYuan(price));
            float density = view.getTextSize() / view.getResources().getDisplayMetrics().density;
            // Sizes are in dp: 70% for units and decimals, 120% for the points figure.
            int moneyTextSize = (int) (0.7 * density);
            int integralTextSize = (int) (density * 1.2);
            SpannableString spannableString;
            if (price <= 0) {
                // The money unit is removed from the whole text, so the unit followed by 0.00 with
                // amount 500 becomes 500 plus the points label. The first digit run is then
                // enlarged, bolded and colored together with the label, and everything after the
                // digits is shrunk.
                text = text.replaceAll("(\\d+\\.\\d+)", amount + unit);
                text = text.replace(moneyUnit, "");
                Logger.d("content : " + text);
                spannableString = new SpannableString(text);
                Matcher integralMatcher = Pattern.compile("(\\d+)").matcher(text);
                if (integralMatcher.find()) {
                    int integralValueStart = integralMatcher.start();
                    int integralValueEnd = integralMatcher.end();
                    Logger.d("integralValueStart : " + integralValueStart);
                    Logger.d("integralValueEnd : " + integralValueEnd);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(integralTextSize, true);
                    spannableString.setSpan(sizeSpan, integralValueStart, integralValueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(styleSpan, integralValueStart, integralValueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(moneyTextSize, true);
                    spannableString.setSpan(sizeSpan2, integralValueEnd, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int hightColorStart = integralValueStart;
                    int hightColorEnd = integralValueEnd + unit.length();
                    Logger.d("hightColorStart : " + hightColorStart);
                    Logger.d("hightColorEnd : " + hightColorEnd);
                    if (hightColorStart >= 0 && hightColorEnd > hightColorStart && hightColorEnd <= text.length()) {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                        spannableString.setSpan(foregroundColorSpan, hightColorStart, hightColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                if (amount > 0) {
                    // Take a one-character money unit M and points label U, with price 1250 and
                    // amount 300. "M12.50" becomes "M12.50+300U". M is shrunk, "12.50" is bolded,
                    // ".50+" is shrunk so the whole yuan stay full size, "300" is enlarged and
                    // bolded, and U is shrunk. The color runs from M to the end of U.
                    text = text.replaceAll("(\\d+\\.\\d+)", priceFormat + "+" + amount + unit);
                    Logger.d("content : " + text);
                    spannableString = new SpannableString(text);
                    int precentIndex = text.indexOf(".");
                    int moneyValueStart = 0;
                    int moneyValueEnd = 0;
                    Matcher moneyMatcher = Pattern.compile("(\\d+\\.\\d+)").matcher(text);
                    if (moneyMatcher.find()) {
                        moneyValueStart = moneyMatcher.start();
                        moneyValueEnd = moneyMatcher.end();
                        Logger.d("moneyValueStart : " + moneyValueStart);
                        Logger.d("moneyValueEnd : " + moneyValueEnd);
                        if (moneyValueStart > 0 && !TextUtils.isEmpty(moneyUnit)) {
                            // Searches backward from the number for the nearest money unit, so any
                            // text between that unit and the number is shrunk too.
                            int moneyUnitIndex = text.lastIndexOf(moneyUnit, moneyValueStart);
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(moneyTextSize, true);
                            if (moneyUnitIndex >= 0) {
                                spannableString.setSpan(sizeSpan, moneyUnitIndex, moneyValueStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(styleSpan, moneyValueStart, moneyValueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    int integralValueStart = 0;
                    int integralValueEnd = 0;
                    Matcher matcher = Pattern.compile("\\+(\\d+)").matcher(text);
                    if (matcher.find()) {
                        integralValueStart = matcher.start() + 1;
                        integralValueEnd = matcher.end();
                        Logger.d("integralValueStart : " + integralValueStart);
                        Logger.d("integralValueEnd : " + integralValueEnd);
                        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(moneyTextSize, true);
                        // precentIndex is the first dot in the whole text, so this shrink assumes
                        // no dot comes before the price.
                        spannableString.setSpan(sizeSpan2, precentIndex, integralValueStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(integralTextSize, true);
                        spannableString.setSpan(sizeSpan, integralValueStart, integralValueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(styleSpan, integralValueStart, integralValueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan sizeSpan3 = new AbsoluteSizeSpan(moneyTextSize, true);
                        spannableString.setSpan(sizeSpan3, integralValueEnd, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The highlight start assumes the money unit sits right before the number. The
                    // bounds check drops the color when the range falls outside the text.
                    int hightColorStart = moneyValueStart - moneyUnit.length();
                    int hightColorEnd = integralValueEnd + unit.length();
                    Logger.d("hightColorStart : " + hightColorStart);
                    Logger.d("hightColorEnd : " + hightColorEnd);
                    if (hightColorStart >= 0 && hightColorEnd > hightColorStart && hightColorEnd <= text.length()) {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                        spannableString.setSpan(foregroundColorSpan, hightColorStart, hightColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    text = text.replaceAll("(\\d+\\.\\d+)", priceFormat);
                    Logger.d("content : " + text);
                    spannableString = new SpannableString(text);
                    int precentIndex = text.indexOf(".");
                    Matcher moneyMatcher = Pattern.compile("(\\d+\\.\\d+)").matcher(text);
                    if (moneyMatcher.find()) {
                        int moneyValueStart = moneyMatcher.start();
                        int moneyValueEnd = moneyMatcher.end();
                        Logger.d("moneyValueStart : " + moneyValueStart);
                        Logger.d("moneyValueEnd : " + moneyValueEnd);
                        if (moneyValueStart > 0 && !TextUtils.isEmpty(moneyUnit)) {
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(moneyTextSize, true);
                            // The unit is assumed to sit directly before the number, so its span
                            // starts moneyUnit.length() characters earlier.
                            spannableString.setSpan(sizeSpan, moneyValueStart - moneyUnit.length(), moneyValueStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(styleSpan, moneyValueStart, moneyValueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(moneyTextSize, true);
                        // Everything from the first dot to the end of the text is shrunk, which
                        // covers the cents and any trailing text.
                        spannableString.setSpan(sizeSpan2, precentIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int hightColorStart = moneyValueStart - moneyUnit.length();
                        int hightColorEnd = moneyValueEnd;
                        Logger.d("hightColorStart : " + hightColorStart);
                        Logger.d("hightColorEnd : " + hightColorEnd);
                        if (hightColorStart >= 0 && hightColorEnd > hightColorStart && hightColorEnd <= text.length()) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                            spannableString.setSpan(foregroundColorSpan, hightColorStart, hightColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            view.setText(spannableString);
        } else {
            PriceTextUtils.applyMoneyUnitSpan(view);
        }
    }

    /**
     * Does the same unit and decimal shrinking as applyMoneyUnitSpan, but on the caller's
     * SpannableString. That string is changed in place, keeps its existing spans, and has no yen
     * sign replaced.
     */
    public static void applyMoneyUnitSpans(TextView view, SpannableString spannableString) {
        String text = spannableString.toString();
        String unit = view.getResources().getString(R.string.money_unit);
        float density = view.getTextSize() / view.getResources().getDisplayMetrics().density;
        int moneyTextSize = (int) (density * 0.7);
        int lastIndex = 0;
        while (!TextUtils.isEmpty(unit) && text.indexOf(unit, lastIndex) > -1) {
            int index = text.indexOf(unit, lastIndex);
            lastIndex = index + 1;
            if (index >= 0 && index < text.length()) {
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(moneyTextSize, true);
                spannableString.setSpan(sizeSpan, index, index + unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        lastIndex = 0;
        while (text.indexOf(".", lastIndex) > -1) {
            int index = text.indexOf(".", lastIndex);
            lastIndex = index + 1;
            if (index >= 0 && index < text.length()) {
                int end = index + 3 > text.length() ? text.length() : index + 3;
                if (lastIndex < end) {
                    String precent = text.substring(lastIndex, end);
                    if (!TextUtils.isDigitsOnly(precent)) {
                        end--;
                    }
                }
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(moneyTextSize, true);
                spannableString.setSpan(sizeSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(spannableString);
    }

    /**
     * TextView form of replaceProductUnit. An empty unit leaves the view untouched; otherwise any
     * existing spans are dropped.
     */
    public static void setProductUnit(TextView view, String unit) {
        if (TextUtils.isEmpty(unit))
            return;
        String text = view.getText().toString();
        String dunit = view.getResources().getString(R.string.product_unit_text);
        text = text.contains(dunit) ? text.replace(dunit, unit) : text;
        view.setText(text);
    }

    public static void showProductPrice(TextView view, Product product) {
        // The integral-shop flag decides both which price in cents is shown and whether the points
        // layout is used. The highlight color is the default one.
        long price = product.isIntegralShopFlag() ? product.getIntegralShopPrice() : product.getPrice();
        PriceTextUtils.showIntegralPrice(view, product.isIntegralShopFlag(), product.getIntegralShopAmount(), price);
    }
}
