/*
 * Works in two stages. parse reads a waste events reply into TrashInfo beans, copying the
 * frequency options with their array values upper-cased. convertIntoCalendar then turns each
 * TrashInfo into a CalendarEvent whose rec_type encodes the recurrence. A start date that fits
 * none of three formats drops that pickup. Recurring pickups end one year after today or after
 * their start, whichever is later, and one-off pickups start and end on the same moment.
 */
package com.my.city.app.parser;

import com.my.city.app.Print;
import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.FrequencyOption;
import com.my.city.app.beans.TrashInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Parses the waste pickup schedule of an address and turns it into recurring calendar events. */
public class WasteCalendarParser {
    /**
     * Format of the start and end strings written into every event.
     */
    private static final String EVENT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Tried in order with strict parsing, and the first pattern that parses wins; parse reads only
     * a leading match, so a value with a time also matches the first pattern.
     */
    private static final String[] INPUT_DATE_FORMATS = {EVENT_DATE_FORMAT, "yyyy-MM-dd", "MM/dd/yyyy"};
    /**
     * Index is the day number written into the weekly rec_type, SUN 0 to SAT 6, the same as
     * Calendar.DAY_OF_WEEK minus 1.
     */
    private static final String[] WEEK_DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    /** Reads response_data[] of a waste events reply. */
    public static ArrayList<TrashInfo> parse(String json) {
        ArrayList<TrashInfo> trashInfos = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(json).optJSONArray("response_data");
            // A missing response_data gives an empty list, and entries that are not objects are
            // skipped.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                TrashInfo trashInfo = new TrashInfo();
                trashInfo.setCategory(item.optString("category", ""));
                trashInfo.setCategoryId(item.optString("category_id", ""));
                trashInfo.setStartDate(item.optString("start_date", ""));
                trashInfo.setWasteAddressID(item.optString("waste_address_id", ""));
                // Missing text fields become empty strings, and a missing is_recurring becomes
                // "no".
                trashInfo.setIsRecurring(item.optString("is_recurring", "no"));

                JSONObject options = item.optJSONObject("frequency_options");
                if (options != null) {
                    FrequencyOption frequencyOption = new FrequencyOption();
                    frequencyOption.setRecurringFreq(options.optString("reccuring_frequency", ""));
                    frequencyOption.setNumberOfWeeks(options.optString("number_of_weeks", ""));
                    addAll(options.optJSONArray("month_dates"), frequencyOption.getMonthDates());
                    addAll(options.optJSONArray("days_of_week"), frequencyOption.getDayOfWeek());
                    addAll(options.optJSONArray("year_dates"), frequencyOption.getYearDate());
                    trashInfo.setFrequencyOption(frequencyOption);
                }
                trashInfos.add(trashInfo);
            }
        } catch (Exception e) {
            // Malformed JSON is logged, and the pickups parsed before the error are still
            // returned.
            Print.log(e);
        }
        return trashInfos;
    }

    private static void addAll(JSONArray values, ArrayList<String> target) {
        for (int i = 0; values != null && i < values.length(); i++) {
            // Locale.US keeps the upper-casing the same on every device, whatever its language.
            target.add(values.optString(i, "").toUpperCase(Locale.US));
        }
    }

    /**
     * One calendar event per pickup, its recurrence in EventIterator's rec_type form:
     * day_1, week_N___days#count, monthly_1_dates#count, yearly_1_MM/DD#count.
     */
    public static ArrayList<CalendarEvent> convertIntoCalendar(ArrayList<TrashInfo> trashInfos) {
        ArrayList<CalendarEvent> events = new ArrayList<>();
        for (TrashInfo trashInfo : trashInfos) {
            Calendar start = parseDate(trashInfo.getStartDate());
            if (start == null) {
                // Pickups whose start date cannot be parsed produce no event.
                continue;
            }
            Calendar end = (Calendar) start.clone();
            String recType = "";
            FrequencyOption option = trashInfo.getFrequencyOption();
            // A pickup marked "yes" in any letter case but without frequency_options stays
            // one-off, with an empty rec_type.
            if ("yes".equalsIgnoreCase(trashInfo.getIsRecurring()) && option != null) {
                recType = getRecType(option, start);
                // The end is one year past the later of now and the start: a past start ends a
                // year from today, and a future start ends a year after itself.
                Calendar horizon = Calendar.getInstance();
                if (horizon.before(start)) {
                    horizon = (Calendar) start.clone();
                }
                horizon.add(Calendar.YEAR, 1);
                end = horizon;
            }

            SimpleDateFormat format = new SimpleDateFormat(EVENT_DATE_FORMAT, Locale.US);
            CalendarEvent event = new CalendarEvent();
            event.setWasteCalendarEvent(true);
            event.setId("");
            event.setServer_id("");
            event.setMenu_id("");
            // Built from the category id, so two pickups of the same category get the same
            // event_id.
            event.setEvent_id("WASTE_" + trashInfo.getCategoryId());
            event.setEvent_pid("");
            event.setEvent_length("");
            event.setCalendar_type("waste");
            event.setTitle(trashInfo.getCategory());
            event.setDescription(trashInfo.getCategory());
            event.setVenue("");
            event.setAddress("");
            event.setLatitude("");
            event.setLongitude("");
            // The start keeps its parsed time of day, while starttime and endtime are always
            // "00:00".
            event.setStartdate(format.format(start.getTime()));
            event.setEnddate(format.format(end.getTime()));
            event.setStarttime("00:00");
            event.setEndtime("00:00");
            event.setRec_type(recType);
            events.add(event);
        }
        return events;
    }

    private static String getRecType(FrequencyOption option, Calendar start) {
        // The frequency flags are tested in the order daily, weekly, monthly, yearly, and the
        // first match wins; none gives an empty rec_type.
        if (option.isDailyEvent()) {
            return "day_1___";
        }
        if (option.isWeeklyEvent()) {
            StringBuilder days = new StringBuilder();
            for (String day : option.getDayOfWeek()) {
                for (int i = 0; i < WEEK_DAYS.length; i++) {
                    // Prefix match: "MON" and "MONDAY" both give 1. Days [MON, THU] with
                    // number_of_weeks "2" give "week_2___1,4#53", and a day listed twice is
                    // written twice.
                    if (day.toUpperCase(Locale.US).startsWith(WEEK_DAYS[i])) {
                        days.append(days.length() > 0 ? "," : "").append(i);
                    }
                }
            }
            if (days.length() == 0) {
                // When no listed day is recognised, the start date's weekday is used.
                days.append(start.get(Calendar.DAY_OF_WEEK) - 1);
            }
            return "week_" + parsePositive(option.getNumberOfWeeks()) + "___" + days + "#53";
        }
        if (option.isMonthlyEvent()) {
            String dates = option.getMonthDates().isEmpty()
                    ? String.valueOf(start.get(Calendar.DAY_OF_MONTH)) : join(option.getMonthDates(), "[^0-9]");
            return "monthly_1_" + dates + "#24";
        }
        if (option.isYearlyEvent()) {
            String dates = option.getYearDate().isEmpty()
                    ? (start.get(Calendar.MONTH) + 1) + "/" + start.get(Calendar.DAY_OF_MONTH) : join(option.getYearDate(), "[^0-9/]");
            return "yearly_1_" + dates + "#2";
        }
        return "";
    }

    /** Comma-joins the values, dropping the characters EventIterator cannot parse. */
    private static String join(ArrayList<String> values, String invalidChars) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            String cleaned = value.replaceAll(invalidChars, "");
            if (cleaned.length() > 0) {
                joined.append(joined.length() > 0 ? "," : "").append(cleaned);
            }
        }
        return joined.toString();
    }

    /**
     * Null, blank, non-numeric, zero and negative values all give 1, and "3" gives 3; a null value
     * throws inside the try and also gives 1.
     */
    private static int parsePositive(String value) {
        try {
            return Math.max(1, Integer.parseInt(value.trim()));
        } catch (Exception e) {
            return 1;
        }
    }

    private static Calendar parseDate(String value) {
        if (value == null) {
            return null;
        }
        for (String pattern : INPUT_DATE_FORMATS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Strict parsing rejects a month of 13 or day 32 instead of rolling it into the
                // next month.
                format.setLenient(false);
                Date date = format.parse(value);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return calendar;
            } catch (ParseException ignore) {
            }
        }
        return null;
    }
}
