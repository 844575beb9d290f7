/*
 * Serializable record of one teaching resource, made of getter and setter pairs with no logic. It
 * groups identity and text (teachingResourceID, tRCaption, tRDescription, status), where the media
 * lives (mediaUrl), and its classification by course, version, grade and authority. It also holds
 * the resource's type and origin, its owner's school and region codes, usage counters, and
 * creation details. Id fields mix types: teachingResourceID and courseID are strings, while
 * bVersionID, gradeID, schoolID and userID are ints, so callers must fill each one with the
 * matching type.
 */
package com.melritix.bean;

import java.io.Serializable;

public class ResourceInfo implements Serializable {

  /**
   * Java uses this fixed value, not a computed hash, to match serialized forms to this class.
   */
  private static final long serialVersionUID = 1L;

  // id
  private String teachingResourceID;

  private String tRCaption;
  private String tRDescription;

  // 是否前台发布
  private String status;

  // 积分
  private int integral;

  // 地址
  private String mediaUrl;

  // 课程Id
  private String courseID;

  // 版本Id
  private int bVersionID;

  // 年级Id
  private int gradeID;

  // 课程
  private String courseColour;
  /**
   * courseName, courseID and courseColour are independent fields; nothing here keeps them
   * consistent with each other.
   */
  private String courseName;

  // 版本
  private String bVersionName;

  // 年级
  private String gradeName;

  // eg：如果是音频，01 听力,02 磨耳,03 口语, 05 课文
  private String authorityID;
  /**
   * Paired with authorityID, but the two are set separately and nothing here keeps them in step.
   */
  private String authorityName;

  // 是否是原创
  private int isOrigin;

  // 文档类型 Media：音频 DOC：文档 VIDEO：视频 Other：其他
  private int fileType;

  // 学校
  private int schoolID;

  /**
   * userUnit and the three region codes below are free strings; no code here checks that the
   * province, city and area codes agree.
   */
  private String userUnit;

  private String provinceCode;

  private String cityCode;

  private String areaCode;

  // 收藏
  private int totalFavorites;

  // 在线阅读
  private int totalReading;

  // 下载
  private int totalDownload;

  // 在线播放
  private int totalOnlinePlay;

  /**
   * creator is a string and userID is an int; they are stored independently, and createDate stays
   * a string that is never parsed here.
   */
  private String creator;
  private int userID;
  private String createDate;

  /**
   * originAuthor is independent of isOrigin; it can be set whatever the flag holds.
   */
  private String originAuthor;

  public String getTeachingResourceID() {
    return teachingResourceID;
  }

  public void setTeachingResourceID(String teachingResourceID) {
    this.teachingResourceID = teachingResourceID;
  }

  public String gettRCaption() {
    return tRCaption;
  }

  public void settRCaption(String tRCaption) {
    this.tRCaption = tRCaption;
  }

  public String gettRDescription() {
    return tRDescription;
  }

  public void settRDescription(String tRDescription) {
    this.tRDescription = tRDescription;
  }

  public String getMediaUrl() {
    return mediaUrl;
  }

  public void setMediaUrl(String mediaUrl) {
    this.mediaUrl = mediaUrl;
  }

  /**
   * isOrigin is an int flag; this class defines no mapping for its values.
   */
  public int getIsOrigin() {
    return isOrigin;
  }

  public void setIsOrigin(int isOrigin) {
    this.isOrigin = isOrigin;
  }

  public String getOriginAuthor() {
    return originAuthor;
  }

  public void setOriginAuthor(String originAuthor) {
    this.originAuthor = originAuthor;
  }

  public int getUserID() {
    return userID;
  }

  public void setUserID(int userID) {
    this.userID = userID;
  }

  public String getCreator() {
    return creator;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  public String getCreateDate() {
    return createDate;
  }

  public void setCreateDate(String createDate) {
    this.createDate = createDate;
  }

  public String getAuthorityID() {
    return authorityID;
  }

  public void setAuthorityID(String authorityID) {
    this.authorityID = authorityID;
  }

  public String getAuthorityName() {
    return authorityName;
  }

  public void setAuthorityName(String authorityName) {
    this.authorityName = authorityName;
  }

  /**
   * fileType is held as an int, while the field's comment lists names; this class defines no
   * mapping between the two.
   */
  public int getFileType() {
    return fileType;
  }

  public void setFileType(int fileType) {
    this.fileType = fileType;
  }

  public String getCourseID() {
    return courseID;
  }

  public void setCourseID(String courseID) {
    this.courseID = courseID;
  }

  public int getbVersionID() {
    return bVersionID;
  }

  public void setbVersionID(int bVersionID) {
    this.bVersionID = bVersionID;
  }

  public int getGradeID() {
    return gradeID;
  }

  public void setGradeID(int gradeID) {
    this.gradeID = gradeID;
  }

  public String getCourseColour() {
    return courseColour;
  }

  public void setCourseColour(String courseColour) {
    this.courseColour = courseColour;
  }

  public String getCourseName() {
    return courseName;
  }

  public void setCourseName(String courseName) {
    this.courseName = courseName;
  }

  public String getbVersionName() {
    return bVersionName;
  }

  public void setbVersionName(String bVersionName) {
    this.bVersionName = bVersionName;
  }

  public String getGradeName() {
    return gradeName;
  }

  public void setGradeName(String gradeName) {
    this.gradeName = gradeName;
  }

  public int getSchoolID() {
    return schoolID;
  }

  public void setSchoolID(int schoolID) {
    this.schoolID = schoolID;
  }

  public String getAreaCode() {
    return areaCode;
  }

  public void setAreaCode(String areaCode) {
    this.areaCode = areaCode;
  }

  public String getCityCode() {
    return cityCode;
  }

  public void setCityCode(String cityCode) {
    this.cityCode = cityCode;
  }

  public String getProvinceCode() {
    return provinceCode;
  }

  public void setProvinceCode(String provinceCode) {
    this.provinceCode = provinceCode;
  }

  public String getUserUnit() {
    return userUnit;
  }

  public void setUserUnit(String userUnit) {
    this.userUnit = userUnit;
  }

  /**
   * The four counters are 0 on a new object and change only through their setters; nothing here
   * increments them.
   */
  public int getTotalFavorites() {
    return totalFavorites;
  }

  public void setTotalFavorites(int totalFavorites) {
    this.totalFavorites = totalFavorites;
  }

  public int getTotalReading() {
    return totalReading;
  }

  public void setTotalReading(int totalReading) {
    this.totalReading = totalReading;
  }

  public int getTotalDownload() {
    return totalDownload;
  }

  public void setTotalDownload(int totalDownload) {
    this.totalDownload = totalDownload;
  }

  public int getTotalOnlinePlay() {
    return totalOnlinePlay;
  }

  public void setTotalOnlinePlay(int totalOnlinePlay) {
    this.totalOnlinePlay = totalOnlinePlay;
  }

  /**
   * integral is an int here, while ResourceUploadify keeps its integral as a String.
   */
  public int getIntegral() {
    return integral;
  }

  public void setIntegral(int integral) {
    this.integral = integral;
  }

  /**
   * status is a string, and this class attaches no meaning to its values.
   */
  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

}
