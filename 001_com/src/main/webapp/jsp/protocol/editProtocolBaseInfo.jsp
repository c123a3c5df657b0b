<p>${protocolHead}</p>
<e:f action="protocol/add" type="com.dc.esc.vo.JMSProtocolInfoVo" bean="${entity}"/>
