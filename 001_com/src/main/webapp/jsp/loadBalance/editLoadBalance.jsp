<e:f action="balance/${empty entity ? 'add' : 'update'}" type="com.dc.esc.entity.LoadBalance" bean="${entity}"/>
