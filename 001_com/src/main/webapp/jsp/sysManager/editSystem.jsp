<e:f action="system/add" fields="systemId,sysChineseName,systemType,sysDesc" bean="${entity}"/>
