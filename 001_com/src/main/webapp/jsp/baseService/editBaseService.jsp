<e:f action="baseService/add" type="com.dc.esc.entity.BaseService" bean="${entity}"/>
