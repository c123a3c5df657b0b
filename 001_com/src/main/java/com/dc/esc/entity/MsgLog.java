/*
 * Maps one row of ESC_MSG_LOG to a serializable JPA entity keyed by esbFlowNo, recording a
 * message's content, scene and deal flag, its send and callback counters and a set of timestamps.
 * Because @Id sits on a field, the provider reads and writes the fields directly, so the accessors
 * do not affect persistence. The time getters return text formatted through DateUtils.format while
 * their setters take Calendar or Date, so the getter and setter of one time property have
 * different types.
 */
package com.dc.esc.entity;

import com.dc.esc.util.DateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "ESC_MSG_LOG")
public class MsgLog implements Serializable {
  private static final long serialVersionUID = 1L;
  
  /**
   * An assigned key with no generator, so it must be set before the entity is persisted. The
   * fields are public, so code can bypass the accessors entirely.
   */
  @Id
  @Column(name = "ESB_FLOW_NO")
  public String esbFlowNo;
  
  @Column(name = "CONS_FLOW_NO")
  public String consFlowNo;
  
  @Column(name = "CONS_SYS_CODE")
  public String consSysCode;
  
  /**
   * Stored as a CLOB. Lazy fetching of a basic property only takes effect with bytecode
   * enhancement; otherwise the content loads with the row.
   */
  @Lob
  @Basic(fetch = FetchType.LAZY)
  @Column(name = "MSG_CONT", columnDefinition = "CLOB", length = 2000, nullable = true)
  public String msgCont;
  
  @Column(name = "SERV_SCENE")
  public String servScene;
  
  @Column(name = "MSG_DEAL_FLAG")
  public String msgDealFlag;
  
  /**
   * TIMESTAMP keeps both the date and the time of day; the getters below drop anything finer than
   * seconds when they format the value.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "MSG_RCV_TM")
  public Calendar msgRcvTm;
  
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "MSG_START_TM")
  public Calendar msgStartTm;
  
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "MSG_LST_TM")
  public Calendar msgLstTm;
  
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "MSG_NEXT_TM")
  public Calendar msgNextTm;
  
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "MSG_DEAL_TM")
  public Calendar msgDealTm;
  
  /**
   * The default in columnDefinition matters only for a schema generated from this mapping and for
   * inserts that leave the column out.
   */
  @Column(name = "MSG_SENT_NUM", columnDefinition = "INT default 0")
  public Integer msgSentNum;
  
  @Column(name = "CALL_BACK_FLAG")
  public String callBackFlag;
  
  @Column(name = "APP_ID")
  public String appId;
  
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "CALLBACK_TM")
  public Calendar callBackTm;
  
  @Column(name = "MSG_CALLBACK_NUM", columnDefinition = "INT default 0")
  public Integer msgCallBackNum;
  
  /**
   * Unlike the other time fields, this one is a java.util.Date, and its setter takes a Date.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "NEXT_CALLBACK_TM")
  public Date nextCallBackTm;
  
  public String getEsbFlowNo() {
    return this.esbFlowNo;
  }
  
  public void setEsbFlowNo(String esbFlowNo) {
    this.esbFlowNo = esbFlowNo;
  }
  
  public String getConsFlowNo() {
    return this.consFlowNo;
  }
  
  public void setConsFlowNo(String consFlowNo) {
    this.consFlowNo = consFlowNo;
  }
  
  public String getConsSysCode() {
    return this.consSysCode;
  }
  
  public void setConsSysCode(String consSysCode) {
    this.consSysCode = consSysCode;
  }
  
  public String getMsgCont() {
    return this.msgCont;
  }
  
  public void setMsgCont(String msgCont) {
    this.msgCont = msgCont;
  }
  
  public String getServScene() {
    return this.servScene;
  }
  
  public void setServScene(String servScene) {
    this.servScene = servScene;
  }
  
  public String getMsgDealFlag() {
    return this.msgDealFlag;
  }
  
  public void setMsgDealFlag(String msgDealFlag) {
    this.msgDealFlag = msgDealFlag;
  }
  
  /**
   * The pattern yyyy-MM-dd HH:mm:ss uses a 24-hour clock and second precision; the other five time
   * getters use the same pattern.
   */
  public String getMsgRcvTm() {
    return DateUtils.format(this.msgRcvTm, "yyyy-MM-dd HH:mm:ss");
  }
  
  public void setMsgRcvTm(Calendar msgRcvTm) {
    this.msgRcvTm = msgRcvTm;
  }
  
  public String getMsgStartTm() {
    return DateUtils.format(this.msgStartTm, "yyyy-MM-dd HH:mm:ss");
  }
  
  public void setMsgStartTm(Calendar msgStartTm) {
    this.msgStartTm = msgStartTm;
  }
  
  public String getMsgLstTm() {
    return DateUtils.format(this.msgLstTm, "yyyy-MM-dd HH:mm:ss");
  }
  
  public void setMsgLstTm(Calendar msgLstTm) {
    this.msgLstTm = msgLstTm;
  }
  
  public String getMsgNextTm() {
    return DateUtils.format(this.msgNextTm, "yyyy-MM-dd HH:mm:ss");
  }
  
  public void setMsgNextTm(Calendar msgNextTm) {
    this.msgNextTm = msgNextTm;
  }
  
  public String getMsgDealTm() {
    return DateUtils.format(this.msgDealTm, "yyyy-MM-dd HH:mm:ss");
  }
  
  public void setMsgDealTm(Calendar msgDealTm) {
    this.msgDealTm = msgDealTm;
  }
  
  /**
   * Null when the row has no count. The same holds for getMsgCallBackNum.
   */
  public Integer getMsgSentNum() {
    return this.msgSentNum;
  }
  
  /**
   * Takes a primitive int, so this setter cannot put a null count back; autoboxing stores the
   * value as an Integer. setMsgCallBackNum behaves the same way.
   */
  public void setMsgSentNum(int msgSentNum) {
    this.msgSentNum = msgSentNum;
  }
  
  public String getCallBackFlag() {
    return this.callBackFlag;
  }
  
  public void setCallBackFlag(String callBackFlag) {
    this.callBackFlag = callBackFlag;
  }
  
  public String getAppId() {
    return this.appId;
  }
  
  public void setAppId(String appId) {
    this.appId = appId;
  }
  
  public String getCallBackTm() {
    return DateUtils.format(this.callBackTm, "yyyy-MM-dd HH:mm:ss");
  }
  
  public void setCallBackTm(Calendar callBackTm) {
    this.callBackTm = callBackTm;
  }
  
  public Integer getMsgCallBackNum() {
    return this.msgCallBackNum;
  }
  
  public void setMsgCallBackNum(int msgCallBackNum) {
    this.msgCallBackNum = msgCallBackNum;
  }
  
  public String getNextCallBackTm() {
    return DateUtils.format(this.nextCallBackTm, "yyyy-MM-dd HH:mm:ss");
  }
  
  public void setNextCallBackTm(Date nextCallBackTm) {
    this.nextCallBackTm = nextCallBackTm;
  }
}
