<e:f action="version/add" type="com.dc.esc.entity.Version" bean="${entity}" files="versionFile"/>
