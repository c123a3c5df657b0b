package com.dc.esc.annotation;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Reads @Token: save() puts a new token in the session (the page posts it back as "token"),
 * remove() takes a form only with the session's token and spends it, so a form is submitted once.
 */
public class TokenInterceptor implements HandlerInterceptor {

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		Token token = handler instanceof HandlerMethod ? ((HandlerMethod) handler).getMethodAnnotation(Token.class) : null;
		if (token == null) {
			return true;
		}
		if (token.save()) {
			// Creates a session if there is none. A newer page replaces the token, so only the
			// latest form can be submitted.
			request.getSession(true).setAttribute("token", UUID.randomUUID().toString());
		}
		if (token.remove()) {
			Object saved = request.getSession(true).getAttribute("token");
			// A missing session token or a missing "token" parameter is rejected as well, with 409
			// Conflict.
			if (saved == null || !saved.equals(request.getParameter("token"))) {
				response.sendError(HttpServletResponse.SC_CONFLICT, "form already submitted");
				return false;
			}
			// Spent before the handler runs, so a second submit fails even while the first is
			// still being handled.
			request.getSession().removeAttribute("token");
		}
		return true;
	}
}
