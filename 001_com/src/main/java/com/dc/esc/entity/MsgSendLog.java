/*
 * Maps one row of table ESC_MSG_SEND_LOG, which records a send attempt for an ESB flow number: the
 * service id, a handling flag, the time of the latest send, the send count, and the return code
 * and message. Hibernate generates the key. The last-send time is stored as a Date and read back
 * as formatted text.
 */
package com.dc.esc.entity;

import com.dc.esc.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "ESC_MSG_SEND_LOG")
public class MsgSendLog implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Hibernate's "uuid" strategy fills this with a 32-character hexadecimal string when the
	 * entity is saved. Before that the field is null, so new instances have no id until they are
	 * persisted.
	 */
	@Id
	@GeneratedValue(generator="system-uuid")
	@GenericGenerator(name="system-uuid",strategy="uuid")
	private String id;
	/**
	 * Public, unlike the other fields, so it can be set without the setter.
	 */
	@Column(name = "ESB_FLOW_NO")
	public String esbFlowNo;
	@Column(name = "SERV_ID")
	private String servId;
	@Column(name = "ESB_DEAL_FLAG")
	private String esbDealFlag;                      
	/**
	 * The column definition affects only generated DDL. It does not change how the value is
	 * converted at runtime.
	 */
	@Column(name = "MSG_LST_TM", columnDefinition = "TIMESTAMP")
	private Date msgLstTm;                             
	/**
	 * The database default applies only to inserts that omit the column, so a null field may still
	 * be written as NULL.
	 */
	@Column(name = "MSG_SENT_NUM", columnDefinition = "INT default 0")
	private Integer msgSentNum;
	@Column(name = "RET_CODE")
	private String retCode;                       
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
	 * Returns the last-send time as "yyyy-MM-dd HH:mm:ss" text, not the stored Date.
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
	 * Takes an Integer, so null is accepted here, unlike the int setters in MsgLogBak.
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
