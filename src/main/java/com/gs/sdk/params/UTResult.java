/*
 * Mutable record of the signed-in user. Its strings start empty rather than null, the channel id
 * starts at 0, and the new-account flag starts false until set.
 */
package com.gs.sdk.params;

/**
 * 当前登录用户。未登录（或注销后）各项为空
 */
public class UTResult {
    /**
     * Order creation sends this value as userID, so an order created before it is set carries an
     * empty user id.
     */
    private String sdkUserID = "";
    private String userId = "";
    private String sdkUserName = "";
    private int channelID;
    private boolean isNewAccount;

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }

    public void setSdkUserName(String sdkUserName) {
        this.sdkUserName = sdkUserName;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public boolean isNewAccount() {
        return isNewAccount;
    }

    public void setNewAccount(boolean newAccount) {
        isNewAccount = newAccount;
    }
}
