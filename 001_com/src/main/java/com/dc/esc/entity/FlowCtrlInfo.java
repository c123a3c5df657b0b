/*
 * Maps one row of FLOWCTRL_INFO to a JPA entity with a generated string key and six string
 * columns. Several property names differ from their column names, so JPQL and criteria queries
 * must use the property names, while native SQL must use the column names.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "FLOWCTRL_INFO")
public class FlowCtrlInfo {
  @Id
  @GeneratedValue(generator = "system-uuid")
  @GenericGenerator(name = "system-uuid", strategy = "uuid")
  private String id;
  
  /**
   * The channelTerminal property is stored in the channelSystem column, and serviceTerminal below
   * is stored in serviceSystem.
   */
  @Column(name = "channelSystem")
  private String channelTerminal;
  
  @Column(name = "serviceSystem")
  private String serviceTerminal;
  
  @Column(name = "serviceName")
  private String serviceName;
  
  /**
   * Held as a string, so any count or time arithmetic on tokenNum or lastTime needs parsing by the
   * caller, and this mapping accepts a non-numeric value without rejecting it.
   */
  @Column(name = "tokenNum")
  private String tokenNum;
  
  @Column(name = "SYSTEM_ID")
  private String systemId;
  
  @Column(name = "LAST_TIME")
  private String lastTime;
  
  public String getId() {
    return this.id;
  }
  
  public void setId(String id) {
    this.id = id;
  }
  
  public String getChannelTerminal() {
    return this.channelTerminal;
  }
  
  public void setChannelTerminal(String channelTerminal) {
    this.channelTerminal = channelTerminal;
  }
  
  public String getServiceTerminal() {
    return this.serviceTerminal;
  }
  
  public void setServiceTerminal(String serviceTerminal) {
    this.serviceTerminal = serviceTerminal;
  }
  
  public String getServiceName() {
    return this.serviceName;
  }
  
  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }
  
  public String getTokenNum() {
    return this.tokenNum;
  }
  
  public void setTokenNum(String tokenNum) {
    this.tokenNum = tokenNum;
  }
  
  public String getSystemId() {
    return this.systemId;
  }
  
  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }
  
  public String getLastTime() {
    return this.lastTime;
  }
  
  public void setLastTime(String lastTime) {
    this.lastTime = lastTime;
  }
}
