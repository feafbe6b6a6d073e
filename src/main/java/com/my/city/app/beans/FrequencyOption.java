/*
 * Holds a recurrence rule as text: a frequency word, a week interval, and lists of month dates,
 * weekdays, weekday numbers and year dates. The is*Event checks match the frequency without regard
 * to case, so "Weekly" and "WEEKLY" both count as weekly. getYearDateWithoutSlash derives compact
 * date strings from yearDate.
 */
package com.my.city.app.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class FrequencyOption implements Serializable {

	/**
	 * Starts as "" so the is*Event checks return false before a frequency is set; they call
	 * equalsIgnoreCase on this field, so it must not be set to null.
	 */
	private String recurringFreq = "";
	private String numberOfWeeks = "";// field required for every 2nd, 4th
										// week,recurrance type Weekly
	private ArrayList<String> monthDates = new ArrayList<String>();
	private ArrayList<String> dayOfWeek = new ArrayList<String>();
	private ArrayList<String> yearDate = new ArrayList<String>();
	private ArrayList<String> dayOfWeekInNumber = new ArrayList<String>();

	public String getRecurringFreq() {
		return recurringFreq;
	}

	public void setRecurringFreq(String recurringFreq) {
		this.recurringFreq = recurringFreq;
	}

	public ArrayList<String> getMonthDates() {
		return monthDates;
	}

	public ArrayList<String> getDayOfWeek() {
		return dayOfWeek;
	}

	public String getNumberOfWeeks() {
		return numberOfWeeks;
	}

	public void setNumberOfWeeks(String numberOfWeeks) {
		this.numberOfWeeks = numberOfWeeks;
	}

	public ArrayList<String> getDayOfWeekInNumber() {
		return dayOfWeekInNumber;
	}

	public void setDayOfWeekInNumber(ArrayList<String> dayOfWeekInNumber) {
		this.dayOfWeekInNumber = dayOfWeekInNumber;
	}

	public ArrayList<String> getYearDate() {
		return yearDate;
	}

	/**
	 * Builds a new list with every slash stripped from each entry, e.g. "12/25" becomes "1225";
	 * yearDate itself is left unchanged.
	 */
	public ArrayList<String> getYearDateWithoutSlash() {
		ArrayList<String> y = new ArrayList<String>();
		for (int i = 0; i < yearDate.size(); i++) {
			String selDate = yearDate.get(i).replace("/", "");
			y.add(selDate);
		}
		return y;
	}

	public void setYearDate(ArrayList<String> yearDate) {
		this.yearDate = yearDate;
	}

	public boolean isDailyEvent() {
		if (recurringFreq.equalsIgnoreCase("daily")) {
			return true;
		}

		return false;
	}

	public boolean isMonthlyEvent() {
		if (recurringFreq.equalsIgnoreCase("monthly")) {
			return true;
		}

		return false;
	}

	public boolean isWeeklyEvent() {
		if (recurringFreq.equalsIgnoreCase("weekly")) {
			return true;
		}

		return false;
	}

	public boolean isYearlyEvent() {
		if (recurringFreq.equalsIgnoreCase("yearly")) {
			return true;
		}

		return false;
	}

}
