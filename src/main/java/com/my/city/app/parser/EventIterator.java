/*
 * Expands calendar records into one Event per occurrence and keeps them in an in-memory list that
 * can then be sorted or filtered by month or from a given day. startParsing reads each record's
 * rec_type, picks a daily, weekly, weekday-in-month, day-of-month or month/day-yearly generator,
 * and each generator steps forward from the record start, clipped to a recent window, calling
 * addEvent until the end date or the occurrence cap stops it. The occurence field carries the cap
 * from startParsing into the generator, so it is reset and clamped before each generator call.
 * After expansion, deleteRecords drops occurrences that another record flags by pid and date.
 * Occurrence dates travel as "MM/dd/yyyy" strings in the default time zone.
 */
package com.my.city.app.parser;

import android.text.TextUtils;

import com.my.city.app.Print;
import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Event;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class EventIterator {
	/**
	 * Shared result list; startParsing only appends, so a second call adds to earlier results
	 * unless clearAllEvents runs first.
	 */
	private List<Event> events;

	/**
	 * Per-record repeat cap passed from startParsing to the populate methods; -1 means the
	 * rec_type gave no "#n" count. The span branch reuses it as a day count.
	 */
	private int occurence = -1;

	/**
	 * Keys are epoch milliseconds written as decimal strings; only the presence of a key is ever
	 * checked.
	 */
	private HashMap<String, Boolean> dataLoaded;

	public EventIterator() {
		events = new ArrayList<Event>();
		dataLoaded = new HashMap<String, Boolean>();
	}

	/**
	 * Records with an empty or "0" event_pid and a real rec_type are expanded as recurrences;
	 * records with an empty rec_type become one event, or one per day when they span several
	 * dates. A null or empty list leaves the event list untouched.
	 */
	public void startParsing(List<CalendarEvent> calenderEvents) {
		if (calenderEvents != null && calenderEvents.size() > 0) {
			for (int i = 0, sz = calenderEvents.size(); i < sz; i++) {

				CalendarEvent calenderEvent = calenderEvents.get(i);

				String startdate = calenderEvent.getStartdate();
				String enddate = calenderEvent.getEnddate();
				String event_pid = calenderEvent.getEvent_pid().toString();
				String event_rec_type = calenderEvent.getRec_type().toString();

				Print.printMessage("RecType", "#" + event_rec_type
						+ "MainFormat" + calenderEvent.getTitle());

				// microFormat begins
				Calendar startDate = getCalendar(startdate);

				// A record with a nonzero pid and a nonempty rec_type matches neither branch and
				// yields no events here; it only feeds deleteRecords.
				if ((event_pid.length() == 0 || event_pid.equalsIgnoreCase("0"))
						&& (!event_rec_type.trim().equalsIgnoreCase("")
						&& !event_rec_type.trim().equalsIgnoreCase("none") && !event_rec_type
						.trim().equalsIgnoreCase("null"))) {
					// Example: "week_2___1,3#10" gives rec_array ["week_2___1,3", "10"], then
					// it_config ["week", "2", "", "", "1,3"]: every second week on Monday and
					// Wednesday, at most 10 weeks.
					String rec_array[] = event_rec_type.trim().split("#");
					String iteration_info = rec_array[0];
					String number_of_repeats_info = "";

					// rec_type: <type>_<interval>[_...][#<number of repeats>]
					String it_config[] = iteration_info.split("_");

					String iterable_type = it_config[0];
					// The iteration part must contain at least one underscore; otherwise indexing
					// it_config[1] throws ArrayIndexOutOfBoundsException.
					String iterable_config = it_config[1];
					// Reset for each record so the previous record's count cannot carry over.
					occurence = -1;

					if (iterable_type.equalsIgnoreCase("day")) {
						if (rec_array != null && rec_array.length > 1) {
							number_of_repeats_info = rec_array[1];
							try {
								occurence = Integer
										.parseInt(number_of_repeats_info);
							} catch (NumberFormatException error) {
								// do nothing, value is already -1
							}
						}

						// Clamp to 365: no "#n" gives 365, "#500" becomes 365, "#10" stays 10.
						checkOccurence(365);

						populateEvent_byDay(calenderEvent, startdate, enddate,
								iterable_config, "", "", startDate);

					} else if (iterable_type.equalsIgnoreCase("week")) {
						if (rec_array != null && rec_array.length > 1) {
							number_of_repeats_info = rec_array[1];
							try {
								occurence = Integer
										.parseInt(number_of_repeats_info);
							} catch (NumberFormatException error) {
								// do nothing, value is already -1
							}
						}

						// Waste-calendar records keep the parsed count (or -1) here;
						// populateEvent_byWeek applies its own limit to them.
						if (!calenderEvent.isWasteCalendarEvent()) {
							checkOccurence(100);
						}
						// it_config[4] is the comma-separated weekday list, so weekly rec_types
						// need at least five underscore-separated fields.
						populateEvent_byWeek(calenderEvent, startdate, enddate,
								iterable_config, it_config[4], "", startDate);

					} else if (iterable_type.equalsIgnoreCase("month")) {
						if (rec_array != null && rec_array.length > 1) {
							number_of_repeats_info = rec_array[1];
							try {
								occurence = Integer
										.parseInt(number_of_repeats_info);
							} catch (NumberFormatException error) {
								// do nothing, value is already -1
							}
						}

						checkOccurence(24);

						// it_config[2] is passed as the weekday list and it_config[3] as the
						// week-in-month ordinal; for example "month_1_2_3" asks for the third
						// Tuesday of every month.
						String iteration = "1";
						String dayRepeat = "1";
						try {
							iteration = it_config[2];
							dayRepeat = it_config[3];
						} catch (Exception e) {
							iteration = "1";
						}

						populateEvent_byMonth(
								calenderEvent, startdate, enddate,
								iterable_config, iteration, dayRepeat,
								startDate);

					} else if (iterable_type.equalsIgnoreCase("year")) {
						populateEvent_byYear(calenderEvent, startdate, enddate,
								iterable_config, "", "", startDate);

					} else if (iterable_type.equalsIgnoreCase("fixed")) {

						// A fixed record yields exactly one occurrence on its start date; no
						// repeat count is read.
						String currentStartDate = getDateString(getCalendar(startdate));
						String currentEndDate = getDateString(getCalendar(enddate));
						String originalStartDate = getDateString(getCalendar(startdate));

						addEvent(calenderEvent, currentStartDate,
								currentEndDate, "none", originalStartDate,
								startDate);

					} else if (iterable_type.equalsIgnoreCase("monthly")) {
						if (rec_array != null && rec_array.length > 1) {
							number_of_repeats_info = rec_array[1];
							try {
								occurence = Integer
										.parseInt(number_of_repeats_info);
							} catch (NumberFormatException error) {
								// do nothing, value is already -1
							}
						}

						// This clamp is overwritten inside populateEvent_byMonthly, which derives
						// its own count from the number of listed days.
						checkOccurence(24);

						String iteration = "1";

						try {
							// it_config[2] lists day-of-month numbers such as "1,15"; the default
							// "1" means the first of each month.
							iteration = it_config[2];
						} catch (Exception e) {
						}

						populateEvent_byMonthly(
								calenderEvent, startdate, enddate,
								iterable_config, iteration, startDate);

					} else if (iterable_type.equalsIgnoreCase("yearly")) {
						if (rec_array != null && rec_array.length > 1) {
							number_of_repeats_info = rec_array[1];
							try {
								occurence = Integer
										.parseInt(number_of_repeats_info);
							} catch (NumberFormatException error) {
								// do nothing, value is already -1
							}
						}
						// At most two interval steps, each producing one event per listed
						// month/day pair.
						checkOccurence(2);

						String iteration = "1";
						try {
							// it_config[2] lists month/day pairs such as "3/15,12/1".
							iteration = it_config[2];
						} catch (Exception e) {
						}

						populateEvent_byYearly(
								calenderEvent, startdate, enddate,
								iterable_config, iteration, startDate);

					} else {
						// unknown repeat type: stop processing the remaining events
						break;
					}
					// microFormat ends

				} else if (event_rec_type.length() == 0
						&& (event_pid.length() == 0 || event_pid.length() != 0)) {

					// A record without rec_type that starts and ends on different dates yields one
					// event per day, each keeping the span's end date and its first day as
					// original start; a same-day record takes the else branch as a single event.
					Calendar start = getCalendar(startdate);
					Calendar end = getCalendar(enddate);

					String lDate1 = getDateString(start);
					String lDate2 = getDateString(end);

					{
						if ((lDate1.length() != 0 && lDate2.length() != 0
								|| !lDate1.equalsIgnoreCase("00/00/0000")
								&& lDate2.equalsIgnoreCase("00/00/0000"))
								&& !lDate1.equalsIgnoreCase(lDate2)) {
							// calculate number of days between two dates.
							long diff = end.getTimeInMillis()
									- start.getTimeInMillis();

							// Whole days between the two instants, truncated: start Monday 10:00
							// and end Thursday 18:00 gives 3, and the inclusive loop below emits
							// Monday through Thursday.
							int days = (int) TimeUnit.MILLISECONDS.toDays(diff);
							occurence = days;

							// an end time of midnight does not count the end day
							String et = calenderEvent.getEndtime();
							// Monday 00:00 to Thursday 00:00 also gives 3, reduced to 2 here, so
							// Thursday is left out.
							if (et.equalsIgnoreCase("00:00")) {
								occurence--;
							}

							for (int j = 0; j <= occurence; j++) {
								Calendar temp = getCalendar(start
										.getTimeInMillis());
								temp.add(Calendar.DATE, j * 1);

								if (!temp.before(start)) {
									// A step is kept only while its instant is not past the end
									// instant, so the start's time of day can exclude the last
									// date.
									if (temp.compareTo(end) == 0
											|| temp.before(end)) {
										String currentStartDate = getDateString(temp);
										String currentEndDate = getDateString(end);
										addEvent(calenderEvent,
												currentStartDate,
												currentEndDate, "none",
												lDate1, startDate);
									}
								}
							}
						} else {
							// Single-day event with iterative type "none", dated and timestamped
							// from the record start.
							addEvent(
									calenderEvent,
									getDateString(getCalendar(startdate)),
									getDateString(getCalendar(enddate)),
									"none",
									getDateString(getCalendar(startdate)),
									startDate);
						}
					}
				}
			}
		}

		// remove generated events that match another record's event_pid and date
		if (calenderEvents != null && calenderEvents.size() > 0) {
			deleteRecords(calenderEvents);
		}
	}

	/**
	 * For each record whose pid and event_length both parse as numbers, event_length is read as
	 * seconds, turned into a local "MM/dd/yyyy" date, and every generated event with that event id
	 * and start date is removed. Records whose fields do not parse are skipped.
	 */
	private void deleteRecords(List<CalendarEvent> calenderEvents) {
		List<Event> eventToDelete = new ArrayList<Event>();
		for (CalendarEvent event : calenderEvents) {

			String eventPid = event.getEvent_pid().toString().trim();
			// Appending "000" turns seconds into milliseconds as text, e.g. "1500000000" becomes
			// "1500000000000".
			String eventBlength = event.getEvent_length().toString().trim()
					+ "000";
			long timestamp_event_pid = 0;
			long timestamp_event_length = 0;
			try {
				timestamp_event_pid = Long.parseLong(eventPid);
				timestamp_event_length = Long.parseLong(eventBlength);
			} catch (NumberFormatException n) {
				continue;
			}
			String eventDateStr = getDateString(getCalendar(timestamp_event_length));

			// A length that formats as the epoch day is ignored, as are zero lengths.
			if (eventPid.length() > 0 && timestamp_event_pid >= 0
					&& timestamp_event_length > 0
					&& !eventDateStr.equalsIgnoreCase("01/01/1970")) {
				// getEvents returns the live list, so matches are gathered first and removed after
				// the loop; removing during this iteration would throw
				// ConcurrentModificationException.
				List<Event> localEvents = getEvents();

				for (Event ev : localEvents) {
					if (ev.getEvent_startdate().equalsIgnoreCase(eventDateStr)
							&& ev.getEvent_id().equalsIgnoreCase(eventPid)) {
						eventToDelete.add(ev);
					}
				}

			}
		}
		if (eventToDelete.size() > 0) {
			for (Event ev : eventToDelete) {
				// List.remove(Object) removes the first element equal to ev.
				removeEvent(ev);
			}
		}
	}

	/**
	 * Clamps occurence to num: -1 (unset) becomes num, larger values drop to num, smaller ones
	 * stay. With num 24: -1 gives 24, 30 gives 24, 5 stays 5.
	 */
	private void checkOccurence(int num) {
		if (occurence == -1) {
			occurence = num;
		} else if (occurence > num) {
			occurence = num;
		}
	}

	/**
	 * Steps from the start date by typeRepeat days, emitting up to occurence dates and stopping at
	 * the first one past the end. If the start is more than maxwindow days in the past (30, or 60
	 * for waste records), the walk restarts at now minus that window, so old series only give
	 * recent and future dates. Example: interval 2, start 10 days ago, cap 5 gives five dates two
	 * days apart beginning 10 days ago.
	 */
	private void populateEvent_byDay(CalendarEvent calenderEvent,
			String startdate, String enddate, String typeRepeat, String days,
			String daysRepeat, Calendar startDate) {
		Calendar start = getCalendar(startdate);
		Calendar end = getCalendar(enddate);
		int maxwindow = 30;
		if (calenderEvent.isWasteCalendarEvent())
			maxwindow = 60;
		Calendar now = Calendar.getInstance();
		// Integer division by 86,400,000 gives whole elapsed days; a start in the future gives a
		// negative value and is never clipped.
		if (((now.getTimeInMillis() - start.getTimeInMillis()) / (24 * 60 * 60 * 1000)) > maxwindow) {
			maxwindow = -maxwindow;// only insert events from the last maxwindow days
			Calendar before = Calendar.getInstance();
			before.add(Calendar.DATE, maxwindow);
			start = before;
		}

		int iteration;
		try {
			// A non-numeric interval drops the whole record without emitting anything.
			iteration = Integer.parseInt(typeRepeat);// repetition after
			// days.
		} catch (Exception ex) {
			return;
		}

		for (int j = 0; j < occurence; j++) {
			// Each step copies start into a fresh default-zone Calendar, so start itself is never
			// moved.
			Calendar temp = getCalendar(start.getTimeInMillis());
			temp.add(Calendar.DATE, j * iteration);

			if (!temp.before(start)) {
				// An occurrence equal to the end instant is still emitted; only one strictly after
				// it ends the walk.
				if (temp.compareTo(end) != 0 && !temp.before(end)) {
					break;
				}
				String currentStartDate = getDateString(temp);
				String currentEndDate = getDateString(end);

				// The occurrence's own Calendar is passed so sortEvents orders by each occurrence
				// date, not by the series start.
				addEvent(calenderEvent, currentStartDate,
						currentEndDate, "daily",
						getDateString(temp), temp);
			}
		}
	}

	/**
	 * For every interval-th week from start, moves to each listed weekday in that week and emits
	 * dates not before start and not past end; the past is clipped to 60 days. Weekday numbers run
	 * from 0 for Sunday, hence the +1 to match Calendar constants. Example: start on a Wednesday
	 * with days "1,3" gives that Wednesday, then Monday and Wednesday of each following week; the
	 * first Monday is before start and skipped.
	 */
	private void populateEvent_byWeek(CalendarEvent calenderEvent,
			String startdate, String enddate, String typeRepeat, String days,
			String daysRepeat, Calendar startDate) {
		Calendar start = getCalendar(startdate);
		Calendar end = getCalendar(enddate);
		Calendar now = Calendar.getInstance();
		if (((now.getTimeInMillis() - start.getTimeInMillis()) / (24 * 60 * 60 * 1000)) > 60) {
			Calendar before = Calendar.getInstance();
			before.add(Calendar.DATE, -60);
			start = before;
		}

		String[] arrDays = days.split(",");

		int iteration;
		try {
			iteration = Integer.parseInt(typeRepeat);// repetition after
			// weeks.
		} catch (Exception ex) {
			return;
		}

		if (arrDays != null && arrDays.length > 0) {

			if (calenderEvent.isWasteCalendarEvent()) {
				// Waste records are limited to 53 weeks once the count exceeds 53 weeks per listed
				// weekday; with two weekdays, 200 becomes 53, while 100 stays.
				if (occurence > 53 * arrDays.length)
					occurence = 53;
			}

			for (int j = 0; j < occurence; j++) {
				for (int i = 0; i < arrDays.length; i++) {
					Calendar temp = getCalendar(start.getTimeInMillis());
					temp.set(Calendar.DAY_OF_WEEK,
							Integer.parseInt(arrDays[i]) + 1);
					temp.add(Calendar.WEEK_OF_MONTH, j * iteration);

					if (!temp.before(start)) {
						if (temp.compareTo(end) != 0 && !temp.before(end)) {
							// This break leaves only the weekday loop; later weeks are still tried
							// and also fall past the end.
							break;
						}
						String currentStartDate = getDateString(temp);
						String currentEndDate = getDateString(end);

						addEvent(calenderEvent, currentStartDate,
								currentEndDate, "weekly",
								getDateString(temp), temp);
					}
				}
			}
		} else {
			for (int j = 0; j < occurence; j++) {

				Calendar temp = getCalendar(start.getTimeInMillis());
				temp.add(Calendar.WEEK_OF_MONTH, j * iteration);

				if (!temp.before(start)) {
					if (temp.compareTo(end) != 0 && !temp.before(end)) {
						return;
					}
					String currentStartDate = getDateString(temp);
					String currentEndDate = getDateString(end);
					addEvent(calenderEvent, currentStartDate,
							currentEndDate, "weekly",
							getDateString(temp), temp);
				}
			}
		}

	}

	/**
	 * For every interval-th month from start, picks the daysRepeat-th occurrence of each listed
	 * weekday, e.g. days "2" with daysRepeat 3 is the third Tuesday. The past is clipped to 190
	 * days; an interval of 0 or any non-numeric input emits nothing.
	 */
	private void populateEvent_byMonth(CalendarEvent calenderEvent,
			String startdate, String enddate, String typeRepeat, String days,
			String daysRepeat, Calendar startDate) {
		Calendar start = getCalendar(startdate);
		Calendar end = getCalendar(enddate);
		Calendar now = Calendar.getInstance();
		if (((now.getTimeInMillis() - start.getTimeInMillis()) / (24 * 60 * 60 * 1000)) > 190) {
			Calendar before = Calendar.getInstance();
			before.add(Calendar.DATE, -190);
			start = before;
		}

		String[] arrDays = days.split(",");

		int iteration;
		int daysRepeatInt;
		try {
			iteration = Integer.parseInt(typeRepeat);// repetition after
			// months.
			daysRepeatInt = Integer.parseInt(daysRepeat);
			if (iteration == 0) {
				return;
			}
		} catch (Exception ex) {
			return;
		}

		if (arrDays != null && arrDays.length > 0) {
			int interationXDays = 0;

			for (int j = 0; j < occurence; j++) {
				for (int i = 0; i < arrDays.length; i++) {
					Calendar temp = getCalendar(start.getTimeInMillis());
					// The month is advanced before the weekday fields are set so the ordinal is
					// resolved inside the target month.
					temp.add(Calendar.MONTH, j * iteration);
					temp.set(Calendar.DAY_OF_WEEK,
							Integer.parseInt(arrDays[i]) + 1);
					temp.set(Calendar.DAY_OF_WEEK_IN_MONTH, daysRepeatInt);

					if (!temp.before(start)) {
						if (temp.compareTo(end) != 0 && !temp.before(end)) {
							break;
						}
						String currentStartDate = getDateString(temp);
						String currentEndDate = getDateString(end);

						addEvent(calenderEvent, currentStartDate,
								currentEndDate, "monthly",
								getDateString(temp), temp);

						interationXDays++;
						// While the running count stays below occurence, the weekday loop ends
						// after one emitted date, so each month yields at most one event from the
						// list.
						if (interationXDays < occurence) {
							break;
						}
					}
				}
			}
		} else {
			for (int j = 0; j < occurence; j++) {
				Calendar temp = getCalendar(start.getTimeInMillis());
				temp.add(Calendar.MONTH, j * iteration);

				if (!temp.before(start)) {
					if (temp.compareTo(end) != 0 && !temp.before(end)) {
						return;
					}
					String currentStartDate = getDateString(temp);
					String currentEndDate = getDateString(end);
					addEvent(calenderEvent, currentStartDate,
							currentEndDate, "monthly",
							getDateString(temp), temp);
				}
			}
		}

	}

	/**
	 * Emits the listed days of month on every interval-th month, skipping days the month lacks,
	 * e.g. "31" in April. The count is recomputed as 12 per listed day (at most 365), and the walk
	 * returns once that many dates on or after start were reached, whether or not they fell before
	 * the end: "1,15" yields 24 dates over about a year.
	 */
	private void populateEvent_byMonthly(CalendarEvent calenderEvent,
			String startdate, String enddate, String typeRepeat, String days,
			Calendar startDate) {
		Calendar start = getCalendar(startdate);
		Calendar end = getCalendar(enddate);
		Calendar now = Calendar.getInstance();
		if (((now.getTimeInMillis() - start.getTimeInMillis()) / (24 * 60 * 60 * 1000)) > 60) {
			Calendar before = Calendar.getInstance();
			before.add(Calendar.DATE, -60);
			start = before;
		}

		String[] arrDays = days.split(",");

		int iteration;
		try {
			iteration = Integer.parseInt(typeRepeat);// repetition after
			// months.
			if (iteration == 0) {
				return;
			}
		} catch (Exception ex) {
			return;
		}

		if (arrDays != null && arrDays.length > 0) {
			occurence = arrDays.length * 12;
			if (occurence > 365) {
				occurence = 365;
			}
			int interationXDays = 0;

			for (int j = 0; j < occurence; j++) {
				for (int i = 0; i < arrDays.length; i++) {
					Calendar temp = getCalendar(start.getTimeInMillis());
					temp.add(Calendar.MONTH, j * iteration);
					int maxDays = temp
							.getActualMaximum(Calendar.DAY_OF_MONTH);

					if (Integer.parseInt(arrDays[i]) <= maxDays) {
						temp.set(Calendar.DAY_OF_MONTH,
								Integer.parseInt(arrDays[i]));

						if (!temp.before(start)) {
							if (temp.compareTo(end) == 0
									|| temp.before(end)) {
								String currentStartDate = getDateString(temp);
								String currentEndDate = getDateString(end);

								addEvent(calenderEvent, currentStartDate,
										currentEndDate, "monthly",
										getDateString(temp), temp);
							}

							interationXDays++;
							if (interationXDays >= occurence) {
								return;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * For every interval-th year from start, sets each month/day pair in that year and emits it
	 * when it falls between start and end; the past is clipped to 60 days. With "3/15", interval 1
	 * and cap 2: March 15 of the start year (dropped if already past) and March 15 of the next
	 * year. The events are stored with iterative type "monthly".
	 */
	private void populateEvent_byYearly(CalendarEvent calenderEvent,
			String startdate, String enddate, String typeRepeat, String days,
			Calendar startDate) {
		Calendar start = getCalendar(startdate);
		Calendar end = getCalendar(enddate);
		Calendar now = Calendar.getInstance();
		if (((now.getTimeInMillis() - start.getTimeInMillis()) / (24 * 60 * 60 * 1000)) > 60) {
			Calendar before = Calendar.getInstance();
			before.add(Calendar.DATE, -60);
			start = before;
		}

		String[] arrDays = days.split(",");

		int iteration;
		try {
			iteration = Integer.parseInt(typeRepeat);// repetition after
			// years.
			if (iteration == 0) {
				return;
			}
		} catch (Exception ex) {
			return;
		}

		if (arrDays != null && arrDays.length > 0) {

			for (int j = 0; j < occurence; j++) {
				for (int i = 0; i < arrDays.length; i++) {
					// each entry is month/day
					String parts[] = arrDays[i].split("/");

					Calendar temp = getCalendar(start.getTimeInMillis());
					temp.add(Calendar.YEAR, j * iteration);
					// Months in the data are 1-based; Calendar.MONTH is 0-based, so 3 becomes
					// March.
					temp.set(Calendar.MONTH, Integer.parseInt(parts[0]) - 1);
					temp.set(Calendar.DAY_OF_MONTH,
							Integer.parseInt(parts[1]));

					if (!temp.before(start)) {
						if (temp.compareTo(end) == 0 || temp.before(end)) {
							String currentStartDate = getDateString(temp);
							String currentEndDate = getDateString(end);

							addEvent(calenderEvent, currentStartDate,
									currentEndDate, "monthly",
									getDateString(temp), temp);
						}
					}
				}
			}
		}

	}

	private void populateEvent_byMonth_(CalendarEvent calenderEvent,
			String startdate, String enddate, String typeRepeat, String days,
			String daysRepeat, Calendar startDate) {
		Calendar start = getCalendar(startdate);
		Calendar end = getCalendar(enddate);
		Calendar now = Calendar.getInstance();
		if (((now.getTimeInMillis() - start.getTimeInMillis()) / (24 * 60 * 60 * 1000)) > 365 * 2) {
			Calendar before = Calendar.getInstance();
			before.add(Calendar.DATE, -730);
			start = before;
		}

		String[] arrDays = days.split(",");

		int iteration;
		int daysRepeatInt;
		try {
			iteration = Integer.parseInt(typeRepeat);// repetition after
			// months.
			daysRepeatInt = Integer.parseInt(daysRepeat);
			if (iteration == 0) {
				return;
			}
		} catch (Exception ex) {
			return;
		}

		if (arrDays != null && arrDays.length > 0) {
			int interationXDays = 0;

			for (int j = 0; j < occurence; j++) {
				for (int i = 0; i < arrDays.length; i++) {
					Calendar temp = getCalendar(start.getTimeInMillis());
					temp.add(Calendar.MONTH, j * iteration);
					temp.set(Calendar.DAY_OF_WEEK,
							Integer.parseInt(arrDays[i]) + 1);
					temp.set(Calendar.DAY_OF_WEEK_IN_MONTH, daysRepeatInt);

					if (!temp.before(start)) {
						if (temp.compareTo(end) != 0 && !temp.before(end)) {
							break;
						}
						String currentStartDate = getDateString(temp);
						String currentEndDate = getDateString(end);

						addEvent(calenderEvent, currentStartDate,
								currentEndDate, "monthly",
								getDateString(temp), startDate);

						interationXDays++;
						if (interationXDays < occurence) {
							break;
						}
					}
				}
			}
		} else {
			for (int j = 0; j < occurence; j++) {
				Calendar temp = getCalendar(start.getTimeInMillis());
				temp.add(Calendar.MONTH, j * iteration);

				if (!temp.before(start)) {
					if (temp.compareTo(end) != 0 && !temp.before(end)) {
						return;
					}
					String currentStartDate = getDateString(temp);
					String currentEndDate = getDateString(end);
					addEvent(calenderEvent, currentStartDate,
							currentEndDate, "monthly",
							getDateString(temp), startDate);
				}
			}
		}

	}

	private void populateEvent_byYear(CalendarEvent calenderEvent,
			String startdate, String enddate, String typeRepeat, String days,
			String daysRepeat, Calendar startDate) {

	}

	/**
	 * Copies a record's fields into a new Event for one occurrence; local id and server id are
	 * left blank. The venue is the record venue when it is non-blank, with the trimmed address
	 * appended after ", ", or the address alone when there is no venue. startDate's milliseconds
	 * become the sort key used by sortEvents.
	 */
	private void addEvent(CalendarEvent calenderEvent, String start_date,
			String end_date, String iterative_type, String orignialStartDate,
			Calendar startDate) {
		Event event = new Event();
		event.setId("");
		event.setServer_id("");
		event.setEvent_id(calenderEvent.getEvent_id());
		event.setMenuId(calenderEvent.getMenu_id());

		event.setEvent_startDate_timestamp(startDate.getTimeInMillis());
		event.setEvent_iterative_type(iterative_type);
		event.setEvent_description(calenderEvent.getDescription().toString());
		event.setEvent_enddate(end_date);
		event.setEvent_endtime(calenderEvent.getEndtime());
		event.setEvent_startdate(start_date);
		event.setEvent_OriginalStartDate(orignialStartDate);
		event.setEvent_starttime(calenderEvent.getStarttime());
		event.setEvent_title(calenderEvent.getTitle());
		
		event.setEvent_venue("");
		// A venue of only spaces counts as empty; a non-blank venue is stored untrimmed.
		if (!(calenderEvent.getVenue() == null || TextUtils
				.isEmpty(calenderEvent.getVenue().trim())))
			event.setEvent_venue(calenderEvent.getVenue());

		if (!TextUtils.isEmpty(calenderEvent.getAddress())) {
			if (TextUtils.isEmpty(event.getEvent_venue())) {
				event.setEvent_venue(calenderEvent.getAddress());
			} else
				event.setEvent_venue(event.getEvent_venue() + ", "
						+ calenderEvent.getAddress().trim());
		}
		
		event.setEvent_latitude(calenderEvent.getLatitude());
		event.setEvent_longitude(calenderEvent.getLongitude());

		addEvent(event);
	}

	public List<Event> getEvents() {
		return events;
	}
	
	/**
	 * Sorts the given list in place by ascending start timestamp and returns that same list;
	 * Collections.sort is stable, so equal timestamps keep their insertion order.
	 */
	public List<Event> sortEvents(List<Event> events) {
		Collections.sort(events, new Comparator<Event>() {

			@Override
			public int compare(Event lhs, Event rhs) {
				return ((long) lhs.getEvent_startDate_timestamp()) < ((long) rhs
						.getEvent_startDate_timestamp()) ? -1
						: ((long) lhs
								.getEvent_startDate_timestamp()) > ((long) rhs
								.getEvent_startDate_timestamp()) ? 1
								: lhs.getEvent_startDate_timestamp() < rhs
										.getEvent_startDate_timestamp() ? -1
										: lhs.getEvent_startDate_timestamp() == rhs
												.getEvent_startDate_timestamp() ? 0
												: 1;
			}
		});
		return events;
	}
	
	public void addEvent(Event event) {
		events.add(event);
	}

	public void clearAllEvents() {
		events.clear();
	}

	/**
	 * The size check only skips the call on an empty list; remove is a no-op when the event is
	 * absent.
	 */
	public void removeEvent(Event event) {
		if (events.size() > 0) {
			events.remove(event);
		}
	}

	/**
	 * month is 0-based as in Calendar.MONTH (0 = January). Works on a copy, so the stored list is
	 * untouched, and keeps events whose start date lies from the first through the last day of
	 * that month inclusive. Both bounds and parsed start dates are local midnights, so the
	 * equality tests catch the edge days.
	 */
	public List<Event> getEvent_of_month(int month, int year) {
		List<Event> list = new ArrayList<Event>(getEvents());

		Calendar intervalStart = Calendar.getInstance();
		intervalStart.clear();
		intervalStart.set(Calendar.YEAR, year);
		intervalStart.set(Calendar.MONTH, month);
		intervalStart.set(Calendar.DAY_OF_MONTH, 1);

		Calendar intervalEnd = Calendar.getInstance();
		intervalEnd.clear();
		intervalEnd.set(Calendar.YEAR, year);
		intervalEnd.set(Calendar.MONTH, month);
		intervalEnd
				.set(Calendar.DAY_OF_MONTH, intervalEnd
						.getActualMaximum(Calendar.DAY_OF_MONTH));

		for (Event event : getEvents()) {

			Calendar currentSelected = getCalendar2(event
					.getEvent_startdate());

			if (currentSelected.compareTo(intervalStart) == 0
					|| currentSelected.compareTo(intervalEnd) == 0) {

			} else if (currentSelected.after(intervalStart)
					&& currentSelected.before(intervalEnd)) {

			} else {

				list.remove(event);
			}
		}
		return list;
	}

	/**
	 * month is 1-based here, and the bound is day date-1 at the current clock time, since the
	 * Calendar is not cleared; an event dated on that earlier day (local midnight) falls before
	 * it. Example: date 10, month 3 keeps 03/10 onward and drops 03/09. date 1 rolls back to the
	 * previous month's last day through lenient Calendar arithmetic.
	 */
	public List<Event> getEvent_AfterDate(int date, int month, int year) {
		List<Event> list = new ArrayList<Event>();
		Calendar intervalStart = Calendar.getInstance();
		intervalStart.set(Calendar.YEAR, year);
		intervalStart.set(Calendar.MONTH, month - 1);
		intervalStart.set(Calendar.DAY_OF_MONTH, date - 1);

		System.out.println("" + intervalStart.getTime().toString());

		for (Event event : getEvents()) {
			if (event.getEvent_id().equalsIgnoreCase("1484931135075")) {

			}

			Calendar currentSelected = getCalendar2(event
					.getEvent_startdate());

			if (currentSelected.compareTo(intervalStart) == 0) {
				list.add(event);
			} else if (currentSelected.after(intervalStart)) {
				list.add(event);
			}
		}
		return list;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default zone and returns that instant in a GMT Calendar,
	 * or null when the text does not match. Field reads and changes on the result happen in GMT,
	 * while getDateString formats in the default zone.
	 */
	private Calendar getCalendar(String strDate) {
		Calendar cal = null;
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = sdf.parse(strDate);
			cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			cal.setTime(date);
			return cal;
		} catch (ParseException e) {
			return cal;
		}

	}

	/**
	 * Parses the "MM/dd/yyyy" strings made by getDateString back into local midnight; null on a
	 * mismatch.
	 */
	private Calendar getCalendar2(String strDate) {
		Calendar cal = null;
		DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		Date date;
		try {
			date = sdf.parse(strDate);
			cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			cal.setTime(date);
			return cal;
		} catch (ParseException e) {
			return cal;
		}

	}

	private Calendar getCalendar(long timestamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		return cal;
	}

	private Calendar getCalendarUTC(long timestamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp / 1000);
		cal.setTimeZone(cal.getTimeZone());
		return cal;
	}

	/**
	 * Formats in the default zone; this string is the key deleteRecords matches on and the value
	 * getCalendar2 parses back.
	 */
	private String getDateString(Calendar date) {
		Date dateX = new Date(date.getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		return sdf.format(dateX);
	}

	/**
	 * Marks the exact instant; another Calendar on the same day but at a different time is a
	 * different key.
	 */
	public void setLoadedResult(Calendar key) {
		dataLoaded.put(key.getTimeInMillis() + "", true);
	}

	public boolean isDataLoaded(Calendar key) {
		if (dataLoaded.containsKey(key.getTimeInMillis() + "")) {
			return true;
		} else {
			return false;
		}
	}
}
