/*
 * Holds one record as nine string fields, each with a plain getter and setter. Every setter stores
 * its argument unchanged, null included, so any field may read back null whether or not it was
 * set.
 */
package com.my.city.app.beans;

/**
 * The Class PostSyncTable.
 */
public class PostSyncTable {

	/** The id. */
	private String id;

	/** The api name. */
	private String apiName;

	/** The key values. */
	private String keyValues;

	/** The is sync. */
	private String isSync;

	/** The zip path. */
	private String zipPath;

	/** The zip key. */
	private String zipKey;

	/** The issue id. */
	private String issue_id;

	/** The mediaNames. */
	private String mediaNames;

	/** The moduleName. */
	private String moduleName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getKeyValues() {
		return keyValues;
	}

	public void setKeyValues(String keyValues) {
		this.keyValues = keyValues;
	}

	public String getIsSync() {
		return isSync;
	}

	/**
	 * The flag is a string, not a boolean; nothing here limits it to particular values, so callers
	 * must agree on the exact text they compare against.
	 */
	public void setIsSync(String isSync) {
		this.isSync = isSync;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public String getZipKey() {
		return zipKey;
	}

	public void setZipKey(String zipKey) {
		this.zipKey = zipKey;
	}

	public String getIssueId() {
		return issue_id;
	}

	/**
	 * The accessors are named IssueId while the field is issue_id, so code that pairs accessors
	 * with fields by name will not match them.
	 */
	public void setIssueId(String issue_id) {
		this.issue_id = issue_id;
	}

	public String getMediaNames() {
		return mediaNames;
	}

	public void setMediaNames(String mediaNames) {
		this.mediaNames = mediaNames;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleName() {
		return moduleName;
	}
}
