/*
 * Manages metadata field definitions under /metaManager: a paged search, save, delete, an edit
 * view, a metaDataId uniqueness check, publication and XML import. All storage goes through the
 * injected MetaDataServiceImpl. doIssued rebuilds a MetadataConfig from every stored row,
 * publishes it and sends the common notification. Add, delete and import only change the database,
 * so their effect is published only on the next doIssued.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.config.MetadataConfig;
import com.dc.esc.client.publish.impl.PublishMetadata;
import com.dc.esc.dao.base.Page;
import com.dc.esc.dao.base.SearchCondition;
import com.dc.esc.entity.MetaData;
import com.dc.esc.service.impl.MetaDataServiceImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;
import org.xml.sax.SAXException;

@Controller
@RequestMapping("/metaManager")
public class MetaDataController {
	
	/**
	 * An import file that cannot be read or parsed shows the failure page; one of another kind
	 * sends the user back to the list page.
	 */
	protected Log log = LogFactory.getLog(getClass());
	
	@Autowired
    MetaDataServiceImpl metaDataService;
	
	@RequestMapping(method = RequestMethod.POST, value = "/getAll", headers = "Accept=application/json")
    public @ResponseBody
    Map<String, Object> getAll(@RequestParam("page") int pageNo,
            @RequestParam("rows") int rowCount, 
            @RequestParam("metaDataId") String metaDataId,
            @RequestParam("attrName") String attrName) {
        // Each filter given adds a like condition wrapped in %, e.g. attrName "amt" becomes
        // "%amt%". Both filters are ANDed, and with neither every row is listed.
        String hql = "FROM MetaData t WHERE 1=1";
        List<SearchCondition> searchConds = new ArrayList<SearchCondition>();
        if (metaDataId != null && !"".equals(metaDataId)) { // 根据元数据标识条件查询
    		hql += " and metaDataId like ?";
    		SearchCondition search = new SearchCondition("metaDataId", "%"+metaDataId+"%");
            searchConds.add(search);
    	}
        if (attrName != null && !"".equals(attrName)) { // 根据属性名条件查询
    		hql += " and attrName like ?";
    		SearchCondition search = new SearchCondition("attrName", "%"+attrName+"%");
            searchConds.add(search);
    	}
        // The page number is set on the Page before findBy, so the returned rows are that page of
        // the counted total.
        Page page = metaDataService.findPage(hql, rowCount, searchConds);
        page.setPage(pageNo);
        List<MetaData> rows = metaDataService.findBy(hql, page, searchConds);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("total", page.getResultCount());
        result.put("rows", rows);

        return result;
    }

	
	// 增加metadata
	@RequestMapping(method = RequestMethod.POST, value = "/add", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "元数据管理", optType = "编辑", description = "元数据编辑")
    public @ResponseBody
    boolean add(MetaData info) {
        // No duplicate check is made here; uniqueness is checked only through the separate
        // uniqueValid endpoint.
        metaDataService.save(info);

        return true;
    }
	
	// 删除metaData
	@RequestMapping(method = RequestMethod.POST, value = "/delete", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "元数据管理", optType = "删除", description = "元数据删除")
    public @ResponseBody
    boolean delete(String ids) {
    	// Deletes each id in the comma-separated list; nothing is republished.
    	for (String id : ids.split(",")) {
            metaDataService.deleteById(id);
        }
        return true;
    }
	
	// 修改metaData
	// 页面跳转
	@RequestMapping(method = RequestMethod.GET, value = "/editPage", headers = "Accept=application/json")
    public ModelAndView editPage(String id) {
        ModelAndView mv = new ModelAndView("../jsp/metaManager/editMeta");
        MetaData info = metaDataService.getById(id);
        mv.addObject("entity", info);
        
        return mv;
    }
	
	
	// 唯一性验证
	@RequestMapping(method = RequestMethod.GET, value = "/uniqueValid", headers = "Accept=application/json")
    public @ResponseBody
    boolean uniqueValid(String metaDataId) {
		// Returns false when any row already has this metaDataId, and true otherwise.
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("metaDataId", metaDataId);
		List<MetaData> list = metaDataService.findBy(reqMap);
		if (list.size() > 0) {
            return false;
        } else {
            return true;
        }
    }
	
	// 下发元数据
	@RequestMapping(method = RequestMethod.POST, value = "/doIssued", headers = "Accept=application/json")
	@SystemControllerLog(optModule = "元数据管理", optType = "下发", description = "元数据下发")
    public @ResponseBody
    boolean doIssued() {
		MetadataConfig config = new MetadataConfig();
		List<MetaData> metaDatas = metaDataService.getAll();
		// Each row contributes its id, attribute name, type and length; the scale is not passed to
		// the config.
		for (MetaData md : metaDatas) {
			config.addMetaData(md.getMetaDataId(), md.getAttrName(), md.getDataType(), md.getDataLength());
		}
		// The whole list is published at once, and only then is the common notification sent.
		PublishMetadata metadata = new PublishMetadata("000001",config);
		metadata.publish();
		ConfigNotify.doNotifyCommon(); // notify消息
		
        return true;
    }
	
	@RequestMapping(method = RequestMethod.POST, value = "/import")
	@SystemControllerLog(optModule = "元数据管理", optType = "导入", description = "元数据导入")
    public String saveAdd(@RequestParam("file") MultipartFile file,
            HttpServletRequest request) {

        // A null file skips the import and returns to the list page.
        if (file != null) {
            // 解析xml
            SAXReader reader = new SAXReader();
			// The features must be set before read. A feature the parser does not recognise makes
			// setFeature throw SAXException.
			try {
				// 禁止加载外部实体
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document doc = reader.read(file.getInputStream());
				Element root = doc.getRootElement();
				// The root name is matched case-insensitively. Any other root is logged, and the
				// request falls through to the list page with nothing stored.
				if("metadata".equalsIgnoreCase(root.getName())){
					// Only direct children of the root are read, one record each. The element name
					// becomes metaDataId and the chinese_name, type and length attributes fill the
					// other fields. For example, <acctNo type="string" length="32"/> yields id
					// acctNo, type string and length 32. Elements nested below a child are
					// ignored.
					Iterator it = root.elementIterator();
					while(it.hasNext()){
						Element ele = (Element) it.next();
						MetaData meta = new MetaData();
						meta.setMetaDataId(ele.getName());
						meta.setAttrName(ele.attributeValue("chinese_name"));
						meta.setDataType(ele.attributeValue("type"));
						meta.setDataLength(ele.attributeValue("length"));
						// scale is set only when the attribute is present and is not the literal
						// text "null".
						if(ele.attributeValue("scale")!=null && !"null".equals(ele.attributeValue("scale"))){
							meta.setDataScale(ele.attributeValue("scale"));
						}
						// Parsing finishes in read before this loop starts, so a malformed file
						// stores nothing. Each element is then merged one at a time.
						metaDataService.merge(meta);
					} 
					
					return "forward:/jsp/metaManager/metaManager.jsp";
				}
				log.error("导入文件格式不正确");
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
				return "exception";
			} catch (IOException e) {
				e.printStackTrace();
				return "exception";
			}
        }
        return "forward:/jsp/metaManager/metaManager.jsp";
		
    }
}
