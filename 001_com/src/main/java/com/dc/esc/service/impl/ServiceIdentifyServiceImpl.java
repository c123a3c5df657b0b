/*
 * Serves ServiceIdentify records and their ServiceIdentifyInvoke expression rows, and writes a
 * system's identify configuration as an XML file. The list queries select fixed column lists and
 * pass them to getReleaseStateVO or getExpressionVO, which map each Object[] row by position into
 * ServiceIdentifyVO objects, so the select order and the array indexes must change together.
 * genderHql supplies the optional filter clauses shared by queryCount and queryByCondition.
 * BuildXMLDoc takes VOs whose result lists are already filled and writes them under the given
 * directory.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.impl.ServiceIdentifyDAOImpl;
import com.dc.esc.dao.impl.ServiceIdentifyInvokeDAOImpl;
import com.dc.esc.dao.impl.SystemDaoImpl;
import com.dc.esc.entity.ServiceIdentify;
import com.dc.esc.service.support.AbstractBaseService;
import com.dc.esc.vo.ServiceIdentifyVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务识别
 */
@Service
@Transactional
public class ServiceIdentifyServiceImpl extends AbstractBaseService<ServiceIdentify, String> {
	private static final Log log = LogFactory.getLog(ServiceIdentifyServiceImpl.class);
    @Autowired
    private ServiceIdentifyDAOImpl serviceIdentifyDAO;
    @Autowired
    private ServiceIdentifyInvokeDAOImpl serviceIdentifyInvokeDAO;
    @Autowired
    private SystemDaoImpl systemDao;

    @Override
    public HibernateDAO<ServiceIdentify, String> getDAO() {
        return serviceIdentifyDAO;
    }
    
    /**
     * 按invokeId获取服务识别记录
     * @param invokeId
     */
    public ServiceIdentify getByInvokeId(String invokeId) {
    	// Returned empty when no row has this invokeId. With several rows each one overwrites the
    	// fields, so the last row wins.
    	ServiceIdentify serviceIdentify = new ServiceIdentify();
    	String hql = "select si.protocolName,si.expression,si.model,si.type,si.optUser,si.optDate,si.character,si.state from ServiceIdentify as si where si.invokeId='"+StringUtils.replace(invokeId, "'", "''")+"' ";
    	List<Object[]> list = serviceIdentifyDAO.findBy(hql);
    	for(Object[] si: list){
    		serviceIdentify.setProtocolName(String.valueOf(si[0]));
    		// String.valueOf turns a null column into the text "null", so that text is what leaves
    		// the expression unset.
    		if(String.valueOf(si[1])!=null&&!"null".equals(String.valueOf(si[1]))){
    			serviceIdentify.setExpression(String.valueOf(si[1]));
    		}
			serviceIdentify.setModel(String.valueOf(si[2]));
			
			// The type codes static and dynamic become display labels; any other value leaves type
			// unset.
			if(String.valueOf(si[3]).equals("static")){
				serviceIdentify.setType("静态");
			}
			if(String.valueOf(si[3]).equals("dynamic")){
				serviceIdentify.setType("动态");
			}
			serviceIdentify.setOptUser(String.valueOf(si[4]));
			serviceIdentify.setOptDate(String.valueOf(si[5]));
    		serviceIdentify.setCharacter(String.valueOf(si[6]));
    		serviceIdentify.setState(String.valueOf(si[7]));
    	}
		return serviceIdentify;
    }
    
	/**
	 * Filters on protocolName and state, both as substring matches, using only the first non-empty
	 * value of each key; quotes are doubled to stay inside the literal. A null or empty map gives
	 * "", so the query keeps only "where 1=1".
	 */
	public String genderHql(Map<String, String[]> values) {
		String hql = "";
		if (values != null && values.size() > 0) {
			for (String key : values.keySet()) {
				if (key.equals("protocolName") && values.get(key) != null
						&& values.get(key).length > 0
						&& StringUtils.isNotEmpty(values.get(key)[0])) {
					hql += " and protocolName like '%" + StringUtils.replace(values.get(key)[0], "'", "''") + "%' ";
				}
				if (key.equals("state") && values.get(key) != null
						&& values.get(key).length > 0
						&& StringUtils.isNotEmpty(values.get(key)[0])) {
					hql += " and state like '%" + StringUtils.replace(values.get(key)[0], "'", "''") + "%' ";
				}
			}
		}
		return hql;
	}
	public long queryCount(Map<String, String[]> values) {
		String hql = "select count(*) from ServiceIdentify as si where 1=1 ";
		hql += genderHql(values);
		return (Long) this.serviceIdentifyDAO.findUnique(hql);
	}
	
	/**
	 * 查询服务表达式页面总记录条数
	 * @param values
	 * @param invokeId
	 */
	public long queryExpressionCount(Map<String, String[]> values, String invokeId) {
		// Counts the ServiceIdentifyInvoke rows for the invokeId, which are the rows
		// queryExpresssionByCondition pages through.
		String hql = "select count(*) from ServiceIdentifyInvoke as sii where sii.invokeId='"+StringUtils.replace(invokeId, "'", "''")+"' ";
		return (Long) this.serviceIdentifyDAO.findUnique(hql);
	}
	
    /**
     * 查询当前页查询条件的记录
     * @param values
     * @param page
     */
	public List<ServiceIdentifyVO> queryByCondition(Map<String, String[]> values, Page page) {
		// This column order fixes the indexes read in getReleaseStateVO: invokeId is index 6,
		// character 7 and state 8.
		String hql = "select si.protocolName,si.expression,si.model,si.type,si.optUser,si.optDate,si.invokeId,si.character,si.state from ServiceIdentify as si where 1=1 ";
		hql += genderHql(values);
		return getReleaseStateVO(hql,page);
	}
	
