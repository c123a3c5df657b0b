<e:f action="terminal/add" type="com.dc.esc.entity.TerminalInfo" bean="${entity}" hidden="type=${empty entity ? 'add' : 'update'}"/>
