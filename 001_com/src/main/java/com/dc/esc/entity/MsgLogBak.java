/*
 * Maps one row of table ESC_MSG_LOG_BAK: a message's flow numbers, content, service scene,
 * handling and callback flags, and its timing and counters for sends and callbacks. Every mapped
 * field is public, and the key annotation sits on a field, so JPA reads and writes the fields
 * directly and never calls the accessors. Each getter for a date field returns text produced by
 * DateUtils, while its setter takes a Date, so the getter and setter of a date property have
 * different types. The two counter setters take a primitive int, while their fields are Integer.
 */
package com.dc.esc.entity;

import com.dc.esc.util.DateUtils;

import java.io.Serializable;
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
@Table(name = "ESC_MSG_LOG_BAK")
public class MsgLogBak implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the caller must assign the flow number before persisting, and a
	 * second row with the same number violates the primary key. Because the fields are public,
	 * other code can also change them without going through the setters.
	 */
	@Id
	@Column(name = "ESB_FLOW_NO")
	public String esbFlowNo;
	@Column(name = "CONS_FLOW_NO")
	public String consFlowNo;
	@Column(name = "CONS_SYS_CODE")
	public String consSysCode;
	/**
	 * Content is a lazily fetched CLOB; the length of 2000 does not limit a CLOB column, and lazy
	 * fetch may load on first access to the field.
	 */
	@Lob @Basic(fetch=FetchType.LAZY)
	@Column(name = "MSG_CONT", columnDefinition="CLOB", length=2000, nullable=true)
	public String msgCont;
	@Column(name = "SERV_SCENE")
	public String servScene;
	@Column(name = "MSG_DEAL_FLAG")
	public String msgDealFlag;
	/**
	 * Stored as a full timestamp; only its getter turns it into text, so code that needs the Date
	 * must read the field itself.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MSG_RCV_TM")
	public Date msgRcvTm;                          //消息首次接收时间
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MSG_START_TM")
	public Date msgStartTm;                            //消息开始处理时间
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MSG_LST_TM")
	public Date msgLstTm;                           //消息最近一次发送时间
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MSG_NEXT_TM")
	public Date msgNextTm;                          //消息下次发送时间
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MSG_DEAL_TM")
	public Date msgDealTm;                            //消息处理完毕时间
	/**
	 * The default comes from the column definition and is used only when schema generation creates
	 * the table, and then only for inserts that leave the column out. An entity whose field is
	 * null may still write NULL.
	 */
	@Column(name = "MSG_SENT_NUM", columnDefinition = "INT default 0")
	public Integer msgSentNum;                     //消息已发送次数
	@Column(name = "CALL_BACK_FLAG")
	public String callBackFlag;                      //回调处理标志
	@Column(name = "APP_ID")
	public String appId;                                  //归属系统
	@Column(name = "CALLBACK_TM")
	public Date callBackTm;                            //回调处理时间
	@Column(name = "MSG_CALLBACK_NUM", columnDefinition = "INT default 0")
	public Integer msgCallBackNum;                     //消息已回调次数
	@Column(name = "NEXT_CALLBACK_TM")
	public Date nextCallBackTm;                            //下次回调处理时间
	public String getEsbFlowNo() {
		return esbFlowNo;
	}
	public void setEsbFlowNo(String esbFlowNo) {
		this.esbFlowNo = esbFlowNo;
	}
	public String getConsFlowNo() {
		return consFlowNo;
	}
	public void setConsFlowNo(String consFlowNo) {
		this.consFlowNo = consFlowNo;
	}
	public String getConsSysCode() {
		return consSysCode;
	}
	public void setConsSysCode(String consSysCode) {
		this.consSysCode = consSysCode;
	}
	public String getMsgCont() {
		return msgCont;
	}
	public void setMsgCont(String msgCont) {
		this.msgCont = msgCont;
	}
	public String getServScene() {
		return servScene;
	}
	public void setServScene(String servScene) {
		this.servScene = servScene;
	}
	public String getMsgDealFlag() {
		return msgDealFlag;
	}
	public void setMsgDealFlag(String msgDealFlag) {
		this.msgDealFlag = msgDealFlag;
	}
	/**
	 * Formats with "yyyy-MM-dd HH:mm:ss", a 24-hour pattern, so an event at 2:05:09 pm prints its
	 * time as 14:05:09. Every date getter in this class uses the same pattern.
	 */
	public String getMsgRcvTm() {
		return DateUtils.format(msgRcvTm,"yyyy-MM-dd HH:mm:ss");
	}
	public void setMsgRcvTm(Date msgRcvTm) {
		this.msgRcvTm = msgRcvTm;
	}
	public String getMsgStartTm() {
		return DateUtils.format(msgStartTm,"yyyy-MM-dd HH:mm:ss");
	}
	public void setMsgStartTm(Date msgStartTm) {
		this.msgStartTm = msgStartTm;
	}
	public String getMsgLstTm() {
		return DateUtils.format(msgLstTm,"yyyy-MM-dd HH:mm:ss");
	}
	public void setMsgLstTm(Date msgLstTm) {
		this.msgLstTm = msgLstTm;
	}
	public String getMsgNextTm() {
		return DateUtils.format(msgNextTm,"yyyy-MM-dd HH:mm:ss");
	}
	public void setMsgNextTm(Date msgNextTm) {
		this.msgNextTm = msgNextTm;
	}
	public String getMsgDealTm() {
		return DateUtils.format(msgDealTm,"yyyy-MM-dd HH:mm:ss");
	}
	public void setMsgDealTm(Date msgDealTm) {
		this.msgDealTm = msgDealTm;
	}
	/**
	 * Null when the row has no MSG_SENT_NUM.
	 */
	public Integer getMsgSentNum() {
		return msgSentNum;
	}
	/**
	 * Accepts a primitive int, so passing a null Integer throws NullPointerException during
	 * unboxing. The field can still become null when the provider loads it from the database.
	 */
	public void setMsgSentNum(int msgSentNum) {
		this.msgSentNum = msgSentNum;
	}
	public String getCallBackFlag() {
		return callBackFlag;
	}
	public void setCallBackFlag(String callBackFlag) {
		this.callBackFlag = callBackFlag;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getCallBackTm() {
		return DateUtils.format(callBackTm,"yyyy-MM-dd HH:mm:ss");
	}
	public void setCallBackTm(Date callBackTm) {
		this.callBackTm = callBackTm;
	}
	/**
	 * Null when the row has no MSG_CALLBACK_NUM.
	 */
	public Integer getMsgCallBackNum() {
		return msgCallBackNum;
	}
	/**
	 * Same as the send counter: primitive parameter, nullable Integer field.
	 */
	public void setMsgCallBackNum(int msgCallBackNum) {
		this.msgCallBackNum = msgCallBackNum;
	}
	/**
	 * Returns text rather than the Date held in the field, in the same pattern as the other date
	 * getters.
	 */
	public String getNextCallBackTm() {
		return DateUtils.format(nextCallBackTm,"yyyy-MM-dd HH:mm:ss");
	}
	public void setNextCallBackTm(Date nextCallBackTm) {
		this.nextCallBackTm = nextCallBackTm;
	}
}
