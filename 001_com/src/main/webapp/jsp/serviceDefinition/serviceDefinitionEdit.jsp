<e:f action="serviceDefinition/saveEdit" fields="id,serviceId,serviceName,versionNo,systemId" bean="${entity}" files="file" token="true"/>
