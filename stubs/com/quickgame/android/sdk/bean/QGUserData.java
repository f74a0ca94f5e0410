/* Stand-in for the QuickGame SDK's signed-in user. It signs in no Facebook or Google account. */
package com.quickgame.android.sdk.bean;

public class QGUserData {
    private final String uid;
    private final String displayUid;
    private final String token;
    private final String openType;
    private final boolean guest;

    public QGUserData(String uid, String displayUid, String token, String openType, boolean guest) {
        this.uid = uid;
        this.displayUid = displayUid;
        this.token = token;
        this.openType = openType;
        this.guest = guest;
    }

    public String getUid() {
        return uid;
    }

    public String getdisplayUid() {
        return displayUid;
    }

    public String getToken() {
        return token;
    }

    /**
     * Always null, as is getGoogleUid below, so these getters cannot tell a linked account from a
     * guest.
     */
    public String getFBUid() {
        return null;
    }

    public String getGoogleUid() {
        return null;
    }

    public String getOpenType() {
        return openType;
    }

    public boolean isGuest() {
        return guest;
    }
}
