/*
 * Handles every exception a handler throws by printing its stack trace and rendering the
 * "exception" view, the same view the config controller's save handlers return when they fail.
 */
package com.dc.esc.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.AbstractHandlerExceptionResolver;

@Component
public class ExceptionCatch extends AbstractHandlerExceptionResolver {
	private static Log log = LogFactory.getLog(ExceptionCatch.class);
	
	@Override
	protected ModelAndView doResolveException(HttpServletRequest req,
			HttpServletResponse resp, Object obj, Exception ex) {
		ModelAndView model = new ModelAndView("exception");
		ex.printStackTrace();
		return model;
	}

}