	/**
	 * 查询服务识别表达式列表
	 * @param values
	 * @param page
	 * @param invokeId
	 */
	public List<ServiceIdentifyVO> queryExpresssionByCondition(Map<String, String[]> values, Page page, String invokeId) {
		// The selected order key, value, identifyState, version, eid matches indexes 0 to 4 in
		// getExpressionVO.
		String hql = "select sii.key,sii.value,sii.identifyState,sii.version,sii.eid from ServiceIdentifyInvoke as sii where sii.invokeId='"+StringUtils.replace(invokeId, "'", "''")+"' ";
		return getExpressionVO(hql,page);
	}
	
	/**
	 * 构建服务识别列表条目VO字段
	 * @param hql
	 * @param page
	 */
	public List<ServiceIdentifyVO> getReleaseStateVO(String hql, Page page) {
		// Unlike getByInvokeId, the type is copied as its raw code, not as a display label.
		List<Object[]> list = this.serviceIdentifyDAO.findBy(hql.toString(), page);
		List<ServiceIdentifyVO> VOList = new ArrayList<ServiceIdentifyVO>();
		for (Object[] si : list) {
			ServiceIdentifyVO sio = new ServiceIdentifyVO();
			
			String protocolName = String.valueOf(si[0]);
				sio.setProtocolName(protocolName);
			
			if(String.valueOf(si[1])!=null&&!"null".equals(String.valueOf(si[1]))){
				sio.setExpression(String.valueOf(si[1]));
			}
			sio.setModel(String.valueOf(si[2]));
			sio.setType(String.valueOf(si[3]));
			sio.setOptUser(String.valueOf(si[4]));
			sio.setOptDate(String.valueOf(si[5]));
			sio.setInvokeId(String.valueOf(si[6]));
			sio.setCharacter(String.valueOf(si[7]));
			sio.setState(String.valueOf(si[8]));
			VOList.add(sio);
		}
		return VOList;
	}
	
	/**
	 * 构建服务识别表达式列表条目VO字段
	 */
	public List<ServiceIdentifyVO> getExpressionVO(String hql, Page page) {
		List<Object[]> list = this.serviceIdentifyInvokeDAO.findBy(hql.toString(), page);
		List<ServiceIdentifyVO> VOList = new ArrayList<ServiceIdentifyVO>();
		for (Object[] si : list) {
			ServiceIdentifyVO sio = new ServiceIdentifyVO();
			
			// Key and version stay unset when their column is null (the text "null"). Value,
			// identifyState and eid are copied even then, as "null".
			if(String.valueOf(si[0])!=null&&!"null".equals(String.valueOf(si[0]))){
				sio.setKey(String.valueOf(si[0]));
			}
			sio.setEid(String.valueOf(si[4]));
			sio.setValue(String.valueOf(si[1]));
			sio.setIdentifyState(String.valueOf(si[2]));
			if(String.valueOf(si[3])!=null&&!"null".equals(String.valueOf(si[3]))){
				sio.setVersion(String.valueOf(si[3]));
			}
			VOList.add(sio);
		}
		return VOList;
	}
	
	/**
	 * 创建XML文档节点
	 */	
	public String BuildXMLDoc(List<String> length, List<ServiceIdentifyVO> list, String path, String protocolName) throws IOException, JDOMException{
		// Writes one packageModes root holding a single packageMode whose id is protocolName and
		// whose type comes from the first entry. Preconditions: list is non-empty and holds at
		// least length.size() entries. For each dynamic entry, length.get(j) is a decimal count no
		// larger than its result list, and its expression is non-null.
		Element root = new Element("packageModes"); 
		Document Doc = new Document(root);
		Element last;
		Element elements = new Element("packageMode");
		
		elements.setAttribute("id", protocolName);
		elements.setAttribute("type", list.get(0).getType());
		// Each entry is written after its own type: a dynamic one as a switch of cases, a static
		// one as the text, its one candidate's value (the last static entry's, as with setText).
		String text = null;
		for(int j = 0; j < length.size(); j++){
			if(list.get(j).getType().equals("dynamic")){
				last = new Element("switch");
				last.setAttribute("mode", list.get(j).getModel());
				last.setAttribute("expression", list.get(j).getExpression().trim());
				last.setAttribute("encode", list.get(j).getCharacter());
				// For example, a length entry of "3" emits three case elements, each with the
				// result's key as its value attribute and the result's value as its text.
				int len = Integer.valueOf(length.get(j));
				for(int i = 0; i < len; i++){
					last.addContent(new Element("case").setAttribute("value", list.get(j).getResultList().get(i).getKey()).setText(
							list.get(j).getResultList().get(i).getValue()));
				}
				elements.addContent(last);
			}else if(list.get(j).getType().equals("static")){
				text = list.get(j).getResultList().get(0).getValue();
			}
		}
		// The static text, if any, is added after every switch element.
		if(text != null){
			elements.addContent(text);
		}
		
		root.addContent(elements);
		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		File file = new File(path);
		// The path is treated as a directory and is created along with any missing parents.
		if(file != null && !file.exists()){
			file.mkdirs();
		}
		 
    	// The stream closes even if output fails; a systemId of S01 gives S01Identify.xml. Only
    	// this file name is returned, not the full path.
    	try (FileOutputStream out = new FileOutputStream(path+"/" + list.get(0).getSystemId() + "Identify" + ".xml")) {
    		XMLOut.output(Doc,out);
    	}
    	return list.get(0).getSystemId() + "Identify" + ".xml";
    	
	}
}
