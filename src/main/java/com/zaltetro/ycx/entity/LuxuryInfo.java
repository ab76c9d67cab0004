/*
 * Holds an id, a name and an image URL for each of four luxury categories: bags, clothes,
 * ornaments and shoes. The twelve fields are independent strings with no logic, so a category can
 * be partly filled. Nothing here checks that an id comes with its name or URL.
 */
package com.zaltetro.ycx.entity;

public class LuxuryInfo {
    /**
     * Fields are declared by category in alphabetical order, while the accessors below run shoes,
     * bag, clothes, ornaments; neither order affects behaviour.
     */
    private String luxuryBagId;
    private String luxuryBagName;
    private String luxuryBagUrl;
    private String luxuryClothesId;
    private String luxuryClothesName;
    private String luxuryClothesUrl;
    private String luxuryOrnamentsId;
    private String luxuryOrnamentsName;
    private String luxuryOrnamentsUrl;
    private String luxuryShoesId;
    private String luxuryShoesName;
    private String luxuryShoesUrl;


    /**
     * Each getter returns the stored value unchanged, or null when it was never set, so a presence
     * check must handle both null and empty strings.
     */
    public String getLuxuryShoesId() {
        return luxuryShoesId;
    }

    public void setLuxuryShoesId(String luxuryShoesId) {
        this.luxuryShoesId = luxuryShoesId;
    }

    public String getLuxuryShoesUrl() {
        return luxuryShoesUrl;
    }

    public void setLuxuryShoesUrl(String luxuryShoesUrl) {
        this.luxuryShoesUrl = luxuryShoesUrl;
    }

    public String getLuxuryShoesName() {
        return luxuryShoesName;
    }

    public void setLuxuryShoesName(String luxuryShoesName) {
        this.luxuryShoesName = luxuryShoesName;
    }

    /**
     * Unlike ConfigVO, which has only luxuryUrl and luxuryName, this class gives each luxury
     * category its own id, name and URL.
     */
    public String getLuxuryBagId() {
        return luxuryBagId;
    }

    public void setLuxuryBagId(String luxuryBagId) {
        this.luxuryBagId = luxuryBagId;
    }

    public String getLuxuryBagUrl() {
        return luxuryBagUrl;
    }

    public void setLuxuryBagUrl(String luxuryBagUrl) {
        this.luxuryBagUrl = luxuryBagUrl;
    }

    public String getLuxuryBagName() {
        return luxuryBagName;
    }

    public void setLuxuryBagName(String luxuryBagName) {
        this.luxuryBagName = luxuryBagName;
    }

    public String getLuxuryClothesId() {
        return luxuryClothesId;
    }

    public void setLuxuryClothesId(String luxuryClothesId) {
        this.luxuryClothesId = luxuryClothesId;
    }

    public String getLuxuryClothesUrl() {
        return luxuryClothesUrl;
    }

    public void setLuxuryClothesUrl(String luxuryClothesUrl) {
        this.luxuryClothesUrl = luxuryClothesUrl;
    }

    public String getLuxuryClothesName() {
        return luxuryClothesName;
    }

    public void setLuxuryClothesName(String luxuryClothesName) {
        this.luxuryClothesName = luxuryClothesName;
    }

    public String getLuxuryOrnamentsId() {
        return luxuryOrnamentsId;
    }

    public void setLuxuryOrnamentsId(String luxuryOrnamentsId) {
        this.luxuryOrnamentsId = luxuryOrnamentsId;
    }

    public String getLuxuryOrnamentsUrl() {
        return luxuryOrnamentsUrl;
    }

    public void setLuxuryOrnamentsUrl(String luxuryOrnamentsUrl) {
        this.luxuryOrnamentsUrl = luxuryOrnamentsUrl;
    }

    public String getLuxuryOrnamentsName() {
        return luxuryOrnamentsName;
    }

    public void setLuxuryOrnamentsName(String luxuryOrnamentsName) {
        this.luxuryOrnamentsName = luxuryOrnamentsName;
    }
}
