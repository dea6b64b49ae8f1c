/*
 * Serializable home-page payload holding the banner list and the unread message count. bannerList
 * stays null when never set, while unReadMsgCnt defaults to 0, so callers should null-check the
 * list before iterating over it.
 */
package com.neusoft.ihrss.shandong.linyi.home.data;

import com.neusoft.ihrss.shandong.linyi.function.main.ComBannerEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 首页数据
 */
public class HomePageResponseDto implements Serializable {
    /** 轮播广告 */
    private List<ComBannerEntity> bannerList;
    /** 未读消息数 */
    private int unReadMsgCnt;

    public List<ComBannerEntity> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<ComBannerEntity> bannerList) {
        this.bannerList = bannerList;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public void setUnReadMsgCnt(int unReadMsgCnt) {
        this.unReadMsgCnt = unReadMsgCnt;
    }
}
