/*
 * Holds home-page display switches and their texts as plain strings, with no parsing or defaults,
 * so what counts as on or off is decided wherever the flags are read. Most sections pair a flag
 * with a description. Share and the three luxury sections have a flag alone, and the activity
 * section has a flag, a title and a description.
 */
package com.zaltetro.ycx.entity;

public class IndexConfigVO {
    /**
     * downUrl stands apart from the flag and description pairs and is stored exactly as given.
     */
    private String downUrl;
    /**
     * Each flag is a String rather than a boolean, so null, an empty string and any other text all
     * stay distinct here; comparing them is the caller's job.
     */
    private String shoesFlag;
    private String shoesDesc;
    private String bagFlag;
    private String bagDesc;
    /**
     * rechargeFlag and reputationFlag each pair with a description in the same way as shoes and
     * bag.
     */
    private String rechargeFlag;
    private String rechargeDesc;
    /**
     * shareFlag has no description field.
     */
    private String shareFlag;
    private String reputationFlag;
    private String reputationDesc;
    /**
     * luxuryShoesFlag, luxuryBagFlag and luxuryFurFlag have no matching description fields, unlike
     * shoes, bag and fur.
     */
    private String luxuryShoesFlag;
    private String luxuryBagFlag;
    /**
     * activityFlag is the only flag with two companion texts, activityTitle and activityDesc,
     * declared further down.
     */
    private String activityFlag;
    private String furFlag;
    private String furDesc;
    private String luxuryFurFlag;
    private String activityTitle;
    private String activityDesc;

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getShoesFlag() {
        return shoesFlag;
    }

    public void setShoesFlag(String shoesFlag) {
        this.shoesFlag = shoesFlag;
    }

    public String getShoesDesc() {
        return shoesDesc;
    }

    public void setShoesDesc(String shoesDesc) {
        this.shoesDesc = shoesDesc;
    }

    public String getBagFlag() {
        return bagFlag;
    }

    public void setBagFlag(String bagFlag) {
        this.bagFlag = bagFlag;
    }

    public String getBagDesc() {
        return bagDesc;
    }

    public void setBagDesc(String bagDesc) {
        this.bagDesc = bagDesc;
    }

    public String getRechargeFlag() {
        return rechargeFlag;
    }

    public void setRechargeFlag(String rechargeFlag) {
        this.rechargeFlag = rechargeFlag;
    }

    public String getRechargeDesc() {
        return rechargeDesc;
    }

    public void setRechargeDesc(String rechargeDesc) {
        this.rechargeDesc = rechargeDesc;
    }

    public String getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(String shareFlag) {
        this.shareFlag = shareFlag;
    }

    public String getReputationFlag() {
        return reputationFlag;
    }

    public void setReputationFlag(String reputationFlag) {
        this.reputationFlag = reputationFlag;
    }

    public String getReputationDesc() {
        return reputationDesc;
    }

    public void setReputationDesc(String reputationDesc) {
        this.reputationDesc = reputationDesc;
    }

    public String getLuxuryShoesFlag() {
        return luxuryShoesFlag;
    }

    public void setLuxuryShoesFlag(String luxuryShoesFlag) {
        this.luxuryShoesFlag = luxuryShoesFlag;
    }

    public String getLuxuryBagFlag() {
        return luxuryBagFlag;
    }

    public void setLuxuryBagFlag(String luxuryBagFlag) {
        this.luxuryBagFlag = luxuryBagFlag;
    }

    public String getActivityFlag() {
        return activityFlag;
    }

    public void setActivityFlag(String activityFlag) {
        this.activityFlag = activityFlag;
    }

    public String getFurFlag() {
        return furFlag;
    }

    public void setFurFlag(String furFlag) {
        this.furFlag = furFlag;
    }

    public String getFurDesc() {
        return furDesc;
    }

    public void setFurDesc(String furDesc) {
        this.furDesc = furDesc;
    }

    public String getLuxuryFurFlag() {
        return luxuryFurFlag;
    }

    public void setLuxuryFurFlag(String luxuryFurFlag) {
        this.luxuryFurFlag = luxuryFurFlag;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }
}
