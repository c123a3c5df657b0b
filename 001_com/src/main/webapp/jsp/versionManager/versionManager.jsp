<a href="jsp/sysManager/versionManager.jsp">上传版本</a>
<p>查询</p><e:f action="version/getAll" fields="verName,verNo,sysName,startDate,endDate" hidden="page=1,rows=20"/>
<p>下载</p><e:f action="version/download" fields="versionId"/>
<p>下发 (ids: 终端, 逗号分隔)</p><e:f action="version/issuedVersion" fields="ids,versionId"/>
<p>全部下发</p><e:f action="version/allIssuedVersion" fields="versionId"/>
<p>更新</p><e:f action="version/updateVersion" fields="ids,versionId"/>
<p>备份</p><e:f action="version/backupVersion" fields="ids,versionId,versionName"/>
<p>回退</p><e:f action="version/restoreVersion" fields="ids,versionId"/>
<p>是否使用</p><e:f action="version/checkVersion" fields="versionIds"/>
<p>删除</p><e:f action="version/delete" fields="versionIds"/>
