/*
 * Holds one home-screen entry: its title, subtitle, icon code, domains, event type and content,
 * sort order and city, plus two fields kept only in memory, a header id and a checked flag.
 * Instances are filled either through the no-argument constructor and setters, which Jackson uses,
 * or through the constructor that stamps in the current city. compare decides whether two entries
 * match on title, icon and event content. clone copies an entry, and getIconResId turns the icon
 * code string into a drawable resource id.
 */
package com.neusoft.ihrss.shandong.linyi.home.data;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;

import java.io.Serializable;

/**
 * Main Entry模型数据
 */
public class MainEntryModel implements Serializable, Cloneable {
    /**
     * Fixed so that Java-serialized entries stay readable after the class changes; changing the
     * value makes previously serialized data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1239367483949873457L;
    /**
     * Jackson skips this field, so it is never read from or written to JSON; Java serialization
     * still includes it because it is not transient.
     */
    @JsonIgnore
    private long headerId;
    /**
     * 主页入口ID
     */
    private String id;
    /**
     * 标题
     */
    private String title;
    /**
     * 副标题
     */
    private String subtitle;
    /**
     * 图标
     */
    private String icon;
    /**
     * 服务领域
     */
    private String domains;
    /**
     * 事件内容
     */
    private String eventContent;
    /**
     * 事件类型
     */
    private String eventType;
    /**
     * 排序顺序
     */
    private int orders;
    /**
     * 城市id
     */
    private Long cityId;

    /**
     * 是否选中
     **/
    @JsonIgnore
    private boolean checked = false;

    /**
     * Needed by Jackson, which builds the object empty and then calls the setters.
     */
    public MainEntryModel() {
    }

    /**
     * Leaves id null and headerId 0 until their setters are called; only the fields given here and
     * the city are filled.
     */
    public MainEntryModel(Context context, String title, String subtitle, String icon, String domains,
                          String eventContent, String eventType, int orders) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.domains = domains;
        this.eventContent = eventContent;
        this.eventType = eventType;
        this.orders = orders;
        // The city comes from CityUtils for the given context at construction time, so an entry
        // keeps that city even if the current city changes later.
        this.cityId = Long.valueOf(CityUtils.getCityId(context));
    }

    /**
     * 检测MainEntryModel对象数据是否相同（比较标题、图标和事件内容）
     *
     * @param model 与之比较的MainEntryModel对象
     * @return true相同；false不同
     */
    public boolean compare(MainEntryModel model) {
        // equals is called on this entry's fields, so title, icon and eventContent must be set
        // here. The other model's values may be null and then just compare unequal. Subtitle,
        // domains, eventType, orders and cityId are ignored, so entries that differ only in those
        // count as the same.
        if (this.title.equals(model.getTitle())
                && this.icon.equals(model.getIcon())
                && this.eventContent.equals(model.getEventContent())) {
            return true;
        }

        return false;
    }

    @Override
    public Object clone() {
        MainEntryModel model = null;
        try {
            // Object.clone copies every field. All fields are primitives or immutable String and
            // Long values, so setters on the copy never change the original.
            model = (MainEntryModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached in practice because the class implements Cloneable; if it were,
            // the method would return null.
            e.printStackTrace();
        }
        return model;
    }

    public int getIconResId() {
        // Empty codes map to the default icon before any case is tried.
        if (StrUtil.isEmpty(icon)) {
            return R.drawable.ico_homemenu_default;
        }
        // Codes are matched as exact strings, so "05" or " 5" does not hit case "5" and falls to
        // the default icon.
        switch (icon) {
            // Code "0" is kept apart from the numbered icons and maps to the "more" drawable.
            case "0":
                return R.drawable.ico_homemenu_more;

            case "1":
                return R.drawable.ico_homemenu_001;
            case "2":
                return R.drawable.ico_homemenu_002;
            case "3":
                return R.drawable.ico_homemenu_003;
            case "4":
                return R.drawable.ico_homemenu_004;
            case "5":
                return R.drawable.ico_homemenu_005;
            case "6":
                return R.drawable.ico_homemenu_006;
            case "7":
                return R.drawable.ico_homemenu_007;
            case "8":
                return R.drawable.ico_homemenu_008;
            case "9":
                return R.drawable.ico_homemenu_009;
            case "20":
                return R.drawable.ico_homemenu_020;
            case "21":
                return R.drawable.ico_homemenu_021;
            case "40":
                return R.drawable.ico_homemenu_040;
            case "41":
                return R.drawable.ico_homemenu_041;
            case "42":
                return R.drawable.ico_homemenu_042;
            case "45":
                return R.drawable.ico_homemenu_045;
            case "46":
                return R.drawable.ico_homemenu_046;
            case "47":
                return R.drawable.ico_homemenu_047;
            case "48":
                return R.drawable.ico_homemenu_048;
            case "60":
                return R.drawable.ico_homemenu_060;
            case "61":
                return R.drawable.ico_homemenu_061;
            case "62":
                return R.drawable.ico_homemenu_062;
            case "63":
                return R.drawable.ico_homemenu_063;
            case "80":
                return R.drawable.ico_homemenu_080;
            case "81":
                return R.drawable.ico_homemenu_081;
            case "82":
                return R.drawable.ico_homemenu_082;
            case "83":
                return R.drawable.ico_homemenu_083;
            case "84":
                return R.drawable.ico_homemenu_084;
            case "85":
                return R.drawable.ico_homemenu_085;
            case "86":
                return R.drawable.ico_homemenu_086;
            case "100":
                return R.drawable.ico_homemenu_100;
            case "101":
                return R.drawable.ico_homemenu_101;
            case "102":
                return R.drawable.ico_homemenu_102;
            case "120":
                return R.drawable.ico_homemenu_120;
            case "121":
                return R.drawable.ico_homemenu_121;
            case "122":
                return R.drawable.ico_homemenu_122;
            case "123":
                return R.drawable.ico_homemenu_123;
            case "140":
                return R.drawable.ico_homemenu_140;
            case "141":
                return R.drawable.ico_homemenu_141;

            // Codes from 1002 upward map to the ico_homeentry set rather than the numbered
            // ico_homemenu set.
            case "1002":
                return R.drawable.ico_homeentry_tzgg;
            case "1003":
                return R.drawable.ico_homeentry_xwdt;
            case "1004":
                return R.drawable.ico_homeentry_zckj;
            case "1005":
                return R.drawable.ico_homeentry_bszn;
            case "1006":
                return R.drawable.ico_homeentry_zhencfg;
            case "1007":
                return R.drawable.ico_homeentry_minsrd;
            case "1008":
                return R.drawable.ico_homeentry_search;
            // Any code with no case, for example "10", gets the same default icon as an empty
            // code.
            default:
                return R.drawable.ico_homemenu_default;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDomains() {
        return domains;
    }

    public void setDomains(String domains) {
        this.domains = domains;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getOrders() {
        return orders;
    }

    /**
     * Only stored here; this class does no sorting by this value.
     */
    public void setOrders(int orders) {
        this.orders = orders;
    }

    public Long getCityId() {
        return cityId;
    }

    /**
     * Replaces the city set by the constructor; null is accepted because the field is a boxed
     * Long.
     */
    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public long getHeaderId() {
        return headerId;
    }

    /**
     * Not part of the JSON form, so a value set here is lost when an entry is rebuilt from JSON
     * and comes back as 0.
     */
    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Also ignored by Jackson, so an entry read from JSON always starts unchecked, because the
     * field starts as false.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
