/*
 * Serves the pack and unpack configuration records. genderHql builds one HQL filter from the
 * request's parameter map and fills a matching list of SearchCondition values. queryCount and
 * queryByCondition both call it, so the count and the page use the same filters. readFileContent
 * looks a record up by id and reads one of its two stored paths from ZooKeeper.
 */
package com.dc.esc.service.impl;

import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.dao.impl.CPConfigDAOImpl;
import com.dc.esc.entity.CPConfig;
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

/**
 * Pack and unpack configurations; the list query and the file preview follow
 * ServiceDefinitionServiceImpl.
 */
@Service
@Transactional
public class CPConfigServiceImpl extends AbstractBaseService<CPConfig, String> {
	private static final Log log = LogFactory.getLog(CPConfigServiceImpl.class);
	@Autowired
	private CPConfigDAOImpl cpConfigDAO;

	@Override
	public HibernateDAO<CPConfig, String> getDAO() {
		return cpConfigDAO;
	}

	/**
	 * The query of the list's filters, with the filter values as conditions bound in order.
	 */
	private String genderHql(Map<String, String[]> values, List<SearchCondition> conditions) {
		// The constant true clause lets each filter be appended as " and ..." without tracking
		// whether it is the first.
		String hql = "from CPConfig a where 1=1 ";
		String serviceId = first(values, "serviceId");
		if (StringUtils.isNotEmpty(serviceId)) {
			// Placeholders are bound from conditions by position, so each clause is appended
			// together with its condition.
			hql += " and a.serviceId like ? ";
			conditions.add(new SearchCondition("serviceId", "%" + serviceId + "%"));
		}
		String fileName = first(values, "fileName");
		if (StringUtils.isNotEmpty(fileName)) {
			try {
				// The condition is added before the clause, so a rejected charset adds neither and
				// placeholders stay in step; e.g. "a%20b" becomes the pattern "%a b%".
				conditions.add(new SearchCondition("fileName", "%" + URLDecoder.decode(fileName, "utf-8") + "%"));
				hql += " and a.fileName like ? ";
			} catch (UnsupportedEncodingException e) {
				log.error("文件名称转码错误！", e);
			}
		}
		// Exact-match filters: each key is both the request parameter and the CPConfig property
		// compared, and only these four names reach the HQL text.
		for (String key : new String[] { "systemId", "type", "model", "status" }) {
			String value = first(values, key);
			if (StringUtils.isNotEmpty(value)) {
				hql += " and a." + key + " = ? ";
				conditions.add(new SearchCondition(key, value));
			}
		}
		return hql;
	}

	public long queryCount(Map<String, String[]> values) {
		List<SearchCondition> conditions = new ArrayList<SearchCondition>();
		String hql = genderHql(values, conditions);
		// findPage is used here only for its result count.
		return this.cpConfigDAO.findPage(hql, 0, conditions).getResultCount();
	}

	/** One page of the configurations that match the filters, by system. */
	@SuppressWarnings("rawtypes")
	public List queryByCondition(Map<String, String[]> values, Page page) {
		List<SearchCondition> conditions = new ArrayList<SearchCondition>();
		String hql = genderHql(values, conditions);
		// Sorting is added here rather than in genderHql, so the count query carries no order by.
		hql += " order by a.systemId asc";
		return this.cpConfigDAO.findBy(hql, page, conditions);
	}

	/** Content of the first or of the second file, read from ZooKeeper; "" when it can't be read. */
	public String readFileContent(String id, boolean first) {
		String context = "";
		CPConfig cpConfig = cpConfigDAO.findUniqueBy("id", id);
		if (cpConfig != null) {
			try {
				String path = first ? cpConfig.getFilePath() : cpConfig.getFilePath2();
				// Any exception in the read is logged and gives "", as does an unknown id.
				context = (String) TerminalListener.getClient().getClient().readData(path);
			} catch (Exception e) {
				log.error(e);
				context = "";
			}
		}
		return context;
	}

	private static String first(Map<String, String[]> values, String key) {
		// A null map, a missing key or an empty array all give null, which the callers treat as no
		// filter; values after the first are ignored.
		String[] value = values == null ? null : values.get(key);
		return value != null && value.length > 0 ? value[0] : null;
	}
}
