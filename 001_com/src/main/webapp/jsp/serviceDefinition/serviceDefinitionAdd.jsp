<e:f action="serviceDefinition/saveAdd" fields="serviceId,serviceName,versionNo,systemId,status" files="file" token="true"/>
