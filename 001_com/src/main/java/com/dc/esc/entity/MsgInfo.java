/*
 * Maps one row of ESC_MSG_INFO to a serializable JPA entity keyed by the SERV_SCENE value held in
 * sceneId, with ten further string columns such as sysCode, checkType, maxLen, intervalTime,
 * callBack, msgFlag and sendFlag. All values pass through unchanged as strings, so the caller must
 * parse or compare lengths, intervals and flags.
 */
package com.dc.esc.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ESC_MSG_INFO")
public class MsgInfo implements Serializable {
  /**
   * Fixed at 1, so serialized forms stay compatible until it is changed; change it when a class
   * change would break deserializing old data.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * The key has no generator, so sceneId must be assigned before persisting, and because it is the
   * primary key each scene maps to at most one row.
   */
  @Id
  @Column(name = "SERV_SCENE")
  private String sceneId;
  
  @Column(name = "CONS_SYS_CODE")
  private String sysCode;
  
  @Column(name = "CHECK_TYPE")
  private String checkType;
  
  @Column(name = "SERV_ID")
  private String servId;
  
  @Column(name = "MSG_NAME")
  private String msgName;
  
  /**
   * maxLen and intervalTime are strings: a value such as "10" must be converted before use, and a
   * non-numeric value is stored without complaint.
   */
  @Column(name = "MAX_LEN")
  private String maxLen;
  
  @Column(name = "CHECK_VALUE")
  private String checkValue;
  
  @Column(name = "INTERVAL_TIME")
  private String intervalTime;
  
  @Column(name = "CALL_BACK")
  private String callBack;
  
  @Column(name = "MSG_FLAG")
  private String msgFlag;
  
  @Column(name = "SEND_FLAG")
  private String sendFlag;
  
  public String getSceneId() {
    return this.sceneId;
  }
  
  public void setSceneId(String sceneId) {
    this.sceneId = sceneId;
  }
  
  public String getSysCode() {
    return this.sysCode;
  }
  
  public void setSysCode(String sysCode) {
    this.sysCode = sysCode;
  }
  
  public String getCheckType() {
    return this.checkType;
  }
  
  public void setCheckType(String checkType) {
    this.checkType = checkType;
  }
  
  public String getServId() {
    return this.servId;
  }
  
  public void setServId(String servId) {
    this.servId = servId;
  }
  
  public String getMsgName() {
    return this.msgName;
  }
  
  public void setMsgName(String msgName) {
    this.msgName = msgName;
  }
  
  public String getMaxLen() {
    return this.maxLen;
  }
  
  public void setMaxLen(String maxLen) {
    this.maxLen = maxLen;
  }
  
  public String getCheckValue() {
    return this.checkValue;
  }
  
  public void setCheckValue(String checkValue) {
    this.checkValue = checkValue;
  }
  
  public String getIntervalTime() {
    return this.intervalTime;
  }
  
  public void setIntervalTime(String intervalTime) {
    this.intervalTime = intervalTime;
  }
  
  public String getCallBack() {
    return this.callBack;
  }
  
  public void setCallBack(String callBack) {
    this.callBack = callBack;
  }
  
  public String getMsgFlag() {
    return this.msgFlag;
  }
  
  public void setMsgFlag(String msgFlag) {
    this.msgFlag = msgFlag;
  }
  
  public String getSendFlag() {
    return this.sendFlag;
  }
  
  public void setSendFlag(String sendFlag) {
    this.sendFlag = sendFlag;
  }
}
