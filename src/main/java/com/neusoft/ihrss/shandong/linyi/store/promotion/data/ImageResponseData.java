/*
 * Serializable bean for one advert image: its URL, title, subtitle, position, template number and
 * template URL, each with a plain getter and setter. Defaults differ by field. imageUrl and
 * templateUrl start as null, the two titles start empty, and the two ints start at 0. Callers
 * therefore need a null check for the URLs but can display the titles even when they are unset.
 */
package com.neusoft.ihrss.shandong.linyi.store.promotion.data;

import java.io.Serializable;

public class ImageResponseData implements Serializable {
    /**
     * Stream identifier; changing it breaks deserialization of instances written under the old
     * value.
     */
    private static final long serialVersionUID = -7835270556787581244L;

    private String imageUrl = null;
    private String adTitle = "";
    private String subtitle = "";
    private int adPosition = 0;
    private int proTemplate = 0;
    private String templateUrl = null;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public int getProTemplate() {
        return proTemplate;
    }

    public void setProTemplate(int proTemplate) {
        this.proTemplate = proTemplate;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

}
