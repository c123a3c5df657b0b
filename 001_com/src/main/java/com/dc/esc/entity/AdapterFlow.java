/*
 * Maps one row of ADAPTER_FLOW to a JPA entity keyed by adapterFlowName, with a type and a context
 * string that are read and written through plain accessors; fouceExecute is held in memory only.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "ADAPTER_FLOW")
public class AdapterFlow {
  /**
   * Transient, so it is never written to or loaded from the table, and it stays null on every
   * entity the provider loads.
   */
  @Transient
  private String fouceExecute;
  
  /**
   * The key has no generator, so the name must be assigned before the entity is persisted.
   */
  @Id
  @Column(name = "ADAPTERFLOW_NAME")
  private String adapterFlowName;
  
  @Column(name = "ADAPTERFLOW_TYPE")
  private String adapterFlowType;
  
  @Column(name = "ADAPTERFLOW_CONTEXT")
  private String adapterFlowContext;
  
  public String getAdapterFlowName() {
    return this.adapterFlowName;
  }
  
  public void setAdapterFlowName(String adapterFlowName) {
    this.adapterFlowName = adapterFlowName;
  }
  
  public String getAdapterFlowType() {
    return this.adapterFlowType;
  }
  
  public void setAdapterFlowType(String adapterFlowType) {
    this.adapterFlowType = adapterFlowType;
  }
  
  public String getAdapterFlowContext() {
    return this.adapterFlowContext;
  }
  
  public void setAdapterFlowContext(String adapterFlowContext) {
    this.adapterFlowContext = adapterFlowContext;
  }
  
  public String getFouceExecute() {
    return this.fouceExecute;
  }
  
  public void setFouceExecute(String fouceExecute) {
    this.fouceExecute = fouceExecute;
  }
}
