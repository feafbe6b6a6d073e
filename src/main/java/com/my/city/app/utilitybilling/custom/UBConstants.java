/*
 * Labels for the disconnect communication choices: email, text, phone call or none.
 */
package com.my.city.app.utilitybilling.custom;

public class UBConstants {
    public static String DisconnectCommunicationEmail = "Email";
    public static String DisconnectCommunicationText = "Text";
    public static String DisconnectCommunicationPhoneCall = "Phone call";
    public static String DisconnectCommunicationNone = "None";
}
