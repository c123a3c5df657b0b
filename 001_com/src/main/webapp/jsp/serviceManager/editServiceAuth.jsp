<e:f action="serviceAuth/add" type="com.dc.esc.entity.ServiceAuth" bean="${entity}"/>
