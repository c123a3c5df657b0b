<e:f action="cpConfig/saveEdit" fields="id,serviceId,type,model,versionNo,systemId" bean="${entity}" files="file1,file2" token="true"/>
