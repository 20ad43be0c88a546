// Stand-in for the Easemob conference SDK (com.hyphenate): stream statistics (nothing streams in
// this host, so none are reported).
package com.hyphenate.chat;

public class EMStreamStatistics {
}
