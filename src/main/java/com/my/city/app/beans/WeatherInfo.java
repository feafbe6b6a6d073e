/*
 * Plain holder of five weather strings: day, date, temperature, temperature icon and humidity.
 * Every field is null until its setter runs, and values are stored without any parsing or checks.
 */
package com.my.city.app.beans;

public class WeatherInfo
{
	private String wi_day;
	private String wi_date;
	private String wi_temp;
	private String wi_temp_icon;
	private String wi_humidity;

	public WeatherInfo() {
		
	}
	public String getDay() {
		return wi_day;
	}
	public String getDate() {
		return wi_date;
	}
	public String getHumidity() {
		return wi_humidity;
	}
	public String getTemp() {
		return wi_temp;
	}
	public String getTemp_icon() {
		return wi_temp_icon;
	}
	public void setDay(String wi_day) {
		this.wi_day = wi_day;
	}
	public void setDate(String wi_date) {
		this.wi_date = wi_date;
	}
	public void setHumidity(String wi_humidity) {
		this.wi_humidity = wi_humidity;
	}
	public void setTemp(String wi_temp) {
		this.wi_temp = wi_temp;
	}
	public void setTemp_icon(String wi_temp_icon) {
		this.wi_temp_icon = wi_temp_icon;
	}
}
