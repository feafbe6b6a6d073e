// Stand-in for the Samsung S Pen SDK (not served by any registry): only the members that com.samsung.spen.hover calls.
package com.samsung.spen.settings;

/** The text tool settings; com.samsung.spen.hover only passes it on and checks it for null. */
public interface SettingTextInfo {
}
