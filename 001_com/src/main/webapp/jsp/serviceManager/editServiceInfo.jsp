<e:f action="serviceInfo/${empty entity ? 'add' : 'edit'}" type="com.dc.esc.entity.ServiceInfo" bean="${entity}"/>
