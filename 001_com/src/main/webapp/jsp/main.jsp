<p><a href="login/logout">退出</a></p>
<form method="post" action="login/welcome"><button>待办统计</button></form>
<a href="system/editPage?systemId=">系统信息</a> <a href="server/editPage?id=">服务器</a> <a href="zooKeeper/editPage?instanceId=">注册中心</a>
<a href="jsp/versionManager/versionManager.jsp">版本管理</a> <a href="terminal/editPage?id=">终端</a><br>
<a href="packageType/editPage?id=">报文类型</a> <a href="package/editPage?id=">报文解析器</a> <a href="jsp/metaManager/metaManager.jsp">元数据</a>
<a href="protocolType/editPage?id=">协议类型</a> <a href="jsp/protocol/editProtocolBaseInfo.jsp">协议</a> <a href="adapterFlow/addPage">适配流程</a>
<a href="baseService/editPage?id=">基础服务</a><br>
<a href="jsp/serviceDefinition/serviceDefinitionList.jsp">服务定义</a> <a href="jsp/cpconfig/cpconfigList.jsp">拆组包配置</a>
<a href="jsp/serviceManager/editServiceInfo.jsp">服务注册</a> <a href="serviceAuth/editPage?id=">服务授权</a>
<a href="servicePriority/editPage?serviceId=">服务优先级</a> <a href="serviceIdentify/edit?invokeId=">服务识别</a><br>
<a href="flowcontrol/editPage?flowId=">流量控制</a> <a href="balance/editPage?id=">负载均衡</a> <a href="fault/editPage?faultId=">故障管理</a>
<a href="msgInfo/editPage?sceneId=">存储转发</a>
