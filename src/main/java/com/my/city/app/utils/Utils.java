package com.my.city.app.utils;

import android.text.TextUtils;
import android.view.View;

import com.my.city.app.Print;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The city this build is for, the city's screen switches, and date helpers. */
public class Utils {

    public static String city_UDID = "1";
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Mobile Safari/537.36";

    public static boolean isValet_CityInfo = false;
    public static boolean isValet_Menu = false;
    public static boolean isValet_number = false;
    public static boolean showBottomTwo = false;
    public static boolean showCall_bt = false;
    public static boolean showCityNo_bt = false;
    public static boolean showMenu_bt = false;
    public static boolean showNewsFeed_info = false;
    public static boolean showWeather_info = false;

    private static final String APP_DATE = "MM/dd/yyyy";

    public static void setCityNumber(View button) {
        setCityNumber(button, true);
    }

    /** Shows the city-number button when asked to and the city has one. */
    public static void setCityNumber(View button, boolean show) {
        if (button != null) {
            button.setVisibility(show && showCityNo_bt ? View.VISIBLE : View.GONE);
        }
    }

    public static boolean isValidPhoneNo(String phone) {
        if (TextUtils.isEmpty(phone) || !phone.matches("[+0-9()\\-.\\s]+")) {
            return false;
        }
        int digits = phone.replaceAll("\\D", "").length();
        return digits >= 10 && digits <= 15;
    }

    public static String getCurDate() {
        return format(new Date(), "MMMM dd, yyyy");
    }

    public static String getDay() {
        return format(new Date(), "EEEE");
    }

    /** Week day name of a MM/dd/yyyy date, "" when it can't be read. */
    public static String getDay(String date) {
        Date d = parse(date, APP_DATE);
        return d == null ? "" : format(d, "EEEE");
    }

    /** MM/dd/yyyy date split into {short month name, day, year}. */
    public static String[] getFDate(String date) throws ParseException {
        Date d = new SimpleDateFormat(APP_DATE, Locale.US).parse(date);
        return format(d, "MMM,dd,yyyy").split(",");
    }

    /** MM/dd/yyyy date as "EEE,dd,MMM". */
    public static String parseDate1(String date) {
        Date d = parse(date, APP_DATE);
        return d == null ? "" : format(d, "EEE,dd,MMM");
    }

    public static String getFormatedDate(String date, String fromFormat, String toFormat) {
        Date d = parse(date, fromFormat);
        return d == null ? "" : format(d, toFormat);
    }

    /** Milliseconds of a date in the given format, 0 when it can't be read. */
    public static long getFormatedDate(String date, String fromFormat) {
        Date d = parse(date, fromFormat);
        return d == null ? 0 : d.getTime();
    }

    /** Milliseconds of a MM/dd/yyyy date at a HH:mm time. */
    public static long getMilli(String date, String time) {
        Date d = parse(date + " " + (TextUtils.isEmpty(time) ? "00:00" : time), APP_DATE + " HH:mm");
        if (d == null) {
            d = parse(date, APP_DATE);
        }
        return d == null ? 0 : d.getTime();
    }

    public static String getMilli2BulletinFormat(long millis) {
        return format(new Date(millis), "EEE MM/dd/yyyy");
    }

    public static String getMilli2OpinionFormat(long millis) {
        return format(new Date(millis), "yyyy-MM-dd");
    }

    /** Opinion date from the server (yyyy-MM-dd... or a unix timestamp) as MM/dd/yyyy. */
    public static String getOpinion_Dateformate(String serverDate) {
        Date d = parseServerDate(serverDate);
        return d == null ? serverDate : format(d, APP_DATE);
    }

    /** Opinion date from the server as "dd MMM". */
    public static String getOpinion_Hformate(String serverDate) {
        Date d = parseServerDate(serverDate);
        return d == null ? serverDate : format(d, "dd MMM");
    }

    private static Date parseServerDate(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        if (v.matches("\\d{9,13}")) {
            long time = Long.parseLong(v);
            return new Date(v.length() > 10 ? time : time * 1000);
        }
        return parse(v, "yyyy-MM-dd");
    }

    private static Date parse(String value, String pattern) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value.trim());
        } catch (ParseException e) {
            Print.log(e);
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
