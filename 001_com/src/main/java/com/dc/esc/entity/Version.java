/*
 * JPA entity for a row of the VERSION table describing one stored version (name, number, owning
 * system id, time, description, size and path), all held as Strings, with Hibernate generating the
 * key on save.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "VERSION")
public class Version {

    /**
     * Hibernate's uuid strategy fills this with a generated 32-character hex string when the
     * entity is first saved.
     */
    @Id
    @GeneratedValue(generator = "system-uuid")
    @GenericGenerator(name = "system-uuid", strategy = "uuid")
    private String id;
    
    @Column(name = "VER_NAME")
    private String verName;
    
    @Column(name = "SYSTEM_Id")
    private String systemId;
    
    @Column(name = "VER_NO")
    private String verNo;
    
    /**
     * Time and size are stored as text, so any ordering or comparison on them follows string
     * rules, e.g. "9" sorts after "10".
     */
    @Column(name = "VER_TIME")
    private String verTime;
    
    @Column(name = "VER_DESCRIPT")
    private String verDescript;

    @Column(name = "VER_SIZE")
    private String versionSize;
    
    /**
     * The path is stored exactly as given; nothing here checks that it exists.
     */
    @Column(name = "VER_PATH")
    private String versionPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getVerNo() {
        return verNo;
    }

    public void setVerNo(String verNo) {
        this.verNo = verNo;
    }

    public String getVerTime() {
        return verTime;
    }

    public void setVerTime(String verTime) {
        this.verTime = verTime;
    }

    public String getVerDescript() {
        return verDescript;
    }

    public void setVerDescript(String verDescript) {
        this.verDescript = verDescript;
    }

    public String getVersionSize() {
        return versionSize;
    }

    public void setVersionSize(String versionSize) {
        this.versionSize = versionSize;
    }

    public String getVersionPath() {
        return versionPath;
    }

    public void setVersionPath(String versionPath) {
        this.versionPath = versionPath;
    }
}
