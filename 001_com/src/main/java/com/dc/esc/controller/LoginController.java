/*
 * Handles sign-in, sign-out and session checks through Shiro's current Subject, and builds the
 * counts shown on the welcome page. The login POST passes the credentials to Shiro and returns the
 * main view on success, or the login view with an error on any exception. logout ends the
 * Subject's session and returns the login view. welcome runs several HQL queries against the
 * service-definition, provider/consumer config and service-authorisation services and returns
 * their counts in one map.
 */
package com.dc.esc.controller;

import com.dc.esc.annotation.SystemControllerLog;
import com.dc.esc.entity.CPConfig;
import com.dc.esc.entity.ServiceAuth;
import com.dc.esc.entity.ServiceDefinition;
import com.dc.esc.service.impl.CPConfigServiceImpl;
import com.dc.esc.service.impl.ServiceAuthServiceImpl;
import com.dc.esc.service.impl.ServiceDefinitionServiceImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/login")
public class LoginController {
	private static Log log = LogFactory.getLog(LoginController.class);
	
	@Autowired
    ServiceDefinitionServiceImpl serviceDefineService;
	@Autowired
	CPConfigServiceImpl cpconfigService;
	@Autowired
	ServiceAuthServiceImpl serviceAuthService;
	
	/**
	 * GET shows the login view. When topFlag comes in false the view receives topFlag=true;
	 * otherwise no topFlag is added.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/", headers = "Accept=application/json")
    public @ResponseBody
    ModelAndView login(boolean topFlag) {
		ModelAndView mv = new ModelAndView("login");
		
		if (!topFlag) {
			topFlag = true;
			mv.addObject("topFlag", topFlag);
		}
		
		return mv;
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/")
    @SystemControllerLog(optModule="用户登录", optType="登录", description="登录用户")
    public @ResponseBody
    ModelAndView login(@RequestParam("username") String username, @RequestParam("password") String password) {
		// shiro 用户验证
		try {
			// Shiro throws when authentication fails. Every exception, not only bad credentials,
			// lands in the catch and gets the same message.
			SecurityUtils.getSubject().login(new UsernamePasswordToken(username, password));
		} catch (Exception e) {
			log.error("用户名或密码错误！");
			ModelAndView mv = new ModelAndView("login");
			mv.addObject("errMsg", "用户名或密码错误！");
			
			return mv;
		}
        
		return new ModelAndView("main");
	}
	
    @RequestMapping(method = RequestMethod.GET, value = "/logout")
    @SystemControllerLog(optModule="用户登录", optType="退出", description="退出用户")
    public ModelAndView logout() {
        SecurityUtils.getSubject().logout();
        ModelAndView mv = new ModelAndView("/login");

        return mv;
    }
    
    @RequestMapping(method = RequestMethod.GET, value = "/timeout")
    public @ResponseBody
    boolean checkTimeout() {
    	// Gives false once the Subject is no longer authenticated, e.g. after logout or when the
    	// session has expired.
    	if(!SecurityUtils.getSubject().isAuthenticated()) {
    		return false;
    	}
    	return true;
    }
    
    @RequestMapping(method = RequestMethod.POST, value = "/welcome", headers = "Accept=application/json")
    @ResponseBody
    public Map<String, Object> welcome() {
    	Map<String, Object> map = new HashMap<String, Object>();
    	Set<Object> countSet = new HashSet<Object>();
    	// 服务定义已注册
    	Map<String, String> paramMap = new HashMap<String, String>();
    	paramMap.put("status", "0");
    	// Counts distinct serviceId/versionNo pairs with status 0 as the number of grouped rows
    	// returned.
    	String hql = "SELECT serviceId,versionNo FROM ServiceDefinition WHERE status = 0 GROUP BY serviceId,versionNo";
    	List<ServiceDefinition> defineList = serviceDefineService.findBy(hql);
    	map.put("servicereg", defineList.size());
    	
    	// 服务提供待配置，待审批、已通过+已发布
    	hql = "SELECT serviceId || versionNo FROM ServiceDefinition WHERE status = 2 GROUP BY serviceId,versionNo";
    	defineList = serviceDefineService.findBy(hql);
    	hql = "SELECT serviceId || versionNo FROM CPConfig WHERE status = 2 and type='provider' GROUP BY serviceId,versionNo";
    	List<CPConfig> cpList = cpconfigService.findBy(hql);
    	countSet.clear();
    	for(Object d : defineList){
    		countSet.add(d);
    	}
    	for(Object c : cpList){
    		countSet.add(c);
    	}
    	map.put("configp", countSet.size());
    	
    	// 服务授权待审核
    	hql = "SELECT channelSystem,serviceCode,versionNo FROM ServiceAuth WHERE status = 0 GROUP BY channelSystem,serviceCode,versionNo";
    	List<ServiceAuth> authList = serviceAuthService.findBy(hql);
    	map.put("serviceauth", authList.size());
    	
    	// 服务使用待配置，待审批、已通过+已发布
    	hql = "SELECT serviceId || versionNo FROM ServiceDefinition WHERE status = 2 GROUP BY serviceId,versionNo";
    	defineList = serviceDefineService.findBy(hql);
    	hql = "SELECT serviceId || versionNo FROM CPConfig WHERE status = 2 and type='consumer' GROUP BY serviceId,versionNo";
    	cpList = cpconfigService.findBy(hql);
    	// Cleared before reuse; without this the provider entries would also be counted in the
    	// consumer total.
    	countSet.clear();
    	for(Object d : defineList){
    		countSet.add(d);
    	}
    	for(Object c : cpList){
    		countSet.add(c);
    	}
    	map.put("configc", countSet.size());
    	
    	return map;
    }
}
