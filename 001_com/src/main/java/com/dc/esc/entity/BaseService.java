/*
 * Maps one row of BASESERVICE to a JPA entity holding a name, a class, a description and a
 * baseServiceChinaName, all plain strings set and read through accessors. The key is a generated
 * surrogate rather than the name, so nothing in this mapping stops two rows from sharing a
 * baseServiceName.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "BASESERVICE")
public class BaseService {
  /**
   * Transient, so it is not a column: it never reaches the table and is null on entities the
   * provider loads.
   */
  @Transient
  private String fouceExecute;
  
  /**
   * Hibernate's uuid strategy fills this with a 32-character hex string when the entity is saved;
   * until then it stays null unless it is set by hand.
   */
  @Id
  @GeneratedValue(generator = "system-uuid")
  @GenericGenerator(name = "system-uuid", strategy = "uuid")
  private String id;
  
  @Column(name = "BASESERVICE_NAME")
  private String baseServiceName;
  
  @Column(name = "BASESERVICE_CLASS")
  private String baseServiceClass;
  
  @Column(name = "BASESERVICE_DESC")
  private String baseServiceDesc;
  
  @Column(name = "BASESERVICE_CHINANAME")
  private String baseServiceChinaName;
  
  public String getId() {
    return this.id;
  }
  
  public void setId(String id) {
    this.id = id;
  }
  
  public String getBaseServiceName() {
    return this.baseServiceName;
  }
  
  public void setBaseServiceName(String baseServiceName) {
    this.baseServiceName = baseServiceName;
  }
  
  public String getBaseServiceClass() {
    return this.baseServiceClass;
  }
  
  public void setBaseServiceClass(String baseServiceClass) {
    this.baseServiceClass = baseServiceClass;
  }
  
  public String getBaseServiceDesc() {
    return this.baseServiceDesc;
  }
  
  public void setBaseServiceDesc(String baseServiceDesc) {
    this.baseServiceDesc = baseServiceDesc;
  }
  
  public String getFouceExecute() {
    return this.fouceExecute;
  }
  
  public void setFouceExecute(String fouceExecute) {
    this.fouceExecute = fouceExecute;
  }
  
  public String getBaseServiceChinaName() {
    return this.baseServiceChinaName;
  }
  
  public void setBaseServiceChinaName(String baseServiceChinaName) {
    this.baseServiceChinaName = baseServiceChinaName;
  }
}
