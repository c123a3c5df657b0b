<e:f action="fault/add" type="com.dc.esc.entity.FaultInfo" bean="${entity}"/>
