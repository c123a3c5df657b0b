package com.dc.esc.annotation;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

import com.dc.esc.dao.impl.OperationLogDAOImpl;
import com.dc.esc.entity.OperationLog;
import com.dc.esc.util.DateUtils;

/**
 * Records each call of a @SystemControllerLog method as an OperationLog row: module, type,
 * description, the user (the one logged in after the call, else the one before it) and the time.
 */
public class SystemControllerLogInterceptor implements HandlerInterceptor {

	@Autowired
	OperationLogDAOImpl operationLogDAO;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
		// Remembers the user before the call, in case the call logs that user out.
		request.setAttribute("optUser", SecurityUtils.getSubject().getPrincipal());
		return true;
	}

	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		// Only controller methods can carry the annotation. Any other handler is not logged.
		SystemControllerLog ann = handler instanceof HandlerMethod
				? ((HandlerMethod) handler).getMethodAnnotation(SystemControllerLog.class) : null;
		if (ann == null) {
			return;
		}
		// Read after the call, so a login records the user who just logged in.
		Object user = SecurityUtils.getSubject().getPrincipal();
		OperationLog log = new OperationLog();
		log.setOptModule(ann.optModule());
		log.setOptType(ann.optType());
		log.setDescription(ann.description());
		// Principals must be Strings, or this cast throws.
		log.setOptUser((String) (user != null ? user : request.getAttribute("optUser")));
		log.setOptDate(DateUtils.format(new Date()));
		// afterCompletion also runs when the handler threw, so failed calls are logged too.
		operationLogDAO.save(log);
	}
}
