<p>${baseServiceList}</p>
<e:f action="adapterFlow/add" type="com.dc.esc.entity.AdapterFlow" bean="${entity}"/>
