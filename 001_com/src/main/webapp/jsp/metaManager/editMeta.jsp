<e:f action="metaManager/add" type="com.dc.esc.entity.MetaData" bean="${entity}"/>
