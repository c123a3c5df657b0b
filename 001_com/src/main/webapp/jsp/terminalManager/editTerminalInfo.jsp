<e:f action="terminal/add" type="com.dc.esc.entity.TerminalInfo" bean="${entity}" hidden="type=${empty entity ? 'add' : 'update'}"/>
<% com.dc.esc.entity.TerminalInfo t = (com.dc.esc.entity.TerminalInfo) request.getAttribute("entity");
if (t != null) { String id = java.net.URLEncoder.encode(t.getTerminalId(), "UTF-8"); %>
<a href="terminal/terminalLog?terminalId=<%= id %>">日志</a> <a href="terminal/agentConf?terminalId=<%= id %>">参数</a>
<p>操作 type: start, stop, check, geli (value: 替代终端IP), huifu, backup (value: 备份名)</p>
<e:f action="terminal/terminalHandle" fields="type,value" hidden="id=${entity.terminalId}"/>
<p>更新 (版本号)</p><e:f action="terminal/updateVersion" fields="versionId" hidden="terminalId=${entity.terminalId}"/>
<p>回退 (备份名)</p><e:f action="terminal/restoreVersion" fields="versionName" hidden="terminalId=${entity.terminalId}"/>
<p>清理备份 (备份名)</p><e:f action="terminal/deleteVersion" fields="versionName" hidden="terminalId=${entity.terminalId}"/>
<p>删除终端</p><e:f action="terminal/delete" hidden="ids=${entity.terminalId}"/>
<% } %>
