<e:f action="server/add" type="com.dc.esc.entity.ServerInfo" bean="${entity}"/>
