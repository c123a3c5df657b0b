<e:f action="msgInfo/add" type="com.dc.esc.entity.MsgInfo" bean="${entity}"/>
