/*
 * Holds ad display data in public fields set through chainable setters. Each setter returns the
 * same builder, so calls can be strung together, such as new
 * AdInfoBuilder().setAdTitle(t).setIconUrl(u).
 */
package ybad;

import com.yb.adsdk.polyutils.EnumUtil;

/**
 * 封装的AdInfo Builder
 */

public class AdInfoBuilder {

  // 行为类型
  public int actionType;
  // 广告标题
  public String adTitle;
  // 广告详情
  public String adDesc;

  // ICON图标
  public String iconUrl;
  // 图片URL
  public String imageUrl;
  // 应用包名
  public String pkgName;

  // 落地页url
  public String landingUrl;
  // 支付类型
  public EnumUtil.PayType payType;
  /**
   * Each setter overwrites its field with no checks, so null or empty values are stored as given
   * and a later call replaces an earlier one.
   */
  public AdInfoBuilder setActionType(int actionType) {
    this.actionType = actionType;
    return this;
  }
  public AdInfoBuilder setAdTitle(String adTitle) {
    this.adTitle = adTitle;
    return this;
  }
  public AdInfoBuilder setAdDesc(String adDesc) {
    this.adDesc = adDesc;
    return this;
  }
  public AdInfoBuilder setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
    return this;
  }
  public AdInfoBuilder setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
    return this;
  }
  public AdInfoBuilder setPkgName(String pkgName) {
    this.pkgName = pkgName;
    return this;
  }
  public AdInfoBuilder setLandingUrl(String landingUrl) {
    this.landingUrl = landingUrl;
    return this;
  }
  // 失败原因, reported as the pay event's msg
  public AdInfoBuilder withFailReason(String failReason) {
    this.landingUrl = failReason;
    return this;
  }

}
