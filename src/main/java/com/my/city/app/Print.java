/*
 * Static logging hooks that the app calls with exceptions, tags and messages. Every call ends in
 * an empty body or in logMint, which only reads the exception's message and swallows any error, so
 * none of them produces output.
 */
package com.my.city.app;

import android.database.Cursor;

public class Print {

	public static void log(Exception e) {

	}

	public static void e(String title,
			String errorMessage, Exception e) {


	}

	public static void logMint(String title, String errorMessage,
			Exception e) {

		try {
			// A null e throws here, and the catch absorbs it.
			e.getLocalizedMessage();
		} catch (Exception ex) {
		}
	}

	public static void logMint(String errorMessage, Exception e) {

		try {
			logMint("HANDLE_EXP", errorMessage, e);
		} catch (Exception ex) {
		}
	}

	public static void e(Exception e) {
		printMessage(e);

	}


	public static void printCursor(String tag, Cursor cursor) {

	}


	public static void printMessage(Throwable e) {

	}

	public static void printMessage(Exception e) {

	}

	public static void printMessage(String message) {

	}

	public static void printMessage(String mAppTag, String result) {

	}

	public static void printMessage(String mAppTag, String result,
			Exception e) {

	}

}
