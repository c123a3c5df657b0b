<a href="jsp/sysManager/versionManager.jsp">上传版本</a>
