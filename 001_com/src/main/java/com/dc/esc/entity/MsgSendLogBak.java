/*
 * Maps one row of table ESC_MSG_SEND_LOG_BAK and has the same fields as MsgSendLog. Here the key
 * is a plain assigned column rather than a generated one. The last-send time is held as a Date and
 * returned as formatted text.
 */
package com.dc.esc.entity;

import com.dc.esc.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "ESC_MSG_SEND_LOG_BAK")
public class MsgSendLogBak implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the caller must set the id before persisting. A String such as
	 * MsgSendLog's generated id fits this column, and a duplicate value violates the primary key.
	 */
	@Id
	@Column(name = "ID")
	private String id;
	/**
	 * Public field, so it can be written without the setter.
	 */
	@Column(name = "ESB_FLOW_NO")
	public String esbFlowNo;
	@Column(name = "SERV_ID")
	private String servId;
	@Column(name = "ESB_DEAL_FLAG")
	private String esbDealFlag;                      //消息处理标志
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MSG_LST_TM")
	private Date msgLstTm;                             //消息最近一次发送时间
	/**
	 * The default is part of the DDL only and applies when an insert omits the column.
	 */
	@Column(name = "MSG_SENT_NUM", columnDefinition = "INT default 0")
	private Integer msgSentNum;                     //消息已发送次数
	@Column(name = "RET_CODE")
	private String retCode;                       //交易返回吗
	@Column(name = "RET_MESSAGE")
	private String retMessage;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEsbFlowNo() {
		return esbFlowNo;
	}
	public void setEsbFlowNo(String esbFlowNo) {
		this.esbFlowNo = esbFlowNo;
	}
	public String getServId() {
		return servId;
	}
	public void setServId(String servId) {
		this.servId = servId;
	}
	public String getEsbDealFlag() {
		return esbDealFlag;
	}
	public void setEsbDealFlag(String esbDealFlag) {
		this.esbDealFlag = esbDealFlag;
	}
	/**
	 * Returns "yyyy-MM-dd HH:mm:ss" text rather than the Date, so callers get a String even though
	 * the setter takes a Date.
	 */
	public String getMsgLstTm() {
		return DateUtils.format(msgLstTm,"yyyy-MM-dd HH:mm:ss");
	}
	public void setMsgLstTm(Date msgLstTm) {
		this.msgLstTm = msgLstTm;
	}
	public Integer getMsgSentNum() {
		return msgSentNum;
	}
	/**
	 * Accepts null, because the parameter is an Integer.
	 */
	public void setMsgSentNum(Integer msgSentNum) {
		this.msgSentNum = msgSentNum;
	}
	public String getRetCode() {
		return retCode;
	}
	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}
	public String getRetMessage() {
		return retMessage;
	}
	public void setRetMessage(String retMessage) {
		this.retMessage = retMessage;
	}
}
