/*
 * Holds a permit type and inspection code as strings, both null until set; same-package code can
 * reach the package-private fields directly.
 */
package com.my.city.app.beans;

public class Inspection_Detail {
	String permit_type;
	String inspection_code;

	public String getPermit_type() {
		return permit_type;
	}

	public void setPermit_type(String permit_type) {
		this.permit_type = permit_type;
	}

	public String getInspection_code() {
		return inspection_code;
	}

	public void setInspection_code(String inspection_code) {
		this.inspection_code = inspection_code;
	}

}
