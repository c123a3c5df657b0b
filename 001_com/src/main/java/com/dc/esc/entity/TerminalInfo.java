/*
 * JPA entity for one row of the TERMINAL_INFO table, keyed by terminal id; every column, ports and
 * status included, is held as a String and only read or written through the plain getters and
 * setters.
 */
package com.dc.esc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "TERMINAL_INFO")
public class TerminalInfo {

    /**
     * Primary key set by the caller, since no generator is declared; it has to be filled before
     * the entity is persisted.
     */
    @Id
    @Column(name = "TERMINAL_ID")
    private String terminalId;
    
    @Column(name = "TERMINAL_ENCODING")
    private String terminalEncoding;
    
    @Column(name = "TERMINAL_SYSTEM")
    private String terminalSystem;
    
    @Column(name = "TERMINAL_ADDRESS")
    private String terminalAddress;
    
    /**
     * Status is free text; this class enforces no fixed set of values.
     */
    @Column(name = "TERMINAL_STATUS")
    private String terminalStatus;
    
    /**
     * Ports are kept as text, and nothing here checks that a value is numeric.
     */
    @Column(name = "TERMINAL_PORT")
    private String terminalPort;

    @Column(name = "VERSION_PORT")
    private String versionPort;

    @Column(name = "TERMINAL_TEMPLATE")
    private String terminalTemplate;

    @Column(name = "AGENT_PORT")
    private String agentPort;

    @Column(name = "USE_VERSIONNO")
    private String useVersionNo;

    public String getTerminalId() {
        return terminalId;
    }

    /**
     * Writes the same terminalId field as setTerminalId further down, so either setter replaces
     * the primary key value.
     */
    public void setTermianlId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalEncoding() {
        return terminalEncoding;
    }

    public void setTerminalEncoding(String terminalEncoding) {
        this.terminalEncoding = terminalEncoding;
    }

    public String getTerminalAddress() {
        return terminalAddress;
    }

    public void setTerminalAddress(String terminalAddress) {
        this.terminalAddress = terminalAddress;
    }

    public String getTerminalStatus() {
        return terminalStatus;
    }

    public void setTerminalStatus(String terminalStatus) {
        this.terminalStatus = terminalStatus;
    }

    public String getTerminalSystem() {
        return terminalSystem;
    }

    public void setTerminalSystem(String terminalSystem) {
        this.terminalSystem = terminalSystem;
    }

    public String getTerminalPort() {
        return terminalPort;
    }

    public void setTerminalPort(String terminalPort) {
        this.terminalPort = terminalPort;
    }

    public String getVersionPort() {
        return versionPort;
    }

    public void setVersionPort(String versionPort) {
        this.versionPort = versionPort;
    }

    /**
     * Same effect as setTermianlId; both assign the key field.
     */
    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalTemplate() {
        return terminalTemplate;
    }

    public void setTerminalTemplate(String terminalTemplate) {
        this.terminalTemplate = terminalTemplate;
    }

    public String getAgentPort() {
        return agentPort;
    }

    public void setAgentPort(String agentPort) {
        this.agentPort = agentPort;
    }

    public String getUseVersionNo() {
        return useVersionNo;
    }

    public void setUseVersionNo(String useVersionNo) {
        this.useVersionNo = useVersionNo;
    }
}
