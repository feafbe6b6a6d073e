/*
 * Groups a heading name, an int image value and a list of Menus items. The list starts empty, and
 * setMenu2Obj swaps in the caller's list by reference.
 */
package com.my.city.app.beans;

import java.util.ArrayList;
import java.util.List;

public class MenuParent
{
	String name;
	List<Menus> menuObj = new ArrayList<Menus>();
	int image;

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setMenu2Obj(List<Menus> menuObj)
	{
		this.menuObj = menuObj;
	}

	public List<Menus> getMenu2Obj()
	{
		return menuObj;
	}

	public int getImage()
	{
		return image;
	}

	public void setImage(int image)
	{
		this.image = image;
	}
}
