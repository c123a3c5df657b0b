<e:f action="protocolType/add" type="com.dc.esc.entity.ProtocolType" bean="${entity}"/>
