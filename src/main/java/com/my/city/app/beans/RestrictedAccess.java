package com.my.city.app.beans;

public class RestrictedAccess {
	
	private String csvFile,csvJsonPath,userName,userNameKeyBoard,password,bgImage,passwordKeyBoard,csvUserField,csvPassField;

	/**
	 * @return the csvFile
	 */
	public String getCsvFile() {
		return csvFile;
	}

	/**
	 * @param csvFile the csvFile to set
	 */
	public void setCsvFile(String csvFile) {
		this.csvFile = csvFile==null ? "" :csvFile;
	}

	/**
	 * @return the csvJsonPath
	 */
	public String getCsvJsonPath() {
		return csvJsonPath;
	}

	/**
	 * @param csvJsonPath the csvJsonPath to set
	 */
	public void setCsvJsonPath(String csvJsonPath) {
		this.csvJsonPath = csvJsonPath==null ? "" :csvJsonPath;
	}

	/**
	 * @return the bgImage
	 */
	public String getBgImage() {
		return bgImage;
	}

	/**
	 * @param bgImage the bgImage to set
	 */
	public void setBgImage(String bgImage) {
		this.bgImage = bgImage==null ? "" :bgImage;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName==null ? "" :userName;
	}

	/**
	 * @return the userNameKeyBoard
	 */
	public String getUserNameKeyBoard() {
		return userNameKeyBoard;
	}

	/**
	 * @param userNameKeyBoard the userNameKeyBoard to set
	 */
	public void setUserNameKeyBoard(String userNameKeyBoard) {
		this.userNameKeyBoard = userNameKeyBoard==null ? "" :userNameKeyBoard;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password==null ? "" :password;
	}

	/**
	 * @return the passwordKeyBoard
	 */
	public String getPasswordKeyBoard() {
		return passwordKeyBoard;
	}

	/**
	 * @param passwordKeyBoard the passwordKeyBoard to set
	 */
	public void setPasswordKeyBoard(String passwordKeyBoard) {
		this.passwordKeyBoard = passwordKeyBoard==null ? "" :passwordKeyBoard;
	}

	/**
	 * @return the csvUserField
	 */
	public String getCsvUserField() {
		return csvUserField;
	}

	/**
	 * @param csvUserField the csvUserField to set
	 */
	public void setCsvUserField(String csvUserField) {
		this.csvUserField = csvUserField==null ? "" :csvUserField;
	}

	/**
	 * @return the csvPassField
	 */
	public String getCsvPassField() {
		return csvPassField;
	}

	/**
	 * @param csvPassField the csvPassField to set
	 */
	public void setCsvPassField(String csvPassField) {
		this.csvPassField = csvPassField==null ? "" :csvPassField;
	}

}
