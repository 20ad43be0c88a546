// Stand-in for the Easemob conference SDK (com.hyphenate): a member of a conference.
package com.hyphenate.chat;

public class EMConferenceMember {
    private final String memberName;

    public EMConferenceMember(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberName() {
        return memberName;
    }
}
