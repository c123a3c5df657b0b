/*
 * Serves ServiceDefinition records: turns a parameter map into HQL filter clauses, counts and
 * pages the matching rows through the DAO, and reads a definition's stored file content. genderHql
 * builds the shared " and ..." fragment that queryCount and queryByCondition both append after
 * "where 1=1", so a count and its page apply the same filters. readFileContent looks the entity up
 * by id and reads the data at its filePath through the client held by TerminalListener.
 */
package com.dc.esc.service.impl;

import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.impl.ServiceDefinitionDAOImpl;
import com.dc.esc.entity.ServiceDefinition;
import com.dc.esc.service.support.AbstractBaseService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ServiceDefinitionServiceImpl extends
        AbstractBaseService<ServiceDefinition, String> {
	private static final Log log = LogFactory
			.getLog(ServiceDefinitionServiceImpl.class);
    /**
     * Also returned by getDAO, so the inherited base-service operations and the queries below
     * share this DAO.
     */
    @Autowired
    private ServiceDefinitionDAOImpl serviceDefintionDAO;

    @Override
    public HibernateDAO<ServiceDefinition, String> getDAO() {
        return serviceDefintionDAO;
    }

	/**
	 * Only the first value of each known key is used. Other keys, null or empty arrays and empty
	 * first values add nothing, and a null or empty map yields "". Clauses follow the map's key
	 * order; for example {status:["1"]} gives " and status = '1' ".
	 */
	public String genderHql(Map<String, String[]> values) {
		String hql = "";
		if (values != null && values.size() > 0) {
			for (String key : values.keySet()) {
				if (key.equals("serviceId") && values.get(key) != null
						&& values.get(key).length > 0
						&& StringUtils.isNotEmpty(values.get(key)[0])) {
					// Single quotes are doubled so the value stays inside the HQL literal, and the
					// % on both sides matches it anywhere in serviceId.
					hql += " and serviceId like '%" + StringUtils.replace(values.get(key)[0], "'", "''")+"%' ";
				}
				if (key.equals("operationId") && values.get(key) != null
						&& values.get(key).length > 0
						&& StringUtils.isNotEmpty(values.get(key)[0])) {
					hql += " and operationId like '%" + StringUtils.replace(values.get(key)[0], "'", "''")+"%' ";
				}
				if (key.equals("fileName") && values.get(key) != null
						&& values.get(key).length > 0
						&& StringUtils.isNotEmpty(values.get(key)[0])) {
					try {
						// fileName is URL-decoded as UTF-8 first, so "a%20b" becomes "a b". It is
						// qualified with alias a, which both callers declare.
						hql += " and a.fileName like '%" + StringUtils.replace(URLDecoder.decode(values.get(key)[0], "utf-8"), "'", "''")
								+ "%' ";
					} catch (UnsupportedEncodingException e) {
						// When decoding fails, the error is logged and the fileName filter is left
						// out.
						log.error("文件名称转码错误！", e);
					}
				}
				if (key.equals("systemId") && values.get(key) != null
						&& values.get(key).length > 0
						&& StringUtils.isNotEmpty(values.get(key)[0])) {
					// systemId, status and transId are matched by exact equality, not by like.
					hql += " and systemId = '" + StringUtils.replace(values.get(key)[0], "'", "''")+"' ";
				}
				if (key.equals("status") && values.get(key) != null
						&& values.get(key).length > 0
						&& StringUtils.isNotEmpty(values.get(key)[0])) {
					hql += " and status = '" + StringUtils.replace(values.get(key)[0], "'", "''")+"' ";
				}
				if (key.equals("transId") && values.get(key) != null
						&& values.get(key).length > 0
						&& StringUtils.isNotEmpty(values.get(key)[0])) {
					hql += " and transId = '" + StringUtils.replace(values.get(key)[0], "'", "''")+"' ";
				}
			}
		}
		return hql;
	}
	
	public long queryCount(Map<String, String[]> values) {
		String hql = "select count(*) from ServiceDefinition a where 1=1 ";
		hql += genderHql(values);
		return (Long) this.serviceDefintionDAO.findUnique(hql);
	}
	
	public List<ServiceDefinition> queryByCondition(
			Map<String, String[]> values, Page page) {
		String hql = "from ServiceDefinition a where 1=1 ";
		hql += genderHql(values);
		hql += " order by a.systemId asc";
		// Values are inlined in the HQL, so no bind parameters are passed, and the DAO applies the
		// page.
		return this.serviceDefintionDAO.findBy(hql, page,
				new ArrayList());
	}

	public String readFileContent(String id) {
		String context = "";
		ServiceDefinition serviceDefinition=serviceDefintionDAO.findUniqueBy("id", id);
		if(serviceDefinition != null){
			try {
				// Returns "" when no entity has the id or when the read fails; any exception is
				// logged and not rethrown.
				context = (String)TerminalListener.getClient().getClient().readData(serviceDefinition.getFilePath());
			} catch (Exception e) {
				log.error(e);
				context = "";
			}
		}
		return context;
	}
}
