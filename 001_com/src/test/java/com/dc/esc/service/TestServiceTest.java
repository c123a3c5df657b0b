package com.dc.esc.service;

/**
 * Runs the project's own TestCase (src/main/java): TestService saves through the TestDao interface
 * of a class-proxied DAO.
 */
public class TestServiceTest extends TestCase {
}
