/*
 * One carousel banner holding an image address, a target and a title. Two banners are equal when
 * all three fields match, where two nulls count as a match. hashCode is built from the same three
 * fields, so equal banners hash the same and collections can compare or remove duplicates by
 * content.
 */
package com.neusoft.ihrss.shandong.linyi.function.main;

import java.io.Serializable;
import java.util.Objects;

/**
 * 轮播广告
 */
public class ComBannerEntity implements Serializable {
    private String imageUrl;
    /** 页面地址，或不超过4位的功能ID */
    private String detailUrl;
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also returns false for null, so equals(null) gives false without any separate
        // check.
        if (!(o instanceof ComBannerEntity)) {
            return false;
        }
        ComBannerEntity that = (ComBannerEntity) o;
        // Objects.equals treats two null values as equal; for example, two banners that both lack
        // a title still compare equal if their URLs match.
        return Objects.equals(imageUrl, that.imageUrl) && Objects.equals(detailUrl, that.detailUrl)
                && Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(imageUrl, detailUrl, title);
    }
}
