/*
 * Carries the home page's promotion settings as plain strings and feeds
 * ActivityProduct.getActivityProducts. That method reads the limit-id, activity, recommend and
 * offers groups to build its entries. The shoes, bag, clothes, ornaments and luxury groups are
 * held alongside them. No field carries @Expose, so a Gson set to exclude unexposed fields would
 * leave every one of them null.
 */
package com.zaltetro.ycx.entity;

public class ConfigVO {
    /**
     * firstTypeId, typeId, productId and productAttrId decide the branch in getActivityProducts.
     * If any one is non-empty, the list starts with a LIMIT entry built from them. Only when all
     * four are null or empty is the recommend group consulted.
     */
    private String firstTypeId;
    private String typeId;
    private String productId;
    private String productAttrId;
    /**
     * endTime, activityUrl and activityName are copied only into the LIMIT entry, as its endTime,
     * imageUrl and name; none of them is checked for emptiness.
     */
    private String endTime;
    private String activityUrl;
    private String activityName;
    /**
     * The recommend group becomes a TODAY_RECOMMEND entry only when recommendId is non-empty and
     * all four limit ids are empty, so setting any limit id hides it.
     */
    private String recommendId;
    private String recommendUrl;
    private String recommendName;
    /**
     * A non-empty offersId adds a WEEKLY entry after whatever the first branch produced, in either
     * branch, with offersUrl as its image.
     */
    private String offersId;
    private String offersUrl;
    private String offersName;
    /**
     * The shoes, bag, clothes and luxury fields have no logic in this class. The bag group has no
     * name field and the luxury group has no id field, so neither value can be read from this
     * object.
     */
    private String shoesId;
    private String shoesUrl;
    private String shoesName;
    private String bagId;
    private String bagUrl;
    private String clothesId;
    private String clothesUrl;
    private String clothesName;
    private String ornamentsId;
    private String ornamentsUrl;
    private String ornamentsName;
    private String luxuryUrl;
    private String luxuryName;

    public String getFirstTypeId() {
        return firstTypeId;
    }

    public void setFirstTypeId(String firstTypeId) {
        this.firstTypeId = firstTypeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductAttrId() {
        return productAttrId;
    }

    public void setProductAttrId(String productAttrId) {
        this.productAttrId = productAttrId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    public String getOffersId() {
        return offersId;
    }

    public void setOffersId(String offersId) {
        this.offersId = offersId;
    }

    public String getOffersUrl() {
        return offersUrl;
    }

    public void setOffersUrl(String offersUrl) {
        this.offersUrl = offersUrl;
    }

    public String getShoesId() {
        return shoesId;
    }

    public void setShoesId(String shoesId) {
        this.shoesId = shoesId;
    }

    public String getShoesUrl() {
        return shoesUrl;
    }

    public void setShoesUrl(String shoesUrl) {
        this.shoesUrl = shoesUrl;
    }

    public String getBagId() {
        return bagId;
    }

    public void setBagId(String bagId) {
        this.bagId = bagId;
    }

    public String getBagUrl() {
        return bagUrl;
    }

    public void setBagUrl(String bagUrl) {
        this.bagUrl = bagUrl;
    }

    public String getClothesId() {
        return clothesId;
    }

    public void setClothesId(String clothesId) {
        this.clothesId = clothesId;
    }

    public String getClothesUrl() {
        return clothesUrl;
    }

    public void setClothesUrl(String clothesUrl) {
        this.clothesUrl = clothesUrl;
    }

    public String getOrnamentsId() {
        return ornamentsId;
    }

    public void setOrnamentsId(String ornamentsId) {
        this.ornamentsId = ornamentsId;
    }

    public String getOrnamentsUrl() {
        return ornamentsUrl;
    }

    public void setOrnamentsUrl(String ornamentsUrl) {
        this.ornamentsUrl = ornamentsUrl;
    }

    public String getLuxuryUrl() {
        return luxuryUrl;
    }

    public void setLuxuryUrl(String luxuryUrl) {
        this.luxuryUrl = luxuryUrl;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getRecommendName() {
        return recommendName;
    }

    public void setRecommendName(String recommendName) {
        this.recommendName = recommendName;
    }

    public String getOffersName() {
        return offersName;
    }

    public void setOffersName(String offersName) {
        this.offersName = offersName;
    }

    public String getShoesName() {
        return shoesName;
    }

    public void setShoesName(String shoesName) {
        this.shoesName = shoesName;
    }

    public String getClothesName() {
        return clothesName;
    }

    public void setClothesName(String clothesName) {
        this.clothesName = clothesName;
    }

    public String getOrnamentsName() {
        return ornamentsName;
    }

    public void setOrnamentsName(String ornamentsName) {
        this.ornamentsName = ornamentsName;
    }

    public String getLuxuryName() {
        return luxuryName;
    }

    public void setLuxuryName(String luxuryName) {
        this.luxuryName = luxuryName;
    }

}
