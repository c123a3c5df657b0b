package com.renribex.interfaces.esb.admin;

/**
 * An address as the admin configuration keeps it: a name and a url of the form
 * JNDI context factory#provider URL#queue connection factory.
 */
public interface IPAddress {

	public String getID();

	public void setID(String id);

	public String getName();

	/**
	 * The three parts are joined by '#'. The next three getters return them in that order.
	 */
	public String getUrl();

	public String getJNDIContextFactory();

	public String getProviderURL();

	public String getQueueConnFactory();

	/**
	 * 显示字符
	 */
	public String valueOfString();
}
