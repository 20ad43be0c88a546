// Stand-in for the Easemob conference SDK (com.hyphenate): a conference attribute (none are set
// in this host).
package com.hyphenate.chat;

public class EMConferenceAttribute {
}
