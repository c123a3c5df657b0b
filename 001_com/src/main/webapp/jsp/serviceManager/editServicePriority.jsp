<e:f action="servicePriority/add" type="com.dc.esc.entity.ServicePriority" bean="${entity}"/>
