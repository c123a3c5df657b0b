<%@ page import="java.util.*,org.springframework.web.util.HtmlUtils" %>
<form method="post" action="terminal/updatAagentConf"><input name="terminalId" type="hidden" value="${param.terminalId}">
<% List<Map<String, String>> configs = (List<Map<String, String>>) request.getAttribute("configs");
if (configs != null) for (Map<String, String> c : configs) { %><input name="keys" value="<%= HtmlUtils.htmlEscape(c.get("key")) %>">
<input name="values" value="<%= HtmlUtils.htmlEscape(String.valueOf(c.get("value"))) %>"> <input name="comments" value="<%= HtmlUtils.htmlEscape(String.valueOf(c.get("comment"))) %>"><br>
<% } %><button>OK</button></form>
