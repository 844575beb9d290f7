/*
 * Serializable record of one uploaded file, tied to a teaching resource through
 * teachingResourceID, and made of getter and setter pairs only. It stores the source file path,
 * the storage location, the size, type and points, and the usage counts.
 */
package com.melritix.bean;

import java.io.Serializable;

public class ResourceUploadify implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * uploadifyID and teachingResourceID are independent strings; nothing here stops several records
   * from sharing one teachingResourceID.
   */
  private String uploadifyID;

  // 资源Id
  private String teachingResourceID;

  // 文件地址
  private String originFile;

  // 存放目录地址
  private String newFile;

  // 文件大小
  private String fileSize;

  // 文件类型
  private int fileType;

  // 积分
  private String integral;

  /**
   * Unlike ResourceInfo, the counts and integral are strings here, while fileType stays an int, so
   * code converting between the two classes must parse or format these values.
   */
  private String totalDownload;
  private String totalOnlinePlay;


  public String getTeachingResourceID() {
    return teachingResourceID;
  }

  public void setTeachingResourceID(String teachingResourceID) {
    this.teachingResourceID = teachingResourceID;
  }

  public String getUploadifyID() {
    return uploadifyID;
  }

  public void setUploadifyID(String uploadifyID) {
    this.uploadifyID = uploadifyID;
  }

  public String getOriginFile() {
    return originFile;
  }

  public void setOriginFile(String originFile) {
    this.originFile = originFile;
  }

  public String getNewFile() {
    return newFile;
  }

  public void setNewFile(String newFile) {
    this.newFile = newFile;
  }

  public String getFileSize() {
    return fileSize;
  }

  public void setFileSize(String fileSize) {
    this.fileSize = fileSize;
  }

  public int getFileType() {
    return fileType;
  }

  public void setFileType(int fileType) {
    this.fileType = fileType;
  }

  public String getIntegral() {
    return integral;
  }

  public void setIntegral(String integral) {
    this.integral = integral;
  }

  public String getTotalDownload() {
    return totalDownload;
  }

  public void setTotalDownload(String totalDownload) {
    this.totalDownload = totalDownload;
  }

  public String getTotalOnlinePlay() {
    return totalOnlinePlay;
  }

  public void setTotalOnlinePlay(String totalOnlinePlay) {
    this.totalOnlinePlay = totalOnlinePlay;
  }
}
