<e:f action="system/add" type="com.dc.esc.entity.SystemInfo" bean="${entity}"/>
