<%@ tag pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="org.springframework.beans.*,org.springframework.web.util.HtmlUtils,java.util.*" %>
<%@ attribute name="action" required="true" %><%@ attribute name="bean" type="java.lang.Object" %>
<%@ attribute name="type" %><%@ attribute name="fields" %><%@ attribute name="files" %><%@ attribute name="hidden" %><%@ attribute name="token" type="java.lang.Boolean" %>
<%-- A form posting to action: an input per writable property of class type and per name in fields
	(filled from bean), a file input per name in files, name=value pairs of hidden, the session's token. --%>
<% String files = (String) jspContext.getAttribute("files"), fields = (String) jspContext.getAttribute("fields"),
	type = (String) jspContext.getAttribute("type"), hidden = (String) jspContext.getAttribute("hidden");
Object bean = jspContext.getAttribute("bean");
BeanWrapper w = bean == null ? null : new BeanWrapperImpl(bean);
List<String> names = new ArrayList<String>();
if (type != null) for (java.beans.PropertyDescriptor d : BeanUtils.getPropertyDescriptors(Class.forName(type))) if (d.getWriteMethod() != null) names.add(d.getName());
if (fields != null) names.addAll(Arrays.asList(fields.split(","))); %>
<form method="post" action="${action}"<%= files != null ? " enctype=\"multipart/form-data\"" : "" %>>
<% for (String f : names) { Object v = w != null && w.isReadableProperty(f) ? w.getPropertyValue(f) : null; %>
<label><%= f %>: <input name="<%= f %>" type="<%= f.equals("password") ? f : "text" %>" value="<%= v == null ? "" : HtmlUtils.htmlEscape(v.toString()) %>"></label><br>
<% } if (files != null) for (String f : files.split(",")) { %><label><%= f %>: <input name="<%= f %>" type="file"></label><br>
<% } if (hidden != null) for (String p : hidden.split(",")) { String[] nv = p.split("=", 2); %><input name="<%= nv[0] %>" type="hidden" value="<%= HtmlUtils.htmlEscape(nv[1]) %>">
<% } if (Boolean.TRUE.equals(jspContext.getAttribute("token"))) { %><input name="token" type="hidden" value="${sessionScope.token}">
<% } %><button>OK</button></form>
