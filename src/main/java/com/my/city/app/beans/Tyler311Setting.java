/*
 * Holds four flags saying whether the first name, last name, email and phone fields are required.
 * Each flag is true until its setter clears it, and the class is Serializable so it can be passed
 * whole between components.
 */
package com.my.city.app.beans;

import java.io.Serializable;

public class Tyler311Setting implements Serializable
{
	private boolean firstName    = true;
	private boolean lastName     = true;
	private boolean emailAddress = true;
	private boolean phoneNumber  = true;

	public boolean isFirstNameRequired()
	{
		return firstName;
	}

	public void setFirstName(boolean firstName)
	{
		this.firstName = firstName;
	}

	public boolean isLastNameRequired()
	{
		return lastName;
	}

	public void setLastName(boolean lastName)
	{
		this.lastName = lastName;
	}

	public boolean isEmailAddressRequired()
	{
		return emailAddress;
	}

	public void setEmailAddress(boolean emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	public boolean isPhoneNumberRequired()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(boolean phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}
}
