<e:f action="packageType/add" type="com.dc.esc.entity.PackageType" bean="${entity}"/>
