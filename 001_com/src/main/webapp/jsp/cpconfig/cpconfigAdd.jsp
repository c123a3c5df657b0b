<e:f action="cpConfig/saveAdd" fields="serviceId,type,model,versionNo,systemId,channelSystemId" files="file1,file2" token="true"/>
