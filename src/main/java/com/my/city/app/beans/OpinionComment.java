/*
 * Holds one comment record as strings through getter and setter pairs. Every setter except
 * setServer_id replaces null with "", so once set, those fields never read back null. Before any
 * setter call, every field is null. The fields and accessors use camelCase names such as cmntId,
 * so callers must use the accessor names as written.
 */
package com.my.city.app.beans;

/**
 * The Class OpinionComment.
 */
public class OpinionComment {

	/** The id. */
	private String id;

	/** The server_id. */
	private String server_id;

	/** The cmnt_id. */
	private String cmntId;

	/** The cmnt. */
	private String cmnt;

	/** The cmnt_display_date. */
	private String cmntDisplayDate;

	/** The cmnt_time_stamp. */
	private String cmntTimeStamp;

	/** The ref_id. */
	private String refId;

	/** The ref_type. */
	private String refType;

	/** The user_name. */
	private String userName;

	/** The user_likes. */
	private String userLikes;

	public String getServer_id() {
		return server_id;
	}

	/**
	 * The only setter in this class that keeps a null argument as null.
	 */
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getCmntId() {
		return cmntId;
	}

	public void setCmntId(String cmntId) {
		this.cmntId = cmntId == null ? "" : cmntId;
	}

	public String getCmnt() {
		return cmnt;
	}

	public void setCmnt(String cmnt) {
		this.cmnt = cmnt == null ? "" : cmnt;
	}

	public String getCmntDisplayDate() {
		return cmntDisplayDate;
	}

	public void setCmntDisplayDate(String cmntDisplayDate) {
		this.cmntDisplayDate = cmntDisplayDate == null ? "" : cmntDisplayDate;
	}

	public String getCmntTimeStamp() {
		return cmntTimeStamp;
	}

	/**
	 * The timestamp is stored as text beside the separate display date; neither setter derives one
	 * value from the other.
	 */
	public void setCmntTimeStamp(String cmntTimeStamp) {
		this.cmntTimeStamp = cmntTimeStamp == null ? "" : cmntTimeStamp;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId == null ? "" : refId;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType == null ? "" : refType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName == null ? "" : userName;
	}

	public String getUserLikes() {
		return userLikes;
	}

	/**
	 * Likes are held as a string, so a count must be parsed by the caller; null becomes "", and
	 * Integer.parseInt("") throws NumberFormatException.
	 */
	public void setUserLikes(String userLikes) {
		this.userLikes = userLikes == null ? "" : userLikes;
	}

	public String getId() {
		return id;
	}

	/**
	 * Unlike setId in the other beans shown, this one turns null into "".
	 */
	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

}
