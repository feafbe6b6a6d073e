/*
 * Turns side-menu colors, stored as "r,g,b" strings, into Android color ints, and falls back to
 * values from Constants when no string was set.
 */
package com.my.city.app.beans;

import android.graphics.Color;

import com.my.city.app.utils.Constants;

public class ColorCode {
	private String sideMenuBgColor, sideMenuFontColor;

	public int getSideMenuBgColor() {
		if (sideMenuBgColor != null) {
			// "12,34,56" gives Color.rgb(12, 34, 56); parts after the third are ignored, while
			// fewer than three parts, spaces around numbers or non-numeric text make this throw.
			String[] color = sideMenuBgColor.split(",");
			return Color.rgb(Integer.parseInt(color[0]),
					Integer.parseInt(color[1]), Integer.parseInt(color[2]));

		} else
			return Constants.topBar_Color;

	}

	public int getSideMenuFontColor() {
		if (sideMenuFontColor != null) {
			String[] color = sideMenuFontColor.split(",");
			return Color.rgb(Integer.parseInt(color[0]),
					Integer.parseInt(color[1]), Integer.parseInt(color[2]));

		} else
            return Constants.font_color;
	}

	public void setSideMenuBgColor(String sideMenuBgColor) {
		this.sideMenuBgColor = sideMenuBgColor;
	}

	public void setSideMenuFontColor(String sideMenuFontColor) {
		this.sideMenuFontColor = sideMenuFontColor;
	}
}
