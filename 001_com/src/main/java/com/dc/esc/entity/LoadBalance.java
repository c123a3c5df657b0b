/*
 * Maps one row of LOADBALANCE_CONFIG to a JPA entity: a generated string key plus eight string
 * columns that give a balance type, policy, load type, value and ratio for a terminal and a
 * service. Every field is a plain string with no validation, so numeric-looking values such as
 * balanceValue and balanceRatio are stored exactly as given and must be parsed by whoever reads
 * them.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "LOADBALANCE_CONFIG")
public class LoadBalance {
  /**
   * Hibernate's uuid strategy fills this with a 32-character hex string when the row is first
   * saved.
   */
  @Id
  @GeneratedValue(generator = "system-uuid")
  @GenericGenerator(name = "system-uuid", strategy = "uuid")
  private String id;
  
  @Column(name = "BALANCE_TYPE")
  private String balanceType;
  
  @Column(name = "SYSTEM_AB")
  private String systemAb;
  
  @Column(name = "BALANCE_POLICY")
  private String balancePolicy;
  
  @Column(name = "LOAD_TYPE")
  private String loadType;
  
  @Column(name = "BALANCE_VALUE")
  private String balanceValue;
  
  /**
   * terminalId and serviceId are bare string columns rather than mapped relationships, so the
   * provider neither loads the rows they refer to nor checks that those rows exist.
   */
  @Column(name = "TERMINAL_ID")
  private String terminalId;
  
  @Column(name = "SERVICE_ID")
  private String serviceId;
  
  @Column(name = "BALANCE_RATIO")
  private String balanceRatio;
  
  public String getSystemAb() {
    return this.systemAb;
  }
  
  public void setSystemAb(String systemAb) {
    this.systemAb = systemAb;
  }
  
  public String getId() {
    return this.id;
  }
  
  public void setId(String id) {
    this.id = id;
  }
  
  public String getBalancePolicy() {
    return this.balancePolicy;
  }
  
  public void setBalancePolicy(String balancePolicy) {
    this.balancePolicy = balancePolicy;
  }
  
  public String getLoadType() {
    return this.loadType;
  }
  
  public void setLoadType(String loadType) {
    this.loadType = loadType;
  }
  
  public String getBalanceValue() {
    return this.balanceValue;
  }
  
  public void setBalanceValue(String balanceValue) {
    this.balanceValue = balanceValue;
  }
  
  public String getBalanceRatio() {
    return this.balanceRatio;
  }
  
  public void setBalanceRatio(String balanceRatio) {
    this.balanceRatio = balanceRatio;
  }
  
  public String getTerminalId() {
    return this.terminalId;
  }
  
  public void setTerminalId(String terminalId) {
    this.terminalId = terminalId;
  }
  
  public String getServiceId() {
    return this.serviceId;
  }
  
  public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
  }
  
  public String getBalanceType() {
    return this.balanceType;
  }
  
  public void setBalanceType(String balanceType) {
    this.balanceType = balanceType;
  }
}
