<e:f action="flowcontrol/add" type="com.dc.esc.entity.FlowCtrlInfo" bean="${entity}"/>
