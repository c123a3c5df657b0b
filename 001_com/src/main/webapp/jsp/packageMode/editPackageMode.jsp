<e:f action="package/add" type="com.dc.esc.entity.PackageMode" bean="${entity}"/>
