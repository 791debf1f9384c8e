/*
 * Mutable holder carrying one ad's display fields, scene and type through the ad code independent
 * of the ad network. The network's own object goes in adData and caller extras in tag, both
 * untyped, and toString gives a one-line dump for logging.
 */
package com.baidu.simeji.ad;

public class CommonAdData{
    /**
     * Defaults to native; the no-argument constructor leaves type and scene at NONE and all
     * content null.
     */
    public boolean isNativeAd = true;
    public AdConsts.AdType adType = AdConsts.AdType.NONE;
    public AdConsts.AdScene adScene = AdConsts.AdScene.NONE;
    public String title = null;
    public String subTitle = null;
    public String description = null;
    /**
     * Untyped so it can hold whatever icon or image form the ad source provides.
     */
    public Object icon = null;
    public Object image = null;
    public String actionText = null;
    public float rating = 0;
    public Object adData = null;        // the real ad data object
    public Object tag = null;           // used to pass extra params

    public CommonAdData() {
    }

    /**
     * Copies each argument as given with no null checks; image is taken as a String here although
     * the field is an Object.
     */
    public CommonAdData(boolean isNativeAd, AdConsts.AdType adType, AdConsts.AdScene adScene, String title, String subTitle, String description, Object icon, String image, String actionText, float rating, Object adData, Object tag) {
        this.isNativeAd = isNativeAd;
        this.adType = adType;
        this.adScene = adScene;
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.icon = icon;
        this.image = image;
        this.actionText = actionText;
        this.rating = rating;
        this.adData = adData;
        this.tag = tag;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("is native : ");
        stringBuilder.append(isNativeAd);
        stringBuilder.append(" / ad type : ");
        stringBuilder.append(adType.name());
        stringBuilder.append(" / ad scene : ");
        stringBuilder.append(adScene.name());
        stringBuilder.append(" / title : ");
        stringBuilder.append(title);
        stringBuilder.append(" / subtitle : ");
        stringBuilder.append(subTitle);
        stringBuilder.append(" / description : ");
        stringBuilder.append(description);
        stringBuilder.append(" / icon : ");
        stringBuilder.append(icon);
        stringBuilder.append(" / image : ");
        stringBuilder.append(image);
        stringBuilder.append(" / action text : ");
        stringBuilder.append(actionText);
        stringBuilder.append(" / rating : ");
        stringBuilder.append(rating);
        stringBuilder.append(" / ad ");
        stringBuilder.append("data : ");
        stringBuilder.append(adData == null ? "null" : adData.toString());
        stringBuilder.append(" / tag : ");
        stringBuilder.append(tag == null ? "null" : tag.toString());
        return stringBuilder.toString();
    }
}
